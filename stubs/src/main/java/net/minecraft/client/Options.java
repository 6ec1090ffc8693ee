// Stand-in for the game's client options: the key mappings and whether the GUI is hidden.
package net.minecraft.client;

public class Options {
    public KeyMapping[] keyMappings = {};
    public boolean hideGui;
}
