// Stand-in for the game's villager trade menu, as the client makes it (an id and the player's inventory); no
// merchant or trades behind it.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MerchantMenu {
    public MerchantMenu(int containerId, Inventory inventory) {}
}
