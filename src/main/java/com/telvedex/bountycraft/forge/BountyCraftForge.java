/*
 * Wires BountyCraft into Forge. The constructor hands a ForgePlatform and the config directory to
 * BountyCraft.init, fills the payload maps, starts the client setup on a client distribution, and
 * forwards Forge game events to the shared event classes. Every payload crosses one SimpleChannel
 * inside an Envelope. encode writes the payload id and then the codec's bytes, decode reads the id
 * back to pick the codec, and handle routes the result to ClientBound or to the server handler for
 * that id. Bosses are resized through EntityEvent.Size from their MobData scale, and scaleSize is
 * shared with the client class.
 */
package com.telvedex.bountycraft.forge;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.command.BountyCommands;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.event.BossEvents;
import com.telvedex.bountycraft.event.BountyEvents;
import com.telvedex.bountycraft.event.RefreshSystem;
import com.telvedex.bountycraft.event.StructureEvents;
import com.telvedex.bountycraft.network.ClientBound;
import com.telvedex.bountycraft.network.Payloads;
import com.telvedex.bountycraft.network.compat.CustomPacketPayload;
import com.telvedex.bountycraft.network.compat.StreamCodec;
import com.telvedex.bountycraft.platform.Platform;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("bountycraft")
public class BountyCraftForge {

    /**
     * Platform hooks called by the shared code; both network methods read CHANNEL and CODECS,
     * which the constructor fills through registerPayloads.
     */
    static final class ForgePlatform implements Platform {
        @Override public String loaderName() { return "Forge"; }

        @Override
        public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
            // Wrapping the payload in an Envelope lets the single registered message type carry
            // any payload, and the PLAYER target sends it to this one connection.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Envelope(payload));
        }

        @Override
        public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
            // Returns false for a payload id missing from CODECS and for a connection whose remote
            // side does not report this channel, so callers can skip a send that encode could not
            // handle.
            return CODECS.containsKey(type.id())
                    && CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
        }
    }

    // The one Forge channel behind every BountyCraft payload; each payload travels inside an
    // envelope and is encoded with the codec registered for its id.
    private static final String PROTOCOL = "1";
    /**
     * Both sides must report exactly PROTOCOL; the equals predicates reject any other version
     * string.
     */
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Ids.mod("main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Carrier for the one message type; the payload's own type id selects its codec in encode and
     * decode.
     */
    record Envelope(CustomPacketPayload payload) {}

    // Decode/handle registries, built from the Payloads lists.
    private static final Map<ResourceLocation, StreamCodec<? super FriendlyByteBuf, ?>> CODECS = new HashMap<>();
    /**
     * Only client-to-server entries get a handler; server-to-client payloads are routed to
     * ClientBound in handle instead.
     */
    private static final Map<ResourceLocation, BiConsumer<ServerPlayer, CustomPacketPayload>> SERVER_HANDLERS = new HashMap<>();

    public BountyCraftForge() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // BountyCraft.init runs before the payloads are registered and before any listener is
        // added, so the shared code already has its platform when the first event arrives.
        BountyCraft.init(new ForgePlatform(), FMLPaths.CONFIGDIR.get());
        registerPayloads();

        // The client-only listeners live in a separate class that is reached only on a client
        // distribution.
        if (FMLEnvironment.dist.isClient()) BountyCraftForgeClient.init(modBus);

        var bus = MinecraftForge.EVENT_BUS;
        bus.addListener((ServerStartingEvent e) -> BountyCraft.onServerStarting(e.getServer()));
        bus.addListener((ServerStoppedEvent e) -> BountyCraft.onServerStopped(e.getServer()));
        bus.addListener((TickEvent.ServerTickEvent e) -> {
            // Tick events fire in both START and END phases; filtering to END runs each hook once
            // per tick.
            if (e.phase == TickEvent.Phase.END) RefreshSystem.onServerTick(e.getServer());
        });
        bus.addListener((TickEvent.PlayerTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer sp) BossEvents.onPlayerTick(sp);
        });
        bus.addListener((LivingDeathEvent e) -> {
            // Bounty handling on death runs only for levels where m_5776_ is false, the side where
            // BossScale reads MobData rather than the client lookup.
            if (!e.getEntity().m_9236_().m_5776_()) BountyEvents.onLivingDeath(e.getEntity(), e.getSource());
        });
        // Boss invulnerability: the cancellable LivingAttackEvent drops the damage entirely.
        bus.addListener((LivingAttackEvent e) -> {
            // Cancelling here stops the attack before any LivingDamageEvent is posted, so blocked
            // hits never reach the damage listener below.
            if (BossEvents.shouldCancelDamage(e.getEntity(), e.getSource())) e.setCanceled(true);
        });
        // Damage that actually lands, seen last.
        bus.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, e -> {
            // receiveCanceled is false, so damage that another listener cancelled is not passed to
            // onLivingDamaged.
            if (!e.getEntity().m_9236_().m_5776_()) BountyEvents.onLivingDamaged(e.getEntity(), e.getSource());
        });
        bus.addListener((PlayerEvent.StartTracking e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) BossEvents.onStartTracking(e.getTarget(), sp);
        });
        bus.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) StructureEvents.onRightClickBlock(sp, e.getPos());
        });
        bus.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) RefreshSystem.onPlayerLogin(sp);
        });
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) RefreshSystem.onPlayerLogout(sp);
        });
        bus.addListener((PlayerEvent.Clone e) -> {
            // Clone hands over the new ServerPlayer that replaces the old one, and that new player
            // is what onPlayerRespawn receives.
            if (e.getEntity() instanceof ServerPlayer sp) BountyEvents.onPlayerRespawn(sp);
        });
        bus.addListener((PlayerWakeUpEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer sp) RefreshSystem.onPlayerWake(sp);
        });
        bus.addListener((RegisterCommandsEvent e) -> BountyCommands.register(e.getDispatcher()));

        // Server-side bosses take their scaled size.
        bus.addListener((EntityEvent.Size e) -> {
            // This listener does nothing where m_5776_ is true; that side is sized by the client
            // class from its synced scale map.
            if (e.getEntity().m_9236_() == null || e.getEntity().m_9236_().m_5776_()) return;
            var d = MobData.peek(e.getEntity());
            // Zero and negative scales are ignored here, and scaleSize returns early for 1, so
            // only a real resize changes the event.
            if (d != null && d.boss && d.scale > 0f) scaleSize(e, d.scale);
        });

        // A boss joining a server level recomputes its dimensions so the scaled size applies.
        bus.addListener((EntityJoinLevelEvent e) -> {
            if (!e.getLevel().m_5776_() && MobData.isBoss(e.getEntity())) {
                e.getEntity().m_6210_();
            }
        });
    }

    /** Scales the new size and keeps the eye height proportional to it. */
    static void scaleSize(EntityEvent.Size e, float scale) {
        // Scale 1 leaves the event untouched. Passing false to setNewSize keeps it from
        // recomputing the eye height, which is then set to the scaled value read beforehand.
        if (scale == 1.0f) return;
        // Example: eye height 1.62 at scale 2 becomes 3.24, and the size is doubled to match.
        float eye = e.getNewEyeHeight() * scale;
        e.setNewSize(e.getNewSize().m_20388_(scale), false);
        e.setNewEyeHeight(eye);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerPayloads() {
        // Both directions share one id map; if an id appeared in both lists, the client-to-server
        // codec would win because that loop runs second.
        for (var entry : Payloads.SERVER_TO_CLIENT) CODECS.put(entry.type().id(), entry.codec());
        for (var entry : Payloads.CLIENT_TO_SERVER) {
            CODECS.put(entry.type().id(), entry.codec());
            // The raw cast drops the handler's payload type; handle only looks a handler up by the
            // payload's own id.
            SERVER_HANDLERS.put(entry.type().id(), (BiConsumer) entry.handler());
        }
        // One message type carries every payload in both directions.
        CHANNEL.messageBuilder(Envelope.class, 0)
                .encoder(BountyCraftForge::encode)
                .decoder(BountyCraftForge::decode)
                .consumerMainThread(BountyCraftForge::handle)
                .add();
    }

    @SuppressWarnings("unchecked")
    private static void encode(Envelope msg, FriendlyByteBuf buf) {
        // Writing the id first lets decode choose the codec before reading the body; the cast
        // relies on the codec registered for this id matching the payload's class.
        var id = msg.payload().type().id();
        buf.m_130085_(id);
        ((StreamCodec<? super FriendlyByteBuf, CustomPacketPayload>) CODECS.get(id)).encode(buf, msg.payload());
    }

    private static Envelope decode(FriendlyByteBuf buf) {
        var id = buf.m_130281_();
        var codec = CODECS.get(id);
        // The body length of an unregistered id is unknown, so decoding stops with an exception
        // instead of skipping it.
        if (codec == null) throw new IllegalArgumentException("Unknown BountyCraft payload " + id);
        return new Envelope((CustomPacketPayload) codec.decode(buf));
    }

    private static void handle(Envelope msg, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        // The side receiving the packet decides how it is handled.
        if (c.getDirection().getReceptionSide().isClient()) {
            ClientBound.handle(msg.payload());
        } else {
            var sender = c.getSender();
            var h = SERVER_HANDLERS.get(msg.payload().type().id());
            // A payload arriving without a sender, or with no registered handler (such as one from
            // the server-to-client list), is dropped without any response.
            if (sender != null && h != null) h.accept(sender, msg.payload());
        }
    }
}
