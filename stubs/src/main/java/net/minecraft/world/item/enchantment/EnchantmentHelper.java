// Stand-in for the game's enchantment helper: edits a stack's enchantments (a book's stored ones).
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> edit) {
        DataComponentType<ItemEnchantments> type = stack.getItem() == Items.ENCHANTED_BOOK
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments current = stack.get(type);
        // Edits from empty where the game returns EMPTY unchanged.
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(current == null ? ItemEnchantments.EMPTY : current);
        edit.accept(m);
        ItemEnchantments out = m.toImmutable();
        // The game stores even an empty result.
        stack.set(type, out.isEmpty() ? null : out);
        return out;
    }
}
