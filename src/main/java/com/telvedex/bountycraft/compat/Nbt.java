/*
 * Reads and writes save data held in compound tags. Scalar getters return a caller-supplied
 * default, while string, compound and UUID reads fall back to null or empty, so missing or
 * mistyped keys never throw. UUIDs are stored as four-int arrays, and putUUID writes exactly the
 * shape that hasUUID and getUUID accept. Item stacks go through the vanilla optional item codec
 * with a registry-aware serialization context, so saveStack and loadStack round-trip stacks whose
 * data refers to registry entries. Failures are logged and turned into an empty compound or an
 * empty stack, so one bad reward item does not abort the whole load or save.
 */
package com.telvedex.bountycraft.compat;

import com.telvedex.bountycraft.BountyCraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * Typed NBT getters and item (de)serialization for the NBT-backed save paths.
 */
public final class Nbt {
    private Nbt() {}

    /**
     * The default is returned when the key is absent or holds a value of another type.
     */
    public static int getInt(CompoundTag tag, String key, int def) {
        return tag.getIntOr(key, def);
    }

    public static long getLong(CompoundTag tag, String key, long def) {
        return tag.getLongOr(key, def);
    }

    public static float getFloat(CompoundTag tag, String key, float def) {
        return tag.getFloatOr(key, def);
    }

    public static boolean getBoolean(CompoundTag tag, String key, boolean def) {
        return tag.getBooleanOr(key, def);
    }

    /**
     * Unlike the numeric getters, this one takes no default and gives null when the key is missing
     * or not a string.
     */
    public static String getString(CompoundTag tag, String key) {
        return tag.getString(key).orElse(null);
    }

    public static CompoundTag getCompound(CompoundTag tag, String key) {
        // Never returns null: a missing or non-compound entry yields an empty compound.
        return tag.getCompoundOrEmpty(key);
    }

    public static boolean hasCompound(CompoundTag tag, String key) {
        return tag.get(key) instanceof CompoundTag;
    }

    public static List<CompoundTag> getCompoundList(CompoundTag tag, String key) {
        List<CompoundTag> out = new ArrayList<>();
        // A missing key or a non-list value gives an empty list, and non-compound elements are
        // skipped; for example, a list holding two compounds and one string yields two entries.
        if (tag.get(key) instanceof ListTag list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof CompoundTag element) out.add(element);
            }
        }
        return out;
    }

    public static void putUUID(CompoundTag tag, String key, UUID id) {
        tag.put(key, new IntArrayTag(UUIDUtil.uuidToIntArray(id)));
    }

    public static boolean hasUUID(CompoundTag tag, String key) {
        // The array must have exactly four ints, matching what putUUID writes; arrays of any other
        // length are treated as absent.
        return tag.get(key) instanceof IntArrayTag ia && ia.size() == 4;
    }

    public static UUID getUUID(CompoundTag tag, String key) {
        // getUUID applies the same four-int check as hasUUID and returns null instead of throwing
        // when that check fails.
        if (tag.get(key) instanceof IntArrayTag ia && ia.size() == 4) {
            return UUIDUtil.uuidFromIntArray(ia.getAsIntArray());
        }
        return null;
    }

    /**
     * Serializes a single item stack; a failed encode is logged and yields an empty compound.
     */
    public static Tag saveStack(ItemStack stack, HolderLookup.Provider registries) {
        // The registry context lets registry-backed data such as enchantments be encoded. A
        // partial result is kept when one exists; otherwise the error is logged and an empty
        // compound stands in.
        return ItemStack.OPTIONAL_CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), stack)
                .resultOrPartial(err -> BountyCraft.LOGGER.warn("Could not save reward item {}: {}", stack, err))
                .orElseGet(CompoundTag::new);
    }

    /** Inverse of {@link #saveStack}; an unreadable entry yields EMPTY rather than throwing. */
    public static ItemStack loadStack(Tag tag, HolderLookup.Provider registries) {
        // The optional codec accepts the empty stack as well. A parse error is logged, and a
        // partial result or EMPTY is returned.
        return ItemStack.OPTIONAL_CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag)
                .resultOrPartial(err -> BountyCraft.LOGGER.warn("Dropping unreadable reward item {}: {}", tag, err))
                .orElse(ItemStack.EMPTY);
    }
}
