// Stand-in for the game's structure: the dimension it stands in, the spacing of its grid in chunks, and a fixed
// height (or the surface when none).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record Structure(ResourceKey<Level> dimension, int spacing, Integer y) {
}
