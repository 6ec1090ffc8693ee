// Stand-in for the game's item type: its id, its name and how many fit in one stack.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Item {
    final Identifier id;
    private final int maxStackSize;

    public Item(Identifier id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }

    public Component getDescription() {
        return Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override public String toString() { return id.toString(); }
}
