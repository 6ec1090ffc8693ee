// Stand-in for the game's item list: the vanilla items the mod names, registered when this class loads.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    // Items are made first and registered at the end, so BuiltInRegistries may load from here or load this class.
    private static final List<Item> ALL = new ArrayList<>();
    public static final Item AIR = item("air", 64);
    public static final Item BELL = item("bell", 64);
    public static final Item BLAZE_ROD = item("blaze_rod", 64);
    public static final Item BOW = item("bow", 1);
    public static final Item CARROT = item("carrot", 64);
    public static final Item COMPASS = item("compass", 64);
    public static final Item CROSSBOW = item("crossbow", 1);
    public static final Item DIAMOND = item("diamond", 64);
    public static final Item DIAMOND_AXE = item("diamond_axe", 1);
    public static final Item EMERALD = item("emerald", 64);
    public static final Item ENCHANTED_BOOK = item("enchanted_book", 1);
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", 64);
    public static final Item FEATHER = item("feather", 64);
    public static final Item GOLD_INGOT = item("gold_ingot", 64);
    public static final Item GOLD_NUGGET = item("gold_nugget", 64);
    public static final Item IRON_AXE = item("iron_axe", 1);
    public static final Item IRON_INGOT = item("iron_ingot", 64);
    public static final Item LEATHER = item("leather", 64);
    public static final Item PRISMARINE_SHARD = item("prismarine_shard", 64);
    public static final Item RABBIT_HIDE = item("rabbit_hide", 64);
    public static final Item SLIME_BALL = item("slime_ball", 64);
    public static final Item SPLASH_POTION = item("splash_potion", 1);
    public static final Item SPONGE = item("sponge", 64);
    public static final Item STONE_AXE = item("stone_axe", 1);
    public static final Item STONE_SWORD = item("stone_sword", 1);
    public static final Item TRIDENT = item("trident", 1);
    public static final ByColor WOOL = new ByColor("wool");

    static {
        // Further vanilla items that configs and reward specs commonly name, without constants.
        for (String id : List.of("stone", "apple", "bread", "coal", "redstone", "golden_apple", "netherite_scrap",
                "nether_star", "book", "arrow")) item(id, 64);
        for (String id : List.of("diamond_sword", "iron_sword", "totem_of_undying", "potion")) item(id, 1);
        // Only the items made in this class are registered, so other vanilla ids that the game
        // knows fail to parse as unknown items.
        for (Item i : ALL) BuiltInRegistries.ITEM.register(i.id, i);
    }

    private Items() {}

    private static Item item(String path, int maxStackSize) {
        Item item = new Item(Identifier.withDefaultNamespace(path), maxStackSize);
        ALL.add(item);
        return item;
    }

    // One item per dye colour, e.g. minecraft:white_wool.
    public static final class ByColor {
        private final Map<DyeColor, Item> items = new EnumMap<>(DyeColor.class);

        private ByColor(String suffix) {
            for (DyeColor c : DyeColor.values()) items.put(c, item(c.getName() + "_" + suffix, 64));
        }

        public Item pick(DyeColor color) { return items.get(color); }
    }
}
