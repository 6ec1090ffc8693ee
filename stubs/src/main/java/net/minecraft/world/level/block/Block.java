// Stand-in for the game's block kind.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Gives each block exactly one fixed state; the game's blocks have a state definition with one
 * state per property combination.
 */
public class Block {
    private final Identifier id;
    final FluidState fluid;
    final boolean air;
    private final BlockState defaultState;

    Block(String id, boolean air, FluidState fluid) {
        this.id = Identifier.withDefaultNamespace(id);
        this.air = air;
        this.fluid = fluid;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public Identifier getId() { return id; }
    public boolean isAir() { return air; }
    public FluidState getFluid() { return fluid; }

    @Override public String toString() { return id.toString(); }
}
