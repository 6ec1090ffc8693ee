// Stand-in for the game's client level: copies of the server entities the player tracks (same type and id), kept in
// step each tick; blocks and chunks as the integrated server's level has them.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    /** The server level this one shows. */
    public final ServerLevel source;
    private final Map<Integer, Entity> originals = new HashMap<>();

    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true);
        this.source = source;
        this.chunkSource = source.getChunkSource();
    }

    @Override public long getGameTime() { return source.getGameTime(); }
    @Override public long getDayTime() { return source.getDayTime(); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    /** Tracking starts: a copy of the entity joins this level. */
    public void addCopy(Entity original) {
        removeCopy(original.getId());
        Entity copy = original.getType().create(this, EntitySpawnReason.LOAD);
        if (copy == null) return;
        copy.setId(original.getId());
        copy.setUUID(original.getUUID());
        step(copy, original);
        originals.put(original.getId(), original);
        addFreshEntity(copy);
    }

    /** Tracking stops: the copy leaves. */
    public void removeCopy(int id) {
        originals.remove(id);
        entities.removeIf(e -> e.getId() == id && !(e instanceof Player));
    }

    public void tick() {
        for (Entity e : entities) if (originals.containsKey(e.getId())) step(e, originals.get(e.getId()));
    }

    /** Brings a copy in step with its original: position, age, name, size, health, and a player's inventory. */
    public static void step(Entity copy, Entity original) {
        copy.snapTo(original.getX(), original.getY(), original.getZ(), original.getYRot(), original.getXRot());
        copy.tickCount = original.tickCount;
        copy.setCustomName(original.getCustomName());
        if (copy instanceof LivingEntity c && original instanceof LivingEntity o) {
            c.getAttribute(Attributes.SCALE).setBaseValue(o.getAttribute(Attributes.SCALE).getValue());
            c.getAttribute(Attributes.MAX_HEALTH).setBaseValue(o.getMaxHealth());
            c.setHealth(o.getHealth());
        }
        if (copy instanceof Player c && original instanceof Player o) {
            for (int i = 0; i < o.getInventory().getContainerSize(); i++) c.getInventory().setItem(i, o.getInventory().getItem(i).copy());
        }
    }
}
