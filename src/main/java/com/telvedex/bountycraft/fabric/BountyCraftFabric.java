/*
 * Fabric entry point that connects the shared mod logic to Fabric's server events and networking.
 * onInitialize first initializes BountyCraft with a Fabric platform adapter and the config
 * directory, then registers every payload type in both directions, then hooks lifecycle, tick,
 * damage, death, entity tracking, block use, connection, respawn, sleep and command events to the
 * shared handlers. FabricPlatform is the adapter through which common code sends payloads and
 * checks whether a client can receive a payload type. Each server tick runs the refresh check
 * once, then the boss tick for each online player.
 */
package com.telvedex.bountycraft.fabric;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.command.BountyCommands;
import com.telvedex.bountycraft.event.BossEvents;
import com.telvedex.bountycraft.event.BountyEvents;
import com.telvedex.bountycraft.event.RefreshSystem;
import com.telvedex.bountycraft.event.StructureEvents;
import com.telvedex.bountycraft.network.Payloads;
import com.telvedex.bountycraft.platform.Platform;
import com.telvedex.bountycraft.player.PlayerBountyData;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

public class BountyCraftFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // The platform and config directory are handed over before any event is registered, so
        // init has finished before any handler can fire.
        BountyCraft.init(new FabricPlatform(), FabricLoader.getInstance().getConfigDir());

        // Payload types must be registered with their codecs before any of them can be sent or
        // received.
        for (Payloads.S2C<?> e : Payloads.SERVER_TO_CLIENT) registerS2C(e);
        for (Payloads.C2S<?> e : Payloads.CLIENT_TO_SERVER) registerC2S(e);

        ServerLifecycleEvents.SERVER_STARTING.register(BountyCraft::onServerStarting);
        ServerLifecycleEvents.SERVER_STOPPED.register(BountyCraft::onServerStopped);

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The refresh check runs before the per-player boss ticks in the same server tick.
            RefreshSystem.onServerTick(server);
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                BossEvents.onPlayerTick(player);
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register(BountyEvents::onLivingDeath);

        // Damage is cancelled whenever BossEvents asks for it.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !BossEvents.shouldCancelDamage(entity, source));

        // Blocked hits don't count.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseTaken, taken, blocked) -> {
            if (!blocked) BountyEvents.onLivingDamaged(entity, source);
        });

        EntityTrackingEvents.START_TRACKING.register(BossEvents::onStartTracking);

        // Only server-side players reach StructureEvents; on the client the player is not a
        // ServerPlayer, so the call is skipped.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (player instanceof ServerPlayer sp) {
                StructureEvents.onRightClickBlock(sp, hit.getBlockPos());
            }
            // PASS only observes the click, leaving vanilla handling, such as opening the chest,
            // and other callbacks to run as usual.
            return InteractionResult.PASS;
        });

        // JOIN fires once the connection is in play state, so the sync packets sent by
        // onPlayerLogin can reach the client.
        ServerPlayConnectionEvents.JOIN.register(
                (handler, sender, server) -> RefreshSystem.onPlayerLogin(handler.player));
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> RefreshSystem.onPlayerLogout(handler.player));

        // The respawned player is a new entity; its bounty data is carried over from the old one.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) ->
                PlayerBountyData.of(newPlayer).copyFrom(PlayerBountyData.of(oldPlayer)));

        // Fabric fires COPY_FROM before AFTER_RESPAWN, so the respawn handler already sees the
        // bounty data copied to the new entity.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            BountyEvents.onPlayerRespawn(newPlayer);
        });

        // onPlayerWake checks the time of day itself.
        EntitySleepEvents.STOP_SLEEPING.register((entity, pos) -> {
            if (entity instanceof ServerPlayer sp) RefreshSystem.onPlayerWake(sp);
        });

        CommandRegistrationCallback.EVENT.register(
                (dispatcher, context, environment) -> BountyCommands.register(dispatcher));
    }

    /**
     * Clientbound types only need their codec registered here; handling them is the client's job.
     */
    private static <T extends CustomPacketPayload> void registerS2C(Payloads.S2C<T> e) {
        PayloadTypeRegistry.clientboundPlay().register(e.type(), e.codec());
    }

    private static <T extends CustomPacketPayload> void registerC2S(Payloads.C2S<T> e) {
        PayloadTypeRegistry.serverboundPlay().register(e.type(), e.codec());
        // Each incoming payload is passed to its handler together with the player who sent it.
        ServerPlayNetworking.registerGlobalReceiver(e.type(), (payload, context) ->
                e.handler().accept(context.player(), payload));
    }

    static final class FabricPlatform implements Platform {
        @Override
        public String loaderName() {
            return "Fabric";
        }

        @Override
        public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
            ServerPlayNetworking.send(player, payload);
        }

        @Override
        public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
            // False when the client has not announced this payload type, e.g. a client without the
            // mod, so callers can avoid sending to it.
            return ServerPlayNetworking.canSend(player, type);
        }
    }
}
