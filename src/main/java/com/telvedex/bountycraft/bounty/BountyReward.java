package com.telvedex.bountycraft.bounty;

import com.telvedex.bountycraft.compat.LegacyItems;
import com.telvedex.bountycraft.compat.Nbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Represents the reward for completing a bounty.
 */
public class BountyReward {
    private int emeralds;
    private final List<ItemStack> items; // Optional item rewards

    public BountyReward(int emeralds, List<ItemStack> items) {
        this.emeralds = emeralds;
        // A non-null list is stored as given, not copied, so the caller and getItems share it. A
        // null list becomes a new mutable list, so addItem always works.
        this.items = items != null ? items : new ArrayList<>();
    }

    public BountyReward() {
        this(0, new ArrayList<>());
    }

    public int getEmeralds() {
        return emeralds;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public void setEmeralds(int emeralds) {
        this.emeralds = emeralds;
    }

    public void addItem(ItemStack item) {
        items.add(item);
    }

    /**
     * Serialize BountyReward to NBT.
     */
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();

        tag.putInt("emeralds", emeralds);
        
        ListTag itemsList = new ListTag();
        for (ItemStack item : items) {
            // Empty stacks are dropped here and again on load, so they never survive a save.
            if (!item.isEmpty()) {
                // Itemstack save via the compat layer.
                itemsList.add(Nbt.saveStack(item, registries));
            }
        }
        tag.put("items", itemsList);

        return tag;
    }

    /**
     * Deserialize BountyReward from NBT.
     *
     * @param itemDataVersion the data version the item stacks were serialized with, used to
     *                        upgrade legacy item NBT.
     */
    public static BountyReward deserializeNBT(CompoundTag tag, HolderLookup.Provider registries, int itemDataVersion) {
        // A missing emeralds key gives 0.
        int emeralds = Nbt.getInt(tag, "emeralds", 0);
        List<ItemStack> items = new ArrayList<>();

        for (CompoundTag itemTag : Nbt.getCompoundList(tag, "items")) {
            // Upgrade legacy item NBT before the codec parses it.
            CompoundTag source = LegacyItems.upgradeStack(itemTag, itemDataVersion);
            // Stacks that load as empty are skipped, so the reloaded list can be shorter than the
            // saved one.
            ItemStack stack = Nbt.loadStack(source, registries);
            if (!stack.isEmpty()) {
                items.add(stack);
            }
        }
        return new BountyReward(emeralds, items);
    }
}
