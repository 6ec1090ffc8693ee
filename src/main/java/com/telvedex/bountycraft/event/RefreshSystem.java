/*
 * Replaces each online player's unfinished bounties and draws a new set of daily quests once per
 * in-game morning, triggered either by the throttled server tick check or by a player waking up.
 * Login only fills in daily quests when the player has none, then syncs bounties and settings so
 * the client has data at once. The static lastCheckTick is shared by all players and throttles the
 * tick check; reset clears it and the boss event state. Both quest draws seed DailyQuestPool with
 * the player's UUID, a per-player refresh nonce, the player's position and the world seed.
 */
package com.telvedex.bountycraft.event;

import com.telvedex.bountycraft.boss.BossMobSpawner;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.bounty.DailyQuestPool;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.player.PlayerBountyData;
import com.telvedex.bountycraft.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class RefreshSystem {

    /**
     * Length of one in-game day in ticks; dayTime / 24000 gives the day index and dayTime % 24000
     * the time within the day.
     */
    public static final long TICKS_PER_DAY = 24000L;
    /**
     * Half a day of game time. The morning window is 1000 ticks and is checked every 20 ticks, so
     * without this a player could be refreshed about 50 times in one morning.
     */
    private static final long MIN_REFRESH_COOLDOWN = 12000L;

    /**
     * Overworld game time of the last tick check that got past the throttle.
     */
    private static long lastCheckTick = 0L;

    private RefreshSystem() {
    }

    public static void reset() {
        lastCheckTick = 0L;
        BossEvents.reset();
    }

    // Attach fresh data + recompute daily quests + sync, so the HUD has
    // something to render without waiting for next refresh.
    public static void onPlayerLogin(ServerPlayer player) {
        PlayerBountyData data = PlayerBountyData.of(player);
        generateInitialBounties(player, data);
        Net.syncBounties(player);
        Net.syncNotificationSettings(player);
        Net.syncSettings(player);
    }

    public static void onPlayerLogout(ServerPlayer player) {
        BossBars.removeAllFor(player);
    }

    // Called every server tick. Throttles its loop body to once every 20
    // ticks; refreshes happen during the first 1000 ticks of the day.
    public static void onServerTick(MinecraftServer server) {
        long currentTick = server.overworld().getGameTime();

        long sinceLastCheck = currentTick - lastCheckTick;
        // Skips when fewer than 20 ticks have passed, e.g. lastCheckTick 5000 skips at 5019 and
        // runs at 5020. A negative difference means game time went backwards, so the check runs at
        // once instead of waiting for the old value to be reached.
        if (sinceLastCheck < 20 && sinceLastCheck >= 0) {
            return;
        }
        lastCheckTick = currentTick;

        long dayTimeNormalized = Compat.dayTime(server.overworld()) % TICKS_PER_DAY;
        // The >= 0 test rejects the negative remainder Java's % gives for a negative day time.
        boolean currentlyMorning = dayTimeNormalized >= 0L && dayTimeNormalized < 1000L;
        if (!currentlyMorning) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PlayerBountyData data = PlayerBountyData.of(player);
            // Example: refreshed at game tick 100000; at 100020 the difference is 20 < 12000, so
            // skip; the next morning near 124000 it is 24000, so refresh. onPlayerWake does not
            // apply this cooldown.
            if (currentTick - data.getLastRefreshGameTime() >= MIN_REFRESH_COOLDOWN) {
                // The day index comes from the player's own level, while the morning test above
                // used the overworld.
                refreshBounties(player, data, currentTick, Compat.dayTime(player.level()) / TICKS_PER_DAY);
            }
        }
    }

    public static void onPlayerWake(ServerPlayer player) {
        long dayTime = Compat.dayTime(player.level()) % TICKS_PER_DAY;
        if (dayTime >= 0L && dayTime < 1000L) {
            PlayerBountyData data = PlayerBountyData.of(player);
            long currentTick = player.level().getGameTime();

            // Only guards against a second refresh in the same game tick, e.g. when the tick loop
            // already refreshed this player.
            if (data.getLastRefreshGameTime() == currentTick) return;

            refreshBounties(player, data, currentTick, Compat.dayTime(player.level()) / TICKS_PER_DAY);
        }
    }

    /**
     * Drops every uncompleted active bounty and keeps completed ones, records the tick, advances
     * the nonce so the new draw is seeded differently from the previous one, resets the day's
     * refresh count, then draws, stores and syncs the quests and notifies the player.
     */
    public static void refreshBounties(ServerPlayer player, PlayerBountyData data, long currentTick, long actualDay) {
        // Iterates over a copy so entries can be removed from the live list inside the loop; boss
        // hunts also despawn their boss and drop their boss bar.
        for (Bounty b : new ArrayList<>(data.getActiveBounties())) {
            if (!b.isCompleted()) {
                if (b.getType() == BountyType.BOSS_HUNT) {
                    BossMobSpawner.removeExistingBoss(player, b);
                    BossBars.remove(b.getId());
                }
                data.getActiveBounties().remove(b);
            }
        }

        data.setLastRefreshGameTime(currentTick);

        long refreshNonce = data.incrementAndGetRefreshNonce();

        data.resetRefreshCount(actualDay);

        // Draw a fresh set of daily quests from the pool for the morning refresh
        List<Bounty> daily = DailyQuestPool.generateDailyQuests(
                player.getUUID(),
                refreshNonce,
                player.blockPosition(),
                Compat.level(player).getSeed(),
                0
        );

        data.setCurrentDailyQuests(daily);
        Net.syncDailyQuests(player, daily, data.getDailyRefreshCount());
        Net.syncBounties(player);
        NotificationHelper.notifyNewBountiesAvailable(player);
    }

    /**
     * Returns early when quests already exist, so logging in again does not reroll them. An
     * existing nonce is reused, so the seed key matches the last refresh; a nonce of zero is
     * advanced once before the first draw.
     */
    public static void generateInitialBounties(ServerPlayer player, PlayerBountyData data) {
        if (!data.getCurrentDailyQuests().isEmpty()) return;

        long actualDay = Compat.dayTime(player.level()) / TICKS_PER_DAY;
        data.checkAndResetRefreshCount(actualDay);

        long seedKey = data.getRefreshNonce();
        if (seedKey == 0) {
            seedKey = data.incrementAndGetRefreshNonce();
        }

        // Draw the daily quests from the pool
        List<Bounty> daily = DailyQuestPool.generateDailyQuests(
                player.getUUID(),
                seedKey,
                player.blockPosition(),
                Compat.level(player).getSeed(),
                0
        );

        data.setCurrentDailyQuests(daily);
        Net.syncDailyQuests(player, daily, data.getDailyRefreshCount());
    }
}
