/*
 * Client entry point that wires the shared client code into Fabric. It installs the outgoing
 * packet sender, routes every server-to-client payload to ClientPacketHandlers, and registers the
 * bounty GUI key, the HUD tracker, a per-tick hook, a button added to villager screens and cleanup
 * on disconnect.
 */
package com.telvedex.bountycraft.fabric;

import com.telvedex.bountycraft.client.ClientEvents;
import com.telvedex.bountycraft.client.ClientPacketHandlers;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.client.KeyBindings;
import com.telvedex.bountycraft.client.gui.Gfx;
import com.telvedex.bountycraft.client.hud.BountyHudOverlay;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.network.Payloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class BountyCraftFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Installed first, so ClientState can send packets from any handler registered below.
        ClientState.setSender(ClientPlayNetworking::send);

        for (Payloads.S2C<?> e : Payloads.SERVER_TO_CLIENT) {
            registerReceiver(e);
        }

        KeyMappingHelper.registerKeyMapping(KeyBindings.OPEN_BOUNTY_GUI);

        // addLast draws the tracker after the other HUD elements, so it appears on top; Gfx wraps
        // the Fabric graphics object for the shared rendering code.
        HudElementRegistry.addLast(Ids.mod("bounty_tracker"), (graphics, delta) ->
                BountyHudOverlay.render(new Gfx(graphics)));

        ClientTickEvents.END_CLIENT_TICK.register(client -> ClientEvents.onClientTick());

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // villagerButton returns null for screens that get no button, and only a non-null
            // button is added to the screen's widgets.
            Button button = ClientEvents.villagerButton(screen);
            if (button != null) Screens.getWidgets(screen).add(button);
        });

        // Runs on any disconnect, including kicks and lost connections.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                ClientEvents.onDisconnect());
    }

    /**
     * Every payload type goes to the same handler; the type parameter only ties each type to its
     * payload.
     */
    private static <T extends CustomPacketPayload> void registerReceiver(Payloads.S2C<T> e) {
        ClientPlayNetworking.registerGlobalReceiver(e.type(),
                (payload, context) -> ClientPacketHandlers.handle(payload));
    }
}
