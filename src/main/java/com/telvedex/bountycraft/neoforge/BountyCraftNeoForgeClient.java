/*
 * Sets up the client side of the mod. It installs the incoming-packet handler and the outgoing
 * send function into shared code, registers the bounty GUI key on the mod bus, and forwards client
 * tick, HUD render, screen init and logout events to shared client code.
 */
package com.telvedex.bountycraft.neoforge;

import com.telvedex.bountycraft.client.ClientEvents;
import com.telvedex.bountycraft.client.ClientPacketHandlers;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.client.KeyBindings;
import com.telvedex.bountycraft.client.gui.Gfx;
import com.telvedex.bountycraft.client.hud.BountyHudOverlay;
import com.telvedex.bountycraft.network.ClientBound;

import net.minecraft.client.gui.components.Button;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

/**
 * NeoForge client-side hooks. Initialised from {@link BountyCraftNeoForge} only when the
 * physical client is present, so no {@code net.minecraft.client} type is touched on a dedicated
 * server. All client logic is shared via {@link ClientEvents} / {@link KeyBindings}.
 */
final class BountyCraftNeoForgeClient {
    private BountyCraftNeoForgeClient() {}

    static void init(IEventBus modBus) {
        // After this call, payloads the server sends through ClientBound are dispatched to
        // ClientPacketHandlers.
        ClientBound.setHandler(ClientPacketHandlers::handle);
        // Client code sends through ClientState, and this sender pushes each payload onto the
        // connection to the server.
        ClientState.setSender(p -> ClientPacketDistributor.sendToServer(p));

        modBus.addListener((RegisterKeyMappingsEvent e) -> e.register(KeyBindings.OPEN_BOUNTY_GUI));

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener((ClientTickEvent.Post e) -> ClientEvents.onClientTick());
        bus.addListener((RenderGuiEvent.Post e) -> BountyHudOverlay.render(new Gfx(e.getGuiGraphics())));
        bus.addListener((ScreenEvent.Init.Post e) -> {
            // villagerButton returns null for screens that get no button, so only a real button is
            // added as a widget.
            Button button = ClientEvents.villagerButton(e.getScreen());
            if (button != null) {
                e.addListener(button);
            }
        });
        // Fires as the client leaves a server, so shared client code can react to the disconnect.
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> ClientEvents.onDisconnect());
    }
}
