package com.telvedex.bountycraft.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Thin wrappers around the client calls the mod uses for screens and the HUD, so they all go
 * through one place.
 */
public final class ClientCompat {
    private ClientCompat() {}

    /** The open screen, or null while the player is in the world with no screen. */
    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /**
     * Opens the screen in place of the current one. Null closes the current screen and returns to
     * the world.
     */
    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    /** True while the player has hidden the HUD (F1); the overlay then draws nothing. */
    public static boolean hudHidden() {
        return Minecraft.getInstance().options.hideGui;
    }
}
