// Stand-in for the game's GUI event listener: what a screen's children are.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
