// Stand-in for the game's level data: here only the shared respawn point.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public final class LevelData {
    private LevelData() {}

    public record RespawnData(BlockPos pos) {
    }
}
