// Stand-in for the game's block state (no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block getBlock) {
    public boolean isAir() { return getBlock.isAir(); }
    public boolean liquid() { return !getBlock.getFluid().isEmpty(); }
    public FluidState getFluidState() { return getBlock.getFluid(); }
    /** Solid for collisions and sight: neither air nor liquid. */
    public boolean isSolid() { return !isAir() && !liquid(); }
}
