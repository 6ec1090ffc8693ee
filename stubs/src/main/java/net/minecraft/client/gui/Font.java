// Stand-in for the game's font: a fixed advance per character (formatting codes take no room), drawn with a small
// monospaced face.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;

public class Font {
    public static final int ADVANCE = 6;
    final java.awt.Font face = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    public int width(String text) { return ChatFormatting.stripFormatting(text).length() * ADVANCE; }
}
