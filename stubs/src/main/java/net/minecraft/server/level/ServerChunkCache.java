// Stand-in for the game's server chunk cache, with its generator.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerChunkCache(Level level) {
        super(level);
    }

    public ChunkGenerator getGenerator() { return generator; }
}
