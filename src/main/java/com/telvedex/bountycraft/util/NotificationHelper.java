/*
 * Turns bounty events into player feedback: chat lines, overlay text sent through Compat.overlay,
 * and sounds played at the player's position. Every notify method first reads the player's
 * notification toggle from PlayerBountyData and returns early when it is off, so nothing is sent
 * or played. formatReward builds the reward text used by the completion and claim messages, and it
 * is the only public method that does not check the toggle.
 */
package com.telvedex.bountycraft.util;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyReward;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.player.PlayerBountyData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public class NotificationHelper {

    /** Whether notifications are enabled for this player. */
    private static boolean enabled(ServerPlayer player) {
        // New data starts enabled, and loaded saves that lack the flag also read as enabled.
        return PlayerBountyData.of(player).isNotificationsEnabled();
    }

    /**
     * Notify player when bounty is completed (ready to claim)
     */
    public static void notifyBountyComplete(ServerPlayer player, Bounty bounty) {
        if (!enabled(player)) return;
        // Built before any message so the reward line below can be left out when the text is
        // empty.
        String rewardText = formatReward(bounty.getReward());

        player.sendSystemMessage(
            Component.literal("✓ Bounty Complete: ").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(bounty.getDisplayName()).withStyle(ChatFormatting.YELLOW))
        );

        // The text is empty for a null reward, or when there are no positive emeralds and no
        // items.
        if (!rewardText.isEmpty()) {
            player.sendSystemMessage(
                Component.literal("  Reward: ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(rewardText).withStyle(ChatFormatting.AQUA))
            );
        }

        // Tell players to open the tracker and use its Claim button.
        player.sendSystemMessage(
            Component.literal("Press J to open the tracker and Claim")
                .withStyle(ChatFormatting.GRAY)
        );

        // Play a completion sound
        player.level().playSound(null, player.blockPosition(),
            SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.2f);
    }

    /**
     * Notify player when reward is claimed
     */
    public static void notifyBountyClaimed(ServerPlayer player, Bounty bounty) {
        if (!enabled(player)) return;
        // This line has no empty check, so a reward with nothing to list shows only the label.
        player.sendSystemMessage(
            Component.literal("✓ Reward Claimed: ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(formatReward(bounty.getReward()))
                    .withStyle(ChatFormatting.GREEN))
        );

        // Play collect sound
        player.level().playSound(null, player.blockPosition(),
            SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.7f, 1.0f);
    }

    /**
     * Notify player when bounty is removed
     */
    public static void notifyBountyRemoved(ServerPlayer player) {
        if (!enabled(player)) return;
        player.sendSystemMessage(
            Component.literal("✗ Bounty dismissed")
                .withStyle(ChatFormatting.GRAY)
        );
    }

    /**
     * Notify player that new bounties are available
     */
    public static void notifyNewBountiesAvailable(ServerPlayer player) {
        if (!enabled(player)) return;
        player.sendSystemMessage(
            Component.literal("✦ New bounties are available!")
                .withStyle(ChatFormatting.AQUA)
                .append(Component.literal(" Visit a villager to accept them.")
                    .withStyle(ChatFormatting.GRAY))
        );
    }

    /**
     * Notify player when tracking a bounty
     */
    public static void notifyBountyTracking(ServerPlayer player, String bountyName) {
        if (!enabled(player)) return;
        // Shown through Compat.overlay rather than sendSystemMessage.
        Compat.overlay(player,
            Component.literal("⊙ Now tracking: ").withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(bountyName).withStyle(ChatFormatting.WHITE))
        );
    }

    /**
     * Notify player when bounty tracking is cleared
     */
    public static void notifyTrackingCleared(ServerPlayer player) {
        if (!enabled(player)) return;
        Compat.overlay(player, Component.literal("Tracking cleared").withStyle(ChatFormatting.GRAY));
    }

    /**
     * Notify player that inventory was full and items were dropped
     */
    public static void notifyInventoryFull(ServerPlayer player) {
        if (!enabled(player)) return;
        player.sendSystemMessage(
            Component.literal("⚠ Inventory full! Items dropped on ground.")
                .withStyle(ChatFormatting.YELLOW)
        );
    }

    /**
     * Notify player of partial progress (for counting bounties)
     */
    public static void notifyBountyProgress(ServerPlayer player, String bountyName, int current, int target) {
        if (!enabled(player)) return;
        // For bountyName "Kill Zombies", current 3 and target 10, this shows "Kill Zombies: 3/10";
        // the numbers are printed as given, with no clamping.
        Compat.overlay(player,
            Component.literal(bountyName + ": ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(current + "/" + target).withStyle(ChatFormatting.GREEN))
        );
    }

    /**
     * Format reward for display
     */
    public static String formatReward(BountyReward reward) {
        // A null reward gives an empty string, which notifyBountyComplete treats as having no
        // reward line.
        if (reward == null) return "";

        StringBuilder sb = new StringBuilder();

        int emeralds = reward.getEmeralds();
        // Zero or negative emeralds add nothing.
        if (emeralds > 0) {
            // Only exactly 1 takes the singular: 1 gives "1 Emerald" and 4 gives "4 Emeralds".
            sb.append(emeralds).append(emeralds == 1 ? " Emerald" : " Emeralds");
        }

        for (ItemStack st : reward.getItems()) {
            // The separator goes in only when text already comes before it, so 2 emeralds plus a
            // stack of 3 bread gives "2 Emeralds, 3 Bread", while items alone start without a
            // comma.
            if (sb.length() > 0) sb.append(", ");
            // Item counts are written as they are, followed by the stack's hover name, which
            // includes any custom name, and they get no plural suffix.
            sb.append(st.getCount()).append(" ").append(st.getHoverName().getString());
        }

        return sb.toString();
    }
}
