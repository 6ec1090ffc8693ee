// Stand-in for the game's text style: a colour and bold.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.BOLD) return new Style(color, true);
        if (f == ChatFormatting.RESET) return EMPTY;
        return f.isColor() ? new Style(f.getColor(), bold) : this;
    }
}
