/*
 * Client-only Forge wiring, started from BountyCraftForge on a client distribution. It sends
 * incoming payloads to ClientPacketHandlers and outgoing ones through the shared channel, and
 * forwards tick, HUD, villager screen and logout events to the client classes. Boss scales from
 * ClientState.BOSS_SCALES are applied both when drawing and when sizing entities, and an entry is
 * removed when its entity leaves a level where m_5776_ is true.
 */
package com.telvedex.bountycraft.forge;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.client.ClientEvents;
import com.telvedex.bountycraft.client.ClientPacketHandlers;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.client.KeyBindings;
import com.telvedex.bountycraft.client.SelfTest;
import com.telvedex.bountycraft.client.gui.Gfx;
import com.telvedex.bountycraft.client.hud.BountyHudOverlay;
import com.telvedex.bountycraft.network.ClientBound;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.components.Button;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

final class BountyCraftForgeClient {
    private BountyCraftForgeClient() {}

    // Scales already logged during a self-test.
    private static final Set<Float> loggedBossDraw = new HashSet<>();

    static void init(IEventBus modBus) {
        // Incoming server payloads reach ClientBound, and ClientState sends by wrapping its
        // payload in the same Envelope that the server decodes.
        ClientBound.setHandler(ClientPacketHandlers::handle);
        ClientState.setSender(payload ->
                BountyCraftForge.CHANNEL.sendToServer(new BountyCraftForge.Envelope(payload)));
        // Key mappings are registered on the mod bus, unlike the game-bus listeners below.
        modBus.addListener((RegisterKeyMappingsEvent e) -> e.register(KeyBindings.OPEN_BOUNTY_GUI));

        var bus = MinecraftForge.EVENT_BUS;
        bus.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) ClientEvents.onClientTick();
        });
        bus.addListener((RenderGuiEvent.Post e) -> BountyHudOverlay.render(new Gfx(e.getGuiGraphics())));
        bus.addListener((ScreenEvent.Init.Post e) -> {
            // Bounty button on the villager screen.
            Button button = ClientEvents.villagerButton(e.getScreen());
            // A null button means nothing is added to this screen.
            if (button != null) e.addListener(button);
        });

        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> ClientEvents.onDisconnect());

        // Bosses draw at their synced scale.
        bus.addListener(EventPriority.NORMAL, false, RenderLivingEvent.Pre.class, e -> {
            Float scale = ClientState.BOSS_SCALES.get(e.getEntity().m_19879_());
            // Scale 1 is skipped because it would change nothing. The pose stack is scaled evenly
            // on all three axes, so a scale of 2 doubles the drawn model's height, width and
            // depth.
            if (scale != null && scale != 1.0f) {
                e.getPoseStack().m_85841_(scale, scale, scale);
                if (SelfTest.ENABLED && loggedBossDraw.add(scale)) {
                    BountyCraft.LOGGER.info("[selftest] boss drawn at scale {}", scale);
                }
            }
        });
        // Client-side sizes come from the synced scale map.
        bus.addListener((EntityEvent.Size e) -> {
            // This listener acts only where m_5776_ is true, the opposite of the server listener,
            // so each side sizes bosses from its own source.
            if (e.getEntity().m_9236_() == null || !e.getEntity().m_9236_().m_5776_()) return;
            Float scale = ClientState.BOSS_SCALES.get(e.getEntity().m_19879_());
            if (scale != null) BountyCraftForge.scaleSize(e, scale);
        });
        bus.addListener((EntityLeaveLevelEvent e) -> {
            // Removing the entry by entity id keeps the map from holding scales for entities that
            // have left the level.
            if (e.getLevel().m_5776_()) ClientState.BOSS_SCALES.remove(e.getEntity().m_19879_());
        });
    }
}
