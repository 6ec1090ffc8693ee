// Stand-in host: the moments at which the game's client calls the loader; a loader with a client part implements
// them (the running one is Hooks.current).
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public interface ClientHooks {
    static ClientHooks current() { return Hooks.current instanceof ClientHooks c ? c : new ClientHooks() {}; }

    /** The client starts, before anyone joins through it: the loader runs the mod's client entrypoints. */
    default void startClient(Minecraft client) {}
    default void clientTickEnd(Minecraft client) {}
    /** The HUD part of a frame. */
    default void hud(GuiGraphicsExtractor graphics) {}
    default void screenInit(Minecraft client, Screen screen) {}
    default void clientDisconnect(Minecraft client) {}
}
