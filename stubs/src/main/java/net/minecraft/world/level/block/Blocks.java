// Stand-in for the game's blocks, with a lookup by id for the host's commands.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.material.FluidState;

/**
 * Puts eleven blocks into a map keyed by full id, in declaration order; the game's Blocks holds
 * far more and registers them in the block registry.
 */
public final class Blocks {
    public static final Map<String, Block> BY_ID = new LinkedHashMap<>();
    public static final Block AIR = add("air", true, FluidState.EMPTY);
    public static final Block STONE = add("stone", false, FluidState.EMPTY);
    public static final Block GRASS_BLOCK = add("grass_block", false, FluidState.EMPTY);
    public static final Block NETHERRACK = add("netherrack", false, FluidState.EMPTY);
    public static final Block OAK_PLANKS = add("oak_planks", false, FluidState.EMPTY);
    public static final Block OAK_LEAVES = add("oak_leaves", false, FluidState.EMPTY);
    public static final Block WATER = add("water", false, new FluidState("water"));
    public static final Block LAVA = add("lava", false, new FluidState("lava"));
    public static final Block CHEST = add("chest", false, FluidState.EMPTY);
    public static final Block SPAWNER = add("spawner", false, FluidState.EMPTY);
    public static final Block RED_BED = add("red_bed", false, FluidState.EMPTY);

    private Blocks() {}

    private static Block add(String id, boolean air, FluidState fluid) {
        Block b = new Block(id, air, fluid);
        BY_ID.put("minecraft:" + id, b);
        return b;
    }
}
