// Stand-in for the game's GUI painter: fills, gradients, text, scissor, items as blank placeholder squares and
// tooltips, painted into one frame image in GUI coordinates. A tooltip is painted last, over everything. The text
// painted is also kept, a line per call, for tests and the log.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Graphics2D g;
    private final List<String> texts;
    private final int width;
    private final int height;
    private final Deque<Shape> scissors = new ArrayDeque<>();
    private Runnable tooltip;

    public GuiGraphicsExtractor(BufferedImage image, List<String> texts) {
        this.g = image.createGraphics();
        this.texts = texts;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A vertical gradient from the top colour to the bottom one. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** One line of text with a shadow; section-sign codes change the colour. A colour with alpha 0 draws nothing. */
    public int text(Font font, String text, int x, int y, int color) {
        int argb = color;
        texts.add(ChatFormatting.stripFormatting(text));
        g.setFont(font.face);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                ChatFormatting f = ChatFormatting.getByCode(text.charAt(++i));
                if (f == ChatFormatting.RESET) argb = color;
                else if (f != null && f.isColor()) argb = color & 0xFF000000 | f.getColor();
                continue;
            }
            String s = String.valueOf(c);
            g.setColor(new Color(argb & 0xFF000000 | (argb & 0xFCFCFC) >> 2, true));
            g.drawString(s, x + 1, y + 8);
            g.setColor(new Color(argb, true));
            g.drawString(s, x, y + 7);
            x += Font.ADVANCE;
        }
        return x;
    }

    /** A component's parts, each in its own style's colour or else the one it is inside. */
    public int text(Font font, Component text, int x, int y, int color) {
        Integer own = text.getStyle().color();
        int argb = own == null ? color : color & 0xFF000000 | own;
        x = text(font, text.contents(), x, y, argb);
        for (Component part : text.getSiblings()) x = text(font, part, x, y, argb);
        return x;
    }

    /** Clips what follows to the box (inside any box already set) until disableScissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(g.getClip() == null ? new java.awt.Rectangle(0, 0, width, height) : g.getClip());
        g.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() { g.setClip(scissors.isEmpty() ? null : scissors.pop()); }

    /** An item is a blank 16x16 placeholder square. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF373737);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF9A9A9A);
    }

    /** Shows the lines in a box next to the mouse once the rest of the frame is painted. */
    public void tooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltip = () -> {
            int w = 0;
            for (Component line : lines) w = Math.max(w, font.width(line.getString()));
            int h = lines.size() * 10 - 2;
            int x = Math.max(4, Math.min(mouseX + 12, width - w - 4)), y = Math.max(4, Math.min(mouseY - 12, height - h - 4));
            fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
            fill(x - 3, y - 3, x + w + 3, y - 2, 0xFF5000FF);
            fill(x - 3, y + h + 2, x + w + 3, y + h + 3, 0xFF28007F);
            for (int i = 0; i < lines.size(); i++) text(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF);
        };
    }

    /** The host ends the frame: the tooltip goes on top. */
    public void finish() {
        g.setClip(null);
        if (tooltip != null) tooltip.run();
        g.dispose();
    }
}
