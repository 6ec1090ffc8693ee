// Stand-in for the game's fluid state: water, lava or none.
package net.minecraft.world.level.material;

public record FluidState(String fluid) {
    public static final FluidState EMPTY = new FluidState("");

    public boolean isEmpty() { return fluid.isEmpty(); }
}
