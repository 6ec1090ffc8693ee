package com.telvedex.bountycraft.client;

import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.network.Payloads;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client-side mirror of server state: the local {@link PlayerBountyData} (updated by
 * the sync packet handlers), per-bounty boss entity ids, the last-synced daily quest
 * pool, and the send hook.
 */
public final class ClientState {
    private ClientState() {}

    /** Local mirror of the server's PlayerBountyData, synced via packets. */
    public static final PlayerBountyData DATA = new PlayerBountyData();

    /** bounty id -> entity id of its boss. */
    public static final Map<UUID, Integer> BOSS_ENTITIES = new ConcurrentHashMap<>();

    /** The server's effective gameplay settings (limits, costs, item ids), synced on join. */
    private static volatile Payloads.SyncSettings settings;

    /** Whether the server's settings have arrived; until then the getters fall back to the local config. */
    public static boolean hasSettings() {
        return settings != null;
    }

    /**
     * Each getter returns the server value once synced, else the local config; before join, the
     * cap is MAX_PLAYER_BOUNTIES from this client's config.
     */
    public static int maxBounties() {
        return settings != null ? settings.maxBounties() : BountyCraftConfig.MAX_PLAYER_BOUNTIES.get();
    }
    public static int freeRefreshes() {
        return settings != null ? settings.freeRefreshes() : BountyCraftConfig.DAILY_FREE_REFRESHES.get();
    }
    public static int refreshBaseCost() {
        return settings != null ? settings.refreshBaseCost() : BountyCraftConfig.REFRESH_BASE_COST.get();
    }
    public static boolean refreshCostScaling() {
        return settings != null ? settings.refreshCostScaling() : BountyCraftConfig.REFRESH_COST_SCALING.get();
    }
    public static String refreshCostItem() {
        return settings != null ? settings.refreshCostItem() : BountyCraftConfig.REFRESH_COST_ITEM.get();
    }

    // ---- Self-test observability (read by client.SelfTest) -------------------
    /** Incremented on every SyncDailyQuests. */
    public static volatile int dailyQuestSyncs;
    /** Incremented on every SyncBounties. */
    public static volatile int bountySyncs;
    /** Incremented each time the tracker HUD draws. */
    public static volatile int hudDraws;
    /** The last decoded daily quest pool. */
    public static volatile List<?> lastDailyQuests = List.of();

    /** Outgoing payload sender, set during client network setup; a no-op until then. */
    private static java.util.function.Consumer<CustomPacketPayload> sender = p -> {};

    /**
     * Replaces the hook for every later send; until this is called, send() drops payloads
     * silently.
     */
    public static void setSender(java.util.function.Consumer<CustomPacketPayload> s) {
        sender = s;
    }

    public static void send(CustomPacketPayload payload) {
        sender.accept(payload);
    }

    public static void setSettings(Payloads.SyncSettings s) {
        settings = s;
    }

    /** Transient state cleared on play-session end (called by
     *  {@link ClientEvents#onDisconnect}). */
    public static void reset() {
        // DATA is final and shared, so it is emptied rather than reassigned.
        DATA.replaceActiveBounties(List.of());
        DATA.setCurrentDailyQuests(List.of());
        // enabled defaults true — an off flag must not leak across servers.
        DATA.setNotificationsEnabled(true);
        // Entity ids belong to the level just left and would point at unrelated entities
        // elsewhere.
        BOSS_ENTITIES.clear();
        // Getters fall back to the local config until the next server sends its settings.
        settings = null;
        // a stale pre-disconnect pool would otherwise leak into the next world
        lastDailyQuests = List.of();
    }
}
