// Stand-in for the game's chunk source: a chunk near a player of the level counts as loaded.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ChunkSource {
    private static final int VIEW_DISTANCE = 10;
    protected final Level level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The stored chunk, made on demand; with load false, null unless a player is near. */
    public LevelChunk getChunk(int cx, int cz, boolean load) {
        if (!load && !isLoaded(cx, cz)) return null;
        return chunks.computeIfAbsent((long) cx << 32 | cz & 0xFFFFFFFFL, k -> new LevelChunk());
    }

    public LevelChunk getChunkIfStored(int cx, int cz) {
        return chunks.get((long) cx << 32 | cz & 0xFFFFFFFFL);
    }

    public boolean isLoaded(int cx, int cz) {
        for (Player p : level.players()) {
            int px = p.blockPosition().getX() >> 4, pz = p.blockPosition().getZ() >> 4;
            if (Math.abs(px - cx) <= VIEW_DISTANCE && Math.abs(pz - cz) <= VIEW_DISTANCE) return true;
        }
        return false;
    }
}
