package com.telvedex.bountycraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Server-side search for mob spawners, scanning block entities chunk by chunk like the HUD does on
 * the client.
 */
public class SpawnerFinder {

    /**
     * Returns the spawner nearest to origin within radius chunks of the origin's chunk, or null. Only
     * loaded chunks are scanned; none is loaded by the search.
     */
    public static BlockPos findNearestSpawner(ServerLevel level, BlockPos origin, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Passing false returns null for chunks that are not loaded.
                LevelChunk chunk = level.getChunkSource().getChunk(cx + dx, cz + dz, false);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (be instanceof SpawnerBlockEntity) {
                        // The nearest is picked by squared 3D distance.
                        double d = be.getBlockPos().distSqr(origin);
                        if (d < bestDist) {
                            bestDist = d;
                            best = be.getBlockPos();
                        }
                    }
                }
            }
        }
        return best;
    }
}
