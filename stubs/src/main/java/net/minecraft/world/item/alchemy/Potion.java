// Stand-in for the game's potion type, known by its id.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.Identifier;

public record Potion(Identifier id) {
}
