// Stand-in for the game's button widget: label, bounds, active and visible flags, a tooltip, and the action a
// click or key press runs.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button implements GuiEventListener {
    public interface OnPress { void onPress(Button button); }

    private final Component message;
    private final OnPress onPress;
    private int x, y;
    private final int width, height;
    private Tooltip tooltip;
    public boolean active = true;
    public boolean visible = true;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getHeight() { return height; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    /** Runs the button's action (a click, or Return/Space while focused). */
    public void onPress(KeyEvent input) { onPress.onPress(this); }

    /**
     * Only visibility counts here; the game's widget also needs the button active for the mouse to
     * count as over it.
     */
    public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    public boolean mouseClicked(MouseButtonEvent event) {
        // Any mouse button presses it; the game's widget answers only the left button and also
        // plays a click sound.
        if (!active || !isMouseOver(event.x(), event.y())) return false;
        onPress(null);
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        boolean hovered = isMouseOver(mouseX, mouseY);
        g.fill(x, y, x + width, y + height, hovered && active ? 0xFFFFFFFF : 0xFF000000);
        g.fillGradient(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF8A8A8A : 0xFF3A3A3A, active ? 0xFF5A5A5A : 0xFF2A2A2A);
        var font = Minecraft.getInstance().font;
        g.text(font, message, x + (width - font.width(message.getString())) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (hovered && tooltip != null) {
            List<Component> lines = new ArrayList<>();
            for (String line : tooltip.message().getString().split("\n", -1)) lines.add(Component.literal(line));
            g.tooltip(font, lines, mouseX, mouseY);
        }
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(message, onPress, x, y, width, height); }
    }
}
