// Stand-in for the game's chunk: the blocks and block entities set in one 16x16 column.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Highest y set in each column (index x + z * 16), for height lookups. */
    public final int[] maxY = new int[256];

    public LevelChunk() {
        java.util.Arrays.fill(maxY, Integer.MIN_VALUE);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
}
