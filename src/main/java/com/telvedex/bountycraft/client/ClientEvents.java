package com.telvedex.bountycraft.client;

import com.telvedex.bountycraft.client.gui.BountySelectionScreen;
import com.telvedex.bountycraft.client.gui.BountyTrackerScreen;
import com.telvedex.bountycraft.client.hud.BountyHudOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;

/**
 * Client-side hooks: tick, villager screen button and disconnect.
 */
public final class ClientEvents {
    private ClientEvents() {
    }

    /**
     * Client tick hook: ticks the HUD and self-test, and opens/closes the bounty GUI on J.
     */
    public static void onClientTick() {
        // Read before the player check so HUD and self-test ticks still run with no player.
        Minecraft mc = Minecraft.getInstance();
        // Runs before the null-player guard below.
        BountyHudOverlay.tick();
        SelfTest.tick();

        // With no player there is nothing to show, and J presses are not consumed here.
        if (mc.player == null) return;
        // Handles every press queued since the last tick, each as its own toggle.
        while (KeyBindings.OPEN_BOUNTY_GUI.consumeClick()) {
            if (ClientCompat.screen() instanceof BountyTrackerScreen) {
                ClientCompat.setScreen(null);
            } else if (ClientCompat.screen() == null) {
                ClientCompat.setScreen(new BountyTrackerScreen(ClientState.DATA.getActiveBounties()));
            }
        }
    }

    /**
     * Builds a "Bounties" button for the villager trade screen that opens {@link BountySelectionScreen};
     * returns {@code null} for any other screen.
     */
    public static Button villagerButton(Screen screen) {
        if (screen instanceof MerchantScreen merchantScreen) {
            // Placed right of and above centre: on a 428x240 scaled screen the 50x15 button sits
            // at x=294, y=100.
            int x = merchantScreen.width / 2 + 80;
            int y = merchantScreen.height / 2 - 20;
            return Button.builder(Component.literal("Bounties"),
                        b -> ClientCompat.setScreen(new BountySelectionScreen(merchantScreen)))
                    .bounds(x, y, 50, 15)
                    .build();
        }
        // Null tells the caller to add no button.
        return null;
    }

    /**
     * Wipes all client-side bounty state on disconnect.
     */
    public static void onDisconnect() {
        ClientState.reset();
    }
}
