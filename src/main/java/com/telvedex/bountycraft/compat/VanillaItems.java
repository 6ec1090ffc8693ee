package com.telvedex.bountycraft.compat;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Vanilla items that are only reachable through per-color accessors.
 */
public final class VanillaItems {
    private VanillaItems() {}

    /**
     * Resolved once when the class loads, through the dye-color accessor.
     */
    public static final Item WHITE_WOOL = Items.WOOL.pick(DyeColor.WHITE);
}
