// Stand-in for the game's mob spawner block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class SpawnerBlockEntity extends BlockEntity {
    public SpawnerBlockEntity(BlockPos pos) {
        super(pos);
    }
}
