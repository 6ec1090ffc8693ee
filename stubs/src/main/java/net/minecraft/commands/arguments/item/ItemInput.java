// Stand-in for the game's parsed item argument: the item and the components written after it.
package net.minecraft.commands.arguments.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;

public record ItemInput(Holder<Item> item, DataComponentPatch components) {
}
