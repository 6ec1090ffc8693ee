// Stand-in for the game's vanilla structures.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/**
 * Registers nine structures straight into the built-in registry; in the game structures are
 * data-driven, and spacing lives in structure sets rather than the structure.
 */
public final class Structures {
    private Structures() {}

    public static void bootstrap() {
        register("pillager_outpost", Level.OVERWORLD, 32, null);
        register("monument", Level.OVERWORLD, 32, null);
        register("mineshaft", Level.OVERWORLD, 12, 40);
        register("desert_pyramid", Level.OVERWORLD, 32, null);
        register("jungle_pyramid", Level.OVERWORLD, 32, null);
        register("mansion", Level.OVERWORLD, 80, null);
        register("village_plains", Level.OVERWORLD, 34, null);
        register("fortress", Level.NETHER, 27, 50);
        register("bastion_remnant", Level.NETHER, 27, null);
    }

    /** Registers a structure; also how a test adds a modded one. */
    public static Structure register(String id, net.minecraft.resources.ResourceKey<Level> dimension, int spacing, Integer y) {
        return BuiltInRegistries.STRUCTURE.register(Identifier.parse(id), new Structure(dimension, spacing, y));
    }
}
