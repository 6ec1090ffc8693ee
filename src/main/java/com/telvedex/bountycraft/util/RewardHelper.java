package com.telvedex.bountycraft.util;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyReward;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Hands a claimed bounty's reward to the player.
 */
public class RewardHelper {

    /**
     * Puts the reward's emeralds and copies of its items into the player's inventory. Whatever does
     * not fit is dropped at the player, who is told once.
     */
    public static void giveReward(ServerPlayer player, Bounty bounty) {
        BountyReward reward = bounty.getReward();
        List<ItemStack> stacks = new ArrayList<>();
        // Emeralds go as full stacks of the item's maximum size, then the remainder.
        int emeralds = reward.getEmeralds();
        int maxStack = new ItemStack(Items.EMERALD).getMaxStackSize();
        while (emeralds > 0) {
            int n = Math.min(maxStack, emeralds);
            stacks.add(new ItemStack(Items.EMERALD, n));
            emeralds -= n;
        }
        // Copies, so the bounty's own stacks are never handed out or shrunk.
        for (ItemStack item : reward.getItems()) {
            if (!item.isEmpty()) stacks.add(item.copy());
        }

        boolean dropped = false;
        for (ItemStack stack : stacks) {
            // add() leaves in the stack whatever did not fit.
            if (!player.getInventory().add(stack) && !stack.isEmpty()) {
                player.drop(stack, false);
                dropped = true;
            }
        }
        if (dropped) {
            NotificationHelper.notifyInventoryFull(player);
        }
    }
}
