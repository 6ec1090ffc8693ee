/*
 * Routes each server-to-client payload to a handler chosen by its payload type, using one static
 * map filled once at class load. After registering its handlers, the static block checks that
 * every type listed in Payloads.SERVER_TO_CLIENT has one, so a missing handler fails class
 * initialisation instead of surfacing when a packet arrives. Bounty and quest payloads are decoded
 * against the current client level's registries, written into ClientState, and then pushed to
 * whichever bounty screen is open. Boss, notification and settings payloads update ClientState
 * directly.
 */
package com.telvedex.bountycraft.client;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.client.gui.BountySelectionScreen;
import com.telvedex.bountycraft.client.gui.BountyTrackerScreen;
import com.telvedex.bountycraft.compat.LegacyItems;
import com.telvedex.bountycraft.network.Payloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;

/**
 * Client-side handlers for S2C payloads (server state sync). Decoding happens against
 * the live client level's registry access.
 */
public final class ClientPacketHandlers {
    private ClientPacketHandlers() {}

    /**
     * Keyed by payload type; each value casts the generic payload back to the type its handler
     * expects.
     */
    private static final Map<CustomPacketPayload.Type<?>, Consumer<CustomPacketPayload>> HANDLERS = new HashMap<>();

    private static <T extends CustomPacketPayload> void on(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
        // The unchecked cast holds because handle looks up by payload.type(), so a payload only
        // reaches the handler registered under its own type.
        HANDLERS.put(type, p -> handler.accept((T) p));
    }

    static {
        on(Payloads.SyncBounties.TYPE, ClientPacketHandlers::syncBounties);
        on(Payloads.SyncDailyQuests.TYPE, ClientPacketHandlers::syncDailyQuests);
        // Records the boss entity id for its bounty even when no level is loaded; the entity
        // lookup only feeds the self-test log line.
        on(Payloads.SyncBossData.TYPE, p -> {
            ClientState.BOSS_ENTITIES.put(p.bountyId(), p.entityId());
            ClientLevel level = Minecraft.getInstance().level;
            Entity entity = level == null ? null : level.getEntity(p.entityId());
            if (SelfTest.ENABLED) {
                BountyCraft.LOGGER.info("[selftest] boss sync entity={} bounty={} scale={} box={}",
                        p.entityId(), p.bountyId(), p.scale(),
                        entity == null ? "none"
                                : String.format(Locale.ROOT, "%.2fx%.2f", entity.getBbWidth(), entity.getBbHeight()));
            }
        });
        on(Payloads.SyncNotificationSettings.TYPE,
                p -> ClientState.DATA.setNotificationsEnabled(p.enabled()));
        on(Payloads.SyncSettings.TYPE, ClientState::setSettings);

        // Fail fast if any server-to-client payload has no handler.
        for (Payloads.S2C<?> e : Payloads.SERVER_TO_CLIENT) {
            if (!HANDLERS.containsKey(e.type())) {
                throw new IllegalStateException("No client handler for " + e.type().id());
            }
        }
    }

    /**
     * A payload whose type has no entry is logged and dropped rather than thrown on.
     */
    public static void handle(CustomPacketPayload payload) {
        Consumer<CustomPacketPayload> h = HANDLERS.get(payload.type());
        if (h == null) {
            BountyCraft.LOGGER.error("No client handler for {}", payload.type().id());
            return;
        }
        h.accept(payload);
    }

    /** Bounty lists arrive as NBT tags; decode them against the live client level's registry access.
     *  Returns an empty list when there is no level. */
    private static List<Bounty> decode(List<CompoundTag> tags) {
        Minecraft mc = Minecraft.getInstance();
        List<Bounty> out = new ArrayList<>(tags.size());
        // With no level every sync decodes to an empty list, so a SyncBounties arriving then
        // clears the active bounties.
        if (mc.level == null) return out;
        HolderLookup.Provider registries = mc.level.registryAccess();
        for (CompoundTag tag : tags) {
            out.add(Bounty.deserializeNBT(tag, registries, LegacyItems.CURRENT));
        }
        return out;
    }

    private static void syncBounties(Payloads.SyncBounties p) {
        ClientState.DATA.replaceActiveBounties(decode(p.bounties()));
        // Counter that SelfTest compares before and after a request to see that a sync came back.
        ClientState.bountySyncs++;
        if (ClientCompat.screen() instanceof BountySelectionScreen s) {
            s.refreshBountyCount();
        }
        // The open tracker list follows the bounty set directly.
        if (ClientCompat.screen() instanceof BountyTrackerScreen t) {
            t.onBountiesSynced(ClientState.DATA.getActiveBounties());
        }
    }

    private static void syncDailyQuests(Payloads.SyncDailyQuests p) {
        List<Bounty> quests = decode(p.quests());
        // Kept as an unmodifiable copy for SelfTest; the open selection screen gets the decoded
        // list with the server's refresh count.
        ClientState.lastDailyQuests = List.copyOf(quests);
        ClientState.dailyQuestSyncs++;
        if (ClientCompat.screen() instanceof BountySelectionScreen s) {
            s.updateAvailableBounties(quests, p.refreshCount());
        }
    }
}
