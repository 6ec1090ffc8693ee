/*
 * Builds each server-to-client payload from current server state and hands it to the platform
 * layer for delivery to one player. Per-player values are read through PlayerBountyData.of, and
 * settings are read from BountyCraftConfig at send time, so a client receives the values in force
 * when the sync runs. The snapshot helper turns each bounty into a tag using the player's level
 * registry access.
 */
package com.telvedex.bountycraft.network;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.platform.Platform;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Convenience senders. Everything is a {@link Payloads} record.
 *
 * <p>Bounty lists are sent as compound tags via {@link Bounty#serializeNBT}.
 */
public final class Net {
    private Net() {}

    /** Send a payload to one client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Platform.get().sendToPlayer(player, payload);
    }

    /**
     * Copies into a new list in input order; an empty input yields an empty list, and a payload is
     * still sent.
     */
    private static List<CompoundTag> snapshot(ServerPlayer player, List<Bounty> bounties) {
        List<CompoundTag> out = new ArrayList<>(bounties.size());
        for (Bounty b : bounties) out.add(b.serializeNBT(player.level().registryAccess()));
        return out;
    }

    public static void syncBounties(ServerPlayer player) {
        // Sends the whole active list each time, not just the changes.
        send(player, new Payloads.SyncBounties(snapshot(player, PlayerBountyData.of(player).getActiveBounties())));
    }

    /**
     * The quest list comes from the caller rather than from player data, so the caller decides
     * which quests and count the client sees.
     */
    public static void syncDailyQuests(ServerPlayer player, List<Bounty> quests, int refreshCount) {
        send(player, new Payloads.SyncDailyQuests(snapshot(player, quests), refreshCount));
    }

    public static void syncNotificationSettings(ServerPlayer player) {
        send(player, new Payloads.SyncNotificationSettings(PlayerBountyData.of(player).isNotificationsEnabled()));
    }

    /** The settings a client UI needs. Weights are only included when the sync config allows it. */
    public static void syncSettings(ServerPlayer player) {
        boolean weights = BountyCraftConfig.SYNC_WEIGHTS_TO_CLIENTS.get();

        // Both lists stay empty when weights are off, so SyncSettings still carries two empty
        // lists with hasWeights false.
        List<Integer> ints = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        if (weights) {
            // The list carries no names, so position is the only key: index 0 is the kill-mobs
            // weight, and the three boolean options sit last at indexes 10 to 12 as 1 or 0. Any
            // reordering must be matched wherever the ints are read.
            ints.addAll(List.of(
                    BountyCraftConfig.QUEST_WEIGHT_KILL_MOBS.get(),
                    BountyCraftConfig.QUEST_WEIGHT_BOSS_HUNT.get(),
                    BountyCraftConfig.QUEST_WEIGHT_CLEAR_STRUCTURE.get(),
                    BountyCraftConfig.SOURCE_WEIGHT_VANILLA.get(),
                    BountyCraftConfig.SOURCE_WEIGHT_MODDED.get(),
                    BountyCraftConfig.SOURCE_WEIGHT_CUSTOM.get(),
                    BountyCraftConfig.CUSTOM_BOUNTY_MAX_PER_DAY.get(),
                    BountyCraftConfig.QUEST_CAP_KILL_MOBS.get(),
                    BountyCraftConfig.QUEST_CAP_BOSS_HUNT.get(),
                    BountyCraftConfig.QUEST_CAP_CLEAR_STRUCTURE.get(),
                    BountyCraftConfig.INCLUDE_ALL_CUSTOM_BOUNTIES.get() ? 1 : 0,
                    BountyCraftConfig.INCLUDE_MODDED_MOBS.get() ? 1 : 0,
                    BountyCraftConfig.INCLUDE_MODDED_STRUCTURES.get() ? 1 : 0));
            // Structure weight entries are passed through as the raw config strings.
            strings.addAll(BountyCraftConfig.STRUCTURE_WEIGHTS.get());
        }

        send(player, new Payloads.SyncSettings(
                BountyCraftConfig.MAX_PLAYER_BOUNTIES.get(),
                BountyCraftConfig.DAILY_FREE_REFRESHES.get(),
                BountyCraftConfig.REFRESH_BASE_COST.get(),
                BountyCraftConfig.REFRESH_COST_SCALING.get(),
                BountyCraftConfig.REFRESH_COST_ITEM.get(),
                weights, ints, strings));
    }
}
