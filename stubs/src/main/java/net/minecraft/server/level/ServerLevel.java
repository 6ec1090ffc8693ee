// Stand-in for the game's server level: its server, seed and time, entity ticking, and which players track
// which entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import standin.Hooks;

public class ServerLevel extends Level {
    /**
     * One fixed range is used for every entity, whereas the game's tracking range depends on the
     * entity type and the view distance.
     */
    public static final double TRACKING_RANGE = 64;
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    public MinecraftServer getServer() { return server; }
    public long getSeed() { return server.getSeed(); }
    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public long getDayTime() { return server.getDayTime(); }
    @Override public ServerChunkCache getChunkSource() { return (ServerChunkCache) chunkSource; }

    /**
     * The spawn point is always fixed above the origin, whereas the game takes it from the level's
     * saved spawn data.
     */
    public LevelData.RespawnData getRespawnData() { return new LevelData.RespawnData(new BlockPos(0, GROUND_TOP + 1, 0)); }

    public List<ServerPlayer> serverPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        for (var p : players()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    public void removeEntity(Entity e) { entities.remove(e); }

    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
        updateTracking();
    }

    /** A player starts tracking each entity that comes within range and stops when it leaves or goes; its client gets a copy meanwhile. */
    private void updateTracking() {
        for (ServerPlayer p : serverPlayers()) {
            List<Integer> seen = new ArrayList<>();
            for (Entity e : entities) {
                if (e == p || e.distanceToSqr(p) > TRACKING_RANGE * TRACKING_RANGE) continue;
                seen.add(e.getId());
                if (p.tracked.add(e.getId())) {
                    p.connection.link.track(e);
                    Hooks.current.startTracking(e, p);
                }
            }
            for (int id : p.tracked) if (!seen.contains(id)) p.connection.link.untrack(id);
            p.tracked.retainAll(seen);
        }
    }
}
