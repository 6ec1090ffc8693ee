/*
 * Connects the loader-neutral bounty logic to NeoForge. The constructor first initialises the
 * common code with a NeoForge platform adapter and the config directory. It then subscribes
 * lambdas on the game event bus, most of which drop client-side or non-server players before
 * forwarding to the shared handlers. Payloads from the Payloads lists are registered on the mod
 * bus, with server-to-client ones routed to ClientBound and client-to-server ones to each entry's
 * own handler. Client-only hooks are added only when the physical client is present.
 */
package com.telvedex.bountycraft.neoforge;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.command.BountyCommands;
import com.telvedex.bountycraft.event.BossEvents;
import com.telvedex.bountycraft.event.BountyEvents;
import com.telvedex.bountycraft.event.RefreshSystem;
import com.telvedex.bountycraft.event.StructureEvents;
import com.telvedex.bountycraft.network.ClientBound;
import com.telvedex.bountycraft.network.Payloads;
import com.telvedex.bountycraft.platform.Platform;
import com.telvedex.bountycraft.player.PlayerBountyData;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge entry point. Everything loader-specific — event subscriptions, payload registration,
 * client hooks, the {@link Platform} implementation — lives here; all game logic is delegated to the
 * common {@link BountyCraft} code.
 */
@Mod("bountycraft")
public class BountyCraftNeoForge {
    public BountyCraftNeoForge(IEventBus modBus, Dist dist) {
        // Initialisation happens before any listener is registered, so none of the handlers below
        // can fire ahead of it.
        BountyCraft.init(new NeoPlatform(), FMLPaths.CONFIGDIR.get());
        // Payload registration goes on the mod bus rather than NeoForge.EVENT_BUS because
        // RegisterPayloadHandlersEvent is posted on the mod bus.
        modBus.addListener(BountyCraftNeoForge::registerPayloads);

        if (dist.isClient()) {
            BountyCraftNeoForgeClient.init(modBus);
        }

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener((ServerStartingEvent e) -> BountyCraft.onServerStarting(e.getServer()));
        bus.addListener((ServerStoppedEvent e) -> BountyCraft.onServerStopped(e.getServer()));
        // The Post phase runs once per server tick after that tick's world update.
        bus.addListener((ServerTickEvent.Post e) -> RefreshSystem.onServerTick(e.getServer()));
        // Player ticks fire on both logical sides; the ServerPlayer pattern keeps only server-side
        // players.
        bus.addListener((PlayerTickEvent.Post e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                BossEvents.onPlayerTick(sp);
            }
        });
        bus.addListener((LivingDeathEvent e) -> {
            // Death events can also fire in a client level, so only server-side deaths reach the
            // bounty handler.
            if (!e.getEntity().level().isClientSide()) {
                BountyEvents.onLivingDeath(e.getEntity(), e.getSource());
            }
        });
        // No side check here. Cancelling the incoming-damage event stops the hit before armour or
        // health are touched.
        bus.addListener((LivingIncomingDamageEvent e) -> {
            if (BossEvents.shouldCancelDamage(e.getEntity(), e.getSource())) {
                e.setCanceled(true);
            }
        });
        // The Post event follows applied damage, so hits cancelled above never reach
        // onLivingDamaged.
        bus.addListener((LivingDamageEvent.Post e) -> {
            if (!e.getEntity().level().isClientSide()) {
                BountyEvents.onLivingDamaged(e.getEntity(), e.getSource());
            }
        });
        // StartTracking fires when the player starts receiving updates for another entity, for
        // example when it comes into range. The tracked entity is passed as the target.
        bus.addListener((PlayerEvent.StartTracking e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                BossEvents.onStartTracking(e.getTarget(), sp);
            }
        });
        bus.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                StructureEvents.onRightClickBlock(sp, e.getPos());
            }
        });
        bus.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                RefreshSystem.onPlayerLogin(sp);
            }
        });
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                RefreshSystem.onPlayerLogout(sp);
            }
        });
        // The respawned player is a new entity; its bounty data is carried over from the old one.
        bus.addListener((PlayerEvent.Clone e) ->
                PlayerBountyData.of(e.getEntity()).copyFrom(PlayerBountyData.of(e.getOriginal())));
        // Respawn fires after the Clone copy above, so onPlayerRespawn already sees the
        // carried-over bounty data.
        bus.addListener((PlayerEvent.PlayerRespawnEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                BountyEvents.onPlayerRespawn(sp);
            }
        });
        bus.addListener((PlayerWakeUpEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) {
                RefreshSystem.onPlayerWake(sp);
            }
        });
        // Commands are registered whenever the dispatcher is rebuilt, for example on server start
        // or reload.
        bus.addListener((RegisterCommandsEvent e) -> BountyCommands.register(e.getDispatcher()));
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload shares version "1"; a peer registering a different version for this
        // namespace is not treated as compatible.
        PayloadRegistrar r = event.registrar("1");
        for (Payloads.S2C<?> e : Payloads.SERVER_TO_CLIENT) {
            registerS2C(r, e);
        }
        for (Payloads.C2S<?> e : Payloads.CLIENT_TO_SERVER) {
            registerC2S(r, e);
        }
    }

    /**
     * The generic helper binds T, so the type, codec and handler agree on one payload class, which
     * the wildcard loop variable alone cannot express.
     */
    private static <T extends CustomPacketPayload> void registerS2C(PayloadRegistrar r,
                                                                    Payloads.S2C<T> e) {
        // The context is ignored. Every server-to-client payload goes to ClientBound.handle, which
        // on the client reaches the handler installed by BountyCraftNeoForgeClient.
        r.playToClient(e.type(), e.codec(), (payload, ctx) -> ClientBound.handle(payload));
    }

    private static <T extends CustomPacketPayload> void registerC2S(PayloadRegistrar r,
                                                                    Payloads.C2S<T> e) {
        r.playToServer(e.type(), e.codec(), (payload, ctx) -> {
            // ctx.player() is the sending player; anything that is not a ServerPlayer is dropped
            // without calling the handler.
            if (ctx.player() instanceof ServerPlayer sp) {
                e.handler().accept(sp, payload);
            }
        });
    }

    /** The NeoForge implementation of the loader seam. */
    static final class NeoPlatform implements Platform {
        @Override
        public String loaderName() {
            return "NeoForge";
        }

        @Override
        public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
            PacketDistributor.sendToPlayer(player, payload);
        }

        @Override
        public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
            // This is false when the client never registered this payload's channel, for example a
            // client without the mod, so callers can skip sending.
            return player.connection.hasChannel(type);
        }
    }

}
