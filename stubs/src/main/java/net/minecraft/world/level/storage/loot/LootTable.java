// Stand-in for the game's loot table, only named by key here.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {}
}
