package com.telvedex.bountycraft.client.gui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Thin wrapper over the vanilla GUI graphics that the screens and the HUD draw through, so the
 * drawing calls all go through one place. Coordinates are GUI-scaled pixels; colours are ARGB.
 */
public final class Gfx {
    private final GuiGraphicsExtractor graphics;

    public Gfx(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    /** Fills the box from (x1, y1) to (x2, y2), the far edges excluded. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    /** Vertical gradient: top colour at y1, bottom colour at y2. Alpha is kept, so fades work. */
    public void gradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        graphics.fillGradient(x1, y1, x2, y2, top, bottom);
    }

    public void text(Font font, String text, int x, int y, int color) {
        graphics.text(font, text, x, y, opaque(color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        graphics.text(font, text, x, y, opaque(color));
    }

    /**
     * Clips everything drawn until {@link #endScissor()} to the box. Every scissor must be ended,
     * or the clip stays on for the rest of the frame.
     */
    public void scissor(int x1, int y1, int x2, int y2) {
        graphics.enableScissor(x1, y1, x2, y2);
    }

    public void endScissor() {
        graphics.disableScissor();
    }

    /** Draws the item icon, 16x16, with its top-left corner at (x, y). */
    public void item(ItemStack stack, int x, int y) {
        graphics.item(stack, x, y);
    }

    /** Shows the lines as a tooltip at the mouse; it is drawn over the rest of the frame. */
    public void tooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        graphics.tooltip(font, lines, mouseX, mouseY);
    }

    /**
     * Text colours are often written as plain RGB (0xFFAA00). With no alpha byte the text would be
     * invisible, so such a colour is drawn fully opaque.
     */
    private static int opaque(int color) {
        return (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
    }
}
