package com.telvedex.bountycraft.compat;

import com.mojang.serialization.Dynamic;
import com.telvedex.bountycraft.BountyCraft;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;

/**
 * DataFixerUpper upgrade for imported/legacy item data.
 *
 * Item data written in an older format runs through {@link #upgradeStack}, which drives it
 * through DataFixerUpper's ITEM_STACK fixer.
 */
public final class LegacyItems {
    /** The DataVersion of Minecraft 1.20.1. */
    public static final int MC_1_20_1 = 3465;
    /** The DataVersion item data is upgraded to. */
    public static final int CURRENT = 4903;

    private LegacyItems() {}

    public static CompoundTag upgradeStack(CompoundTag stack, int from) {
        // Data already at or above CURRENT is returned as the same instance, untouched.
        if (from >= CURRENT) return stack;
        try {
            var upgraded = DataFixers.getDataFixer().update(
                    References.ITEM_STACK, new Dynamic<>(NbtOps.INSTANCE, stack), from, CURRENT
            );
            // If the fixer yields something other than a compound, the original input is kept.
            return upgraded.getValue() instanceof CompoundTag tag ? tag : stack;
        } catch (Exception e) {
            // On failure the un-upgraded input comes back, so callers can only spot the failure in
            // the log.
            BountyCraft.LOGGER.warn("Could not upgrade item data {} from data version {}: {}",
                    stack, from, e.toString());
            return stack;
        }
    }

    /**
     * Converts a pre-components stack entry (item id + legacy {@code tag} SNBT) into a
     * current-format stack compound.
     *
     * @return the upgraded stack, or null if the tag does not parse
     */
    public static CompoundTag fromLegacyNbt(String itemId, String tagSnbt) {
        CompoundTag legacyTag;
        try {
            legacyTag = TagParser.parseCompoundFully(tagSnbt);
        } catch (Exception e) {
            return null;
        }

        CompoundTag stack = new CompoundTag();
        stack.putString("id", itemId);
        // The count is always 1 and uses the old "Count" byte key that the fixer expects as input.
        stack.putByte("Count", (byte) 1);

        stack.put("tag", legacyTag);
        // Labelled as 1.20.1 data, so every fix from that version up to CURRENT runs.
        return upgradeStack(stack, MC_1_20_1);
    }

}
