// Stand-in for the game's villager trade screen: a panel with the title, the trade list box and the inventory slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends Screen {
    /**
     * The menu and inventory are ignored, so no trades or items are shown, unlike the game's
     * screen.
     */
    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = (width - 276) / 2, y = (height - 166) / 2;
        graphics.fill(x, y, x + 276, y + 166, 0xFF555555);
        graphics.fill(x + 1, y + 1, x + 275, y + 165, 0xFFC6C6C6);
        graphics.text(font, title, x + 8, y + 6, 0xFF404040);
        graphics.fill(x + 5, y + 16, x + 93, y + 160, 0xFF8B8B8B);
        for (int i = 0; i < 36; i++) {
            int sx = x + 107 + i % 9 * 18, sy = y + 84 + i / 9 * 18 + (i >= 27 ? 4 : 0);
            graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
            graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
        }
    }

    @Override public boolean isPauseScreen() { return false; }
}
