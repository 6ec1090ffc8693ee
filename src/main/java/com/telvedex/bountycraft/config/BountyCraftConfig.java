/*
 * Declares every BountyCraft setting as a public static handle registered on one shared
 * Cfg.Builder, then compiles them into a single Cfg.Spec that reload loads from one named file.
 * The static initializer runs once, when the class is first used, and works section by section:
 * each push opens a named table, the define calls inside it register keys with defaults, declared
 * bounds or an element check, and the matching pop closes the table before the next one opens.
 * Only after the last pop does build produce SPEC, so every handle exists before the spec does. At
 * runtime, init records the directory and calls reload, which loads the file through the spec with
 * a migration step, logs the status text and returns it.
 */
package com.telvedex.bountycraft.config;

import com.telvedex.bountycraft.BountyCraft;

import java.nio.file.Path;
import java.util.List;

/**
 * Central configuration for BountyCraft.
 */
public class BountyCraftConfig {
    /**
     * Receives every comment, push, define and pop call in the order the static block makes them.
     * That order, not the order of the field declarations below, is the order in which sections
     * and keys are registered.
     */
    public static final Cfg.Builder BUILDER = new Cfg.Builder();
    /**
     * Assigned only by the final build call at the end of the static block. The block itself never
     * reads it, and reload depends on it being set.
     */
    public static final Cfg.Spec SPEC;

    /**
     * Joined onto configDir by reload, so the settings are read from this one file inside whatever
     * directory init was given.
     */
    public static final String FILE_NAME = "bountycraft-common.toml";
    /**
     * Null until init runs. Not final, so a later init call points reload at a new directory.
     * While it is null, reload returns a message and loads nothing.
     */
    private static Path configDir;

    // ===== QUEST GENERAL =====
    public static final Cfg.IntValue DAILY_FREE_REFRESHES;
    /**
     * Declared with only a default string and no validator, so any text passes this stage. Whether
     * it names a real item is left to the code that reads it.
     */
    public static final Cfg.StringValue REFRESH_COST_ITEM;
    public static final Cfg.IntValue REFRESH_BASE_COST;
    public static final Cfg.BooleanValue REFRESH_COST_SCALING;
    public static final Cfg.BooleanValue SHARED_DAILY_QUESTS;
    public static final Cfg.IntValue MAX_PLAYER_BOUNTIES;
    /**
     * Bounded separately from MAX_PLAYER_BOUNTIES. With the defaults, a player can hold 4 of the 6
     * quests in the pool, but nothing here stops the cap from exceeding the pool size.
     */
    public static final Cfg.IntValue DAILY_QUEST_POOL_SIZE;

    // ===== QUEST TYPES =====
    public static final Cfg.BooleanValue ENABLE_KILL_MOBS_QUESTS;
    public static final Cfg.BooleanValue ENABLE_BOSS_HUNT_QUESTS;
    public static final Cfg.BooleanValue ENABLE_STRUCTURE_QUESTS;

    // ===== REWARDS =====
    public static final Cfg.BooleanValue ENABLE_REWARD_EMERALDS;
    public static final Cfg.BooleanValue ENABLE_REWARD_IRON;
    public static final Cfg.BooleanValue ENABLE_REWARD_GOLD;
    public static final Cfg.BooleanValue ENABLE_REWARD_DIAMONDS;
    public static final Cfg.BooleanValue ENABLE_REWARD_XP_BOTTLES;
    public static final Cfg.BooleanValue ENABLE_REWARD_ENCHANTED_BOOKS;
    /**
     * A double rather than an int, so fractional scaling such as 0.5 or 1.5 is expressible. The
     * same applies to the boss factors further down.
     */
    public static final Cfg.DoubleValue REWARD_GLOBAL_MULTIPLIER;
    public static final Cfg.IntValue PASSIVE_EMERALD_CAP;
    public static final Cfg.IntValue PASSIVE_EMERALDS_PER_KILLS;
    public static final Cfg.BooleanValue EMERALDS_ON_EASY;
    public static final Cfg.BooleanValue EMERALDS_ON_MEDIUM;
    public static final Cfg.BooleanValue EMERALDS_ON_HARD;
    public static final Cfg.BooleanValue EMERALDS_ON_VERY_HARD;

    // Boss emerald reward config
    public static final Cfg.IntValue BOSS_EMERALDS_MIN;
    public static final Cfg.IntValue BOSS_EMERALDS_MAX;
    public static final Cfg.IntValue BOSS_DIAMOND_MIN;
    public static final Cfg.IntValue BOSS_DIAMOND_MAX;
    public static final Cfg.IntValue BOSS_GOLD_MIN;
    public static final Cfg.IntValue BOSS_GOLD_MAX;
    public static final Cfg.IntValue BOSS_IRON_MIN;
    public static final Cfg.IntValue BOSS_IRON_MAX;

    // Structure emerald reward config
    public static final Cfg.IntValue STRUCTURE_EMERALDS_MIN;
    public static final Cfg.IntValue STRUCTURE_EMERALDS_MAX;

    // Enchanted book enchantment count config
    public static final Cfg.IntValue ENCHANTED_BOOK_MIN_ENCHANTS;
    public static final Cfg.IntValue ENCHANTED_BOOK_MAX_ENCHANTS;

    // Guaranteed custom reward config
    public static final Cfg.IntValue GUARANTEED_CUSTOM_REWARDS_MIN;
    public static final Cfg.IntValue GUARANTEED_CUSTOM_REWARDS_MAX;

    // ===== CUSTOM REWARDS =====
    public static final Cfg.BooleanValue ENABLE_CUSTOM_REWARDS;
    public static final Cfg.BooleanValue CUSTOM_REWARDS_ONLY;
    public static final Cfg.IntValue CUSTOM_REWARD_ROLLS;
    public static final Cfg.IntValue CUSTOM_REWARD_ROLLS_BOSS;
    public static final Cfg.IntValue CUSTOM_REWARD_ROLLS_STRUCTURE;
    public static final Cfg.ListValue CUSTOM_REWARDS_GLOBAL;
    public static final Cfg.ListValue CUSTOM_REWARDS_VERY_EASY;
    public static final Cfg.ListValue CUSTOM_REWARDS_EASY;
    public static final Cfg.ListValue CUSTOM_REWARDS_MEDIUM;
    public static final Cfg.ListValue CUSTOM_REWARDS_HARD;
    public static final Cfg.ListValue CUSTOM_REWARDS_VERY_HARD;
    public static final Cfg.ListValue CUSTOM_REWARDS_BOSS;
    public static final Cfg.ListValue CUSTOM_REWARDS_STRUCTURE;

    // ===== CUSTOM CONTENT =====
    public static final Cfg.BooleanValue DISABLE_VANILLA_BOUNTIES;
    public static final Cfg.BooleanValue INCLUDE_MODDED_MOBS;
    public static final Cfg.BooleanValue INCLUDE_MODDED_STRUCTURES;
    public static final Cfg.ListValue CUSTOM_MOBS_VERY_EASY;
    public static final Cfg.ListValue CUSTOM_MOBS_EASY;
    public static final Cfg.ListValue CUSTOM_MOBS_MEDIUM;
    public static final Cfg.ListValue CUSTOM_MOBS_HARD;
    public static final Cfg.ListValue CUSTOM_MOBS_VERY_HARD;
    public static final Cfg.ListValue CUSTOM_MOBS_BOSS;
    public static final Cfg.ListValue CUSTOM_STRUCTURES;
    public static final Cfg.ListValue CUSTOM_BOUNTIES;
    public static final Cfg.ListValue MOB_BLACKLIST;
    public static final Cfg.ListValue STRUCTURE_BLACKLIST;
    public static final Cfg.ListValue REWARD_OVERRIDE_ENTITIES;

    // ===== QUEST WEIGHTS =====
    public static final Cfg.IntValue QUEST_WEIGHT_KILL_MOBS;
    public static final Cfg.IntValue QUEST_WEIGHT_BOSS_HUNT;
    public static final Cfg.IntValue QUEST_WEIGHT_CLEAR_STRUCTURE;
    public static final Cfg.IntValue SOURCE_WEIGHT_VANILLA;
    public static final Cfg.IntValue SOURCE_WEIGHT_MODDED;
    public static final Cfg.IntValue SOURCE_WEIGHT_CUSTOM;
    public static final Cfg.BooleanValue INCLUDE_ALL_CUSTOM_BOUNTIES;
    public static final Cfg.IntValue CUSTOM_BOUNTY_MAX_PER_DAY;
    public static final Cfg.ListValue STRUCTURE_WEIGHTS;
    public static final Cfg.IntValue QUEST_CAP_KILL_MOBS;
    public static final Cfg.IntValue QUEST_CAP_BOSS_HUNT;
    public static final Cfg.IntValue QUEST_CAP_CLEAR_STRUCTURE;
    public static final Cfg.ListValue MOB_WEIGHTS_VERY_EASY;
    public static final Cfg.ListValue MOB_WEIGHTS_EASY;
    public static final Cfg.ListValue MOB_WEIGHTS_MEDIUM;
    public static final Cfg.ListValue MOB_WEIGHTS_HARD;
    public static final Cfg.ListValue MOB_WEIGHTS_VERY_HARD;
    public static final Cfg.ListValue MOB_WEIGHTS_BOSS;
    public static final Cfg.BooleanValue SYNC_WEIGHTS_TO_CLIENTS;

    // ===== KILL QUEST COUNTS =====
    public static final Cfg.IntValue KILL_COUNT_VERY_EASY_MIN;
    public static final Cfg.IntValue KILL_COUNT_VERY_EASY_MAX;
    public static final Cfg.IntValue KILL_COUNT_EASY_MIN;
    public static final Cfg.IntValue KILL_COUNT_EASY_MAX;
    public static final Cfg.IntValue KILL_COUNT_MEDIUM_MIN;
    public static final Cfg.IntValue KILL_COUNT_MEDIUM_MAX;
    public static final Cfg.IntValue KILL_COUNT_HARD_MIN;
    public static final Cfg.IntValue KILL_COUNT_HARD_MAX;
    public static final Cfg.IntValue KILL_COUNT_VERY_HARD_MIN;
    public static final Cfg.IntValue KILL_COUNT_VERY_HARD_MAX;

    // ===== BOSS CONFIG =====
    public static final Cfg.DoubleValue BOSS_SIZE_SCALE;
    public static final Cfg.DoubleValue BOSS_HEALTH_MULTIPLIER;
    public static final Cfg.DoubleValue BOSS_DAMAGE_MULTIPLIER;
    public static final Cfg.DoubleValue BOSS_CREEPER_EXPLOSION_MULTIPLIER;
    public static final Cfg.ListValue BOSS_MOB_WHITELIST;
    public static final Cfg.BooleanValue BOSS_PASSIVE_HOSTILITY;
    public static final Cfg.BooleanValue BOSS_WITCH_FAST_POTIONS;
    public static final Cfg.IntValue BOSS_WITCH_POTION_INTERVAL_TICKS;
    public static final Cfg.BooleanValue BOSS_ENDERMAN_SHORT_RANGE_TELEPORT;
    public static final Cfg.BooleanValue BOSS_ENDERMAN_WATER_IMMUNITY;
    public static final Cfg.BooleanValue BOSS_BLAZE_WATER_IMMUNITY;
    public static final Cfg.BooleanValue BOSS_UNDEAD_SUN_IMMUNITY;
    public static final Cfg.BooleanValue LIMIT_ONE_PASSIVE_BOSS;
    public static final Cfg.DoubleValue BOSS_REWARD_PASSIVE_EMERALD_FACTOR;
    public static final Cfg.DoubleValue BOSS_REWARD_SLIME_EMERALD_FACTOR;
    public static final Cfg.DoubleValue BOSS_REWARD_ENDERMAN_NON_VERY_HARD_FACTOR;
    public static final Cfg.IntValue BOSS_REWARD_ENDERMAN_BONUS_EMERALDS;
    public static final Cfg.DoubleValue BOSS_REWARD_BLAZE_ROD_CHANCE;
    public static final Cfg.BooleanValue BOSS_REWARD_BASE_EMERALD_HALVING;

    static {
        // ===== CUSTOM REWARDS SECTION =====
        BUILDER.comment(
            "========================================",
            "CUSTOM REWARDS - Add any items as quest rewards!",
            "Format: \"modid:item@min-max#weight{NBT}\"",
            "",
            "Components:",
            "  modid:item = Item registry ID (required)",
            "  @min-max   = Amount range, e.g., @2-5 or @3 for fixed (optional, default 1)",
            "  #weight    = Selection weight, higher = more common (optional, default 1)",
            "  {NBT}      = NBT data in Mojangson format (optional, must be last)",
            "",
            "Examples (uncomment and modify to use):",
            "  \"minecraft:diamond@2-5#10\"           - 2-5 diamonds, weight 10",
            "  \"minecraft:golden_apple@1#3\"         - 1 golden apple, weight 3",
            "  \"skilltree:wisdom_scroll@1-2#5\"      - 1-2 wisdom scrolls (modded!), weight 5",
            "  \"minecraft:enchanted_book@1#2{StoredEnchantments:[{id:\\\"minecraft:sharpness\\\",lvl:5s}]}\"",
            "",
            "Note: Items from other mods work as long as the mod is installed!",
            "========================================"
        ).push("customRewards");

        // Registered directly after the customRewards push, so this key and every key up to the
        // next pop belong to that table.
        ENABLE_CUSTOM_REWARDS = BUILDER
            .comment("Enable custom rewards system (default: true)")
            .define("enable", true);

        // Declared independently of the six basic reward toggles. When true, it is meant to
        // override them regardless of their own values.
        CUSTOM_REWARDS_ONLY = BUILDER
            .comment("If true, ONLY custom rewards will be given (disables all vanilla rewards).",
                     "Use this for total control over quest loot (default: false)")
            .define("customRewardsOnly", false);

        // The element check only confirms that each entry is a String. The
        // item@min-max#weight{NBT} syntax is not parsed here, so a malformed entry is accepted at
        // load and must be handled by whatever code parses it.
        CUSTOM_REWARDS_GLOBAL = BUILDER
            .comment("Custom rewards available for ALL difficulties.",
                     "Examples (uncomment to use):",
                     "  # \"minecraft:diamond@1-3#5\"",
                     "  # \"minecraft:emerald@5-10#8\"",
                     "  # \"skilltree:wisdom_scroll@1#3\"")
            .defineListAllowEmpty("global", List.of(), o -> o instanceof String);

        // One list per difficulty, all sharing the global list's empty default and String-only
        // check. The short keys do not clash with keys of the same name elsewhere because they
        // live under the customRewards table.
        CUSTOM_REWARDS_VERY_EASY = BUILDER
            .comment("Custom rewards for VERY_EASY difficulty bounties.",
                     "Examples: \"minecraft:apple@2-4#10\", \"minecraft:bread@1-3#8\"")
            .defineListAllowEmpty("veryEasy", List.of(), o -> o instanceof String);

        CUSTOM_REWARDS_EASY = BUILDER
            .comment("Custom rewards for EASY difficulty bounties.",
                     "Examples: \"minecraft:iron_ingot@2-4#10\", \"minecraft:coal@5-10#8\"")
            .defineListAllowEmpty("easy", List.of(), o -> o instanceof String);

        CUSTOM_REWARDS_MEDIUM = BUILDER
            .comment("Custom rewards for MEDIUM difficulty bounties.",
                     "Examples: \"minecraft:gold_ingot@2-4#10\", \"minecraft:redstone@10-20#8\"")
            .defineListAllowEmpty("medium", List.of(), o -> o instanceof String);

        CUSTOM_REWARDS_HARD = BUILDER
            .comment("Custom rewards for HARD difficulty bounties.",
                     "Examples: \"minecraft:diamond@1-2#10\", \"minecraft:ender_pearl@2-4#8\"")
            .defineListAllowEmpty("hard", List.of(), o -> o instanceof String);

        CUSTOM_REWARDS_VERY_HARD = BUILDER
            .comment("Custom rewards for VERY_HARD difficulty bounties.",
                     "Examples: \"minecraft:diamond@3-5#10\", \"minecraft:netherite_scrap@1#5\"")
            .defineListAllowEmpty("veryHard", List.of(), o -> o instanceof String);

        // Separate from the difficulty lists, so boss bounties can draw from a pool that never
        // appears in ordinary kill quests.
        CUSTOM_REWARDS_BOSS = BUILDER
            .comment("Custom rewards specifically for boss bounties.",
                     "Examples: \"minecraft:nether_star@1#2\", \"minecraft:totem_of_undying@1#1\"")
            .defineListAllowEmpty("boss", List.of(), o -> o instanceof String);

        CUSTOM_REWARDS_STRUCTURE = BUILDER
            .comment("Custom rewards specifically for structure clear bounties.",
                     "Examples: \"minecraft:diamond@3-5#10\", \"minecraft:emerald@5-10#8\"")
            .defineListAllowEmpty("structure", List.of(), o -> o instanceof String);

        // Bounded 0 to 5. Zero is accepted and means no random rolls are attempted.
        CUSTOM_REWARD_ROLLS = BUILDER
            .comment("How many custom reward rolls to attempt per bounty (default: 1)")
            .defineInRange("rolls", 1, 0, 5);

        // Uses -1 as a sentinel, which is why the lower bound is -1 rather than 0. With rolls at
        // 1, leaving this at -1 gives boss bounties 1 roll, while setting it to 3 gives them 3.
        // Its upper bound of 10 is higher than the 5 allowed for rolls, so bosses can be given
        // more rolls than the general setting permits.
        CUSTOM_REWARD_ROLLS_BOSS = BUILDER
            .comment("Custom reward rolls for boss bounties (overrides 'rolls' if >= 0, -1 uses default) (default: -1)")
            .defineInRange("rollsBoss", -1, -1, 10);

        // Follows the same -1 sentinel rule as rollsBoss. With rolls at 2 and this at 0, structure
        // bounties get no random rolls instead of 2.
        CUSTOM_REWARD_ROLLS_STRUCTURE = BUILDER
            .comment("Custom reward rolls for structure bounties (overrides 'rolls' if >= 0, -1 uses default) (default: -1)")
            .defineInRange("rollsStructure", -1, -1, 10);

        // Each bound is checked on its own. For example, guaranteedMin 4 with guaranteedMax 2
        // passes both range checks, so min not exceeding max is not enforced at this stage.
        GUARANTEED_CUSTOM_REWARDS_MIN = BUILDER
            .comment("Minimum guaranteed custom rewards to add (in addition to random rolls) (default: 0)")
            .defineInRange("guaranteedMin", 0, 0, 10);

        // With both defaults at 0, no guaranteed custom rewards are added unless a server raises
        // the maximum.
        GUARANTEED_CUSTOM_REWARDS_MAX = BUILDER
            .comment("Maximum guaranteed custom rewards to add (in addition to random rolls) (default: 0)")
            .defineInRange("guaranteedMax", 0, 0, 10);

        // Closes customRewards. Every push in this block has exactly one matching pop; dropping
        // one would leave the following sections inside the wrong table.
        BUILDER.pop();

        // ===== REWARDS (Basic) SECTION =====
        BUILDER.comment(
            "========================================",
            "BASIC REWARDS",
            "Enable/disable standard reward types and configure amounts",
            "========================================"
        ).push("rewards");

        // The six toggles below are independent booleans. Turning all of them off is accepted
        // here, which leaves only custom rewards, if enabled, as a possible source of loot.
        ENABLE_REWARD_EMERALDS = BUILDER
            .comment("Allow emeralds as rewards (default: true)")
            .define("enableEmeraldRewards", true);

        ENABLE_REWARD_IRON = BUILDER
            .comment("Allow iron ingots as rewards (default: true)")
            .define("enableIronRewards", true);

        ENABLE_REWARD_GOLD = BUILDER
            .comment("Allow gold ingots as rewards (default: true)")
            .define("enableGoldRewards", true);

        ENABLE_REWARD_DIAMONDS = BUILDER
            .comment("Allow diamonds as rewards (default: true)")
            .define("enableDiamondRewards", true);

        ENABLE_REWARD_XP_BOTTLES = BUILDER
            .comment("Allow Bottle o' Enchanting as rewards (default: true)")
            .define("enableXpBottleRewards", true);

        ENABLE_REWARD_ENCHANTED_BOOKS = BUILDER
            .comment("Allow enchanted books as rewards (default: true)")
            .define("enableEnchantedBookRewards", true);

        // The range runs from 0.0 to 10.0. At 2.5, a base reward of 4 emeralds scales to 10. At
        // 0.0, amounts scale to nothing, and the bounds allow that.
        REWARD_GLOBAL_MULTIPLIER = BUILDER
            .comment("Global multiplier for reward amounts (emeralds and item counts). 1.0 = default")
            .defineInRange("rewardGlobalMultiplier", 1.0, 0.0, 10.0);

        // Zero is within range and caps passive animal bounties at no emeralds at all.
        PASSIVE_EMERALD_CAP = BUILDER
            .comment("Maximum emeralds for passive animal bounties (default: 3)")
            .defineInRange("passiveEmeraldCap", 3, 0, 64);

        // The lower bound of 1 keeps the divisor-like setting nonzero. By its description, 12
        // kills at the default of 4 yield about 3 emeralds, which is exactly the default cap of 3.
        // At 20 kills the rate would suggest 5, but the cap holds it at 3.
        PASSIVE_EMERALDS_PER_KILLS = BUILDER
            .comment("Passive animals: emeralds per X kills (default: 4 => ~1 per 4 kills)")
            .defineInRange("passiveEmeraldsPerKills", 4, 1, 64);

        // Only EASY through VERY_HARD have a flag here. VERY_EASY has no emerald toggle in this
        // section. EASY alone defaults to false.
        EMERALDS_ON_EASY = BUILDER
            .comment("Allow emerald rewards on EASY difficulty (default: false)")
            .define("emeraldsOnEasy", false);

        EMERALDS_ON_MEDIUM = BUILDER
            .comment("Allow emerald rewards on MEDIUM difficulty (default: true)")
            .define("emeraldsOnMedium", true);

        EMERALDS_ON_HARD = BUILDER
            .comment("Allow emerald rewards on HARD difficulty (default: true)")
            .define("emeraldsOnHard", true);

        EMERALDS_ON_VERY_HARD = BUILDER
            .comment("Allow emerald rewards on VERY_HARD difficulty (default: true)")
            .define("emeraldsOnVeryHard", true);

        // The bossEmeraldsMin/Max pair is range-checked per key like the other min/max pairs, so
        // ordering between them is not enforced. The defaults give a 5 to 15 span.
        BOSS_EMERALDS_MIN = BUILDER
            .comment("Minimum emeralds for boss bounties after difficulty scaling (default: 5)")
            .defineInRange("bossEmeraldsMin", 5, 0, 64);

        BOSS_EMERALDS_MAX = BUILDER
            .comment("Maximum emeralds for boss bounties after difficulty scaling (default: 15)")
            .defineInRange("bossEmeraldsMax", 15, 0, 64);

        // Diamonds, gold and iron each get their own pair, all bounded 0 to 64. Setting both ends
        // of a pair to 0 is accepted.
        BOSS_DIAMOND_MIN = BUILDER
            .comment("Minimum diamonds for VERY_HARD boss bounties (default: 2)")
            .defineInRange("bossDiamondMin", 2, 0, 64);

        BOSS_DIAMOND_MAX = BUILDER
            .comment("Maximum diamonds for VERY_HARD boss bounties (default: 3)")
            .defineInRange("bossDiamondMax", 3, 0, 64);

        BOSS_GOLD_MIN = BUILDER
            .comment("Minimum gold ingots for HARD+ boss bounties (default: 4)")
            .defineInRange("bossGoldMin", 4, 0, 64);

        BOSS_GOLD_MAX = BUILDER
            .comment("Maximum gold ingots for HARD+ boss bounties (default: 6)")
            .defineInRange("bossGoldMax", 6, 0, 64);

        BOSS_IRON_MIN = BUILDER
            .comment("Minimum iron ingots for boss bounties (default: 5)")
            .defineInRange("bossIronMin", 5, 0, 64);

        BOSS_IRON_MAX = BUILDER
            .comment("Maximum iron ingots for boss bounties (default: 7)")
            .defineInRange("bossIronMax", 7, 0, 64);

        // A separate emerald pair for structure bounties, defaulting to 5 to 10, with no link to
        // the boss emerald pair.
        STRUCTURE_EMERALDS_MIN = BUILDER
            .comment("Minimum emeralds for structure bounties (default: 5)")
            .defineInRange("structureEmeraldsMin", 5, 0, 64);

        STRUCTURE_EMERALDS_MAX = BUILDER
            .comment("Maximum emeralds for structure bounties (default: 10)")
            .defineInRange("structureEmeraldsMax", 10, 0, 64);

        // Both book bounds start at 1, so a book reward can never be configured to carry zero
        // enchantments. The max can still be set below the min.
        ENCHANTED_BOOK_MIN_ENCHANTS = BUILDER
            .comment("Minimum non-curse enchantments on enchanted book rewards (default: 1)")
            .defineInRange("enchantedBookMinEnchants", 1, 1, 10);

        ENCHANTED_BOOK_MAX_ENCHANTS = BUILDER
            .comment("Maximum non-curse enchantments on enchanted book rewards (default: 2)")
            .defineInRange("enchantedBookMaxEnchants", 2, 1, 10);

        // Closes the rewards table before the general quest settings open.
        BUILDER.pop();

        // ===== GENERAL SECTION =====
        BUILDER.comment(
            "========================================",
            "GENERAL QUEST SETTINGS",
            "Core settings for quest generation and player limits",
            "========================================"
        ).push("general");

        // Bounded 1 to 20, so a player can always hold at least one bounty.
        MAX_PLAYER_BOUNTIES = BUILDER
            .comment("Maximum number of bounties a player can accept at once (default: 4)")
            .defineInRange("maxPlayerBounties", 4, 1, 20);

        // At least 1 quest is always generated per daily pool. The same 20 ceiling applies as for
        // the per-player cap.
        DAILY_QUEST_POOL_SIZE = BUILDER
            .comment("Number of quests generated in the daily pool (default: 6)")
            .defineInRange("dailyQuestPoolSize", 6, 1, 20);

        // Zero is allowed, meaning every refresh costs an item from the first one onward.
        DAILY_FREE_REFRESHES = BUILDER
            .comment("Number of free quest refreshes per day (default: 1)")
            .defineInRange("dailyFreeRefreshes", 1, 0, 100);

        REFRESH_COST_ITEM = BUILDER
            .comment("Item required for quest refresh after free refreshes (default: minecraft:emerald)")
            .define("refreshCostItem", "minecraft:emerald");

        // A base cost of 0 is accepted. Combined with cost scaling, what that yields depends on
        // how the scaling is computed elsewhere.
        REFRESH_BASE_COST = BUILDER
            .comment("Base cost for paid refreshes (default: 1)")
            .defineInRange("refreshBaseCost", 1, 0, 64);

        REFRESH_COST_SCALING = BUILDER
            .comment("Whether refresh cost increases with each refresh (default: true)")
            .define("refreshCostScaling", true);

        // A single boolean switching between one pool for all players and one pool per player. The
        // default keeps pools per player.
        SHARED_DAILY_QUESTS = BUILDER
            .comment("Whether all players share the same daily quest pool (default: false)")
            .define("sharedDailyQuests", false);

        // Closes the general table.
        BUILDER.pop();

        // ===== QUEST TYPES =====
        BUILDER.comment(
            "========================================",
            "QUEST TYPES",
            "Enable or disable specific quest types",
            "========================================"
        ).push("questTypes");

        // The three quest-type toggles sit apart from the weights section. A type can be disabled
        // here even while it keeps a nonzero weight there.
        ENABLE_KILL_MOBS_QUESTS = BUILDER
            .comment("Allow Kill Mobs quest type to appear (default: true)")
            .define("enableKillMobsQuests", true);

        ENABLE_BOSS_HUNT_QUESTS = BUILDER
            .comment("Allow Boss Hunt quest type to appear (default: true)")
            .define("enableBossHuntQuests", true);

        ENABLE_STRUCTURE_QUESTS = BUILDER
            .comment("Allow Structure quests (Clear/Explore) to appear (default: true)")
            .define("enableStructureQuests", true);

        // Closes the questTypes table.
        BUILDER.pop();

        // ===== CUSTOM CONTENT =====
        BUILDER.comment(
            "========================================",
            "CUSTOM CONTENT",
            "Add custom mobs, structures, and quest definitions",
            "========================================"
        ).push("customContent");

        // Defaults to false. When true, generation depends entirely on the custom mob, structure
        // and bounty lists in this section, so leaving all of them empty leaves nothing to
        // generate from.
        DISABLE_VANILLA_BOUNTIES = BUILDER
            .comment(
                "ONE-CLICK TOGGLE: Disable ALL vanilla bounty generation (mobs & structures).",
                "When true, ONLY custom mobs/structures/bounties will be used for quest generation.",
                "Perfect for modpack authors who want complete control over quest content!",
                "Note: You still need to provide custom content (custom mobs, structures, or bounties).",
                "(default: false)"
            )
            .define("disableVanillaBounties", false);

        // Read through its handle like every other value, so a change in the file takes effect
        // after reload rather than needing a restart of this class.
        INCLUDE_MODDED_MOBS = BUILDER
            .comment("Include modded mobs supplied via custom mob pools in random bounty generation (can be toggled at runtime).")
            .define("includeModdedMobs", true);

        INCLUDE_MODDED_STRUCTURES = BUILDER
            .comment("Include modded structures supplied via custom structure pool in structure clear bounty generation (can be toggled at runtime).")
            .define("includeModdedStructures", true);

        // The difficulty mob pools all default to empty and accept only String elements. Entity
        // IDs are not checked against any registry here.
        CUSTOM_MOBS_VERY_EASY = BUILDER
            .comment("Additional VERY_EASY mob entity IDs (e.g., \"minecraft:chicken\", \"farmersdelight:brown_mushroom\")")
            .defineListAllowEmpty("mobPools.veryEasy", List.of(), o -> o instanceof String);

        CUSTOM_MOBS_EASY = BUILDER
            .comment("Additional EASY mob entity IDs (e.g., \"minecraft:zombie\", \"alexsmobs:raccoon\")")
            .defineListAllowEmpty("mobPools.easy", List.of(), o -> o instanceof String);

        CUSTOM_MOBS_MEDIUM = BUILDER
            .comment("Additional MEDIUM mob entity IDs (e.g., \"minecraft:skeleton\", \"alexsmobs:crocodile\")")
            .defineListAllowEmpty("mobPools.medium", List.of(), o -> o instanceof String);

        CUSTOM_MOBS_HARD = BUILDER
            .comment("Additional HARD mob entity IDs (e.g., \"minecraft:blaze\", \"alexsmobs:tiger\")")
            .defineListAllowEmpty("mobPools.hard", List.of(), o -> o instanceof String);

        CUSTOM_MOBS_VERY_HARD = BUILDER
            .comment("Additional VERY_HARD mob entity IDs (e.g., \"minecraft:wither_skeleton\", \"alexsmobs:void_worm\")")
            .defineListAllowEmpty("mobPools.veryHard", List.of(), o -> o instanceof String);

        // The boss pool is kept apart from the difficulty pools. Per its description, its entries
        // are added without regard to difficulty weighting.
        CUSTOM_MOBS_BOSS = BUILDER
            .comment("Additional boss hunt mob entity IDs (appended regardless of difficulty weighting)")
            .defineListAllowEmpty("mobPools.boss", List.of(), o -> o instanceof String);

        CUSTOM_STRUCTURES = BUILDER
            .comment("Additional structure IDs/names eligible for structure clear bounties.",
                     "Examples: \"minecraft:ocean_monument\", \"dungeons_arise:heavenly_challenger\"")
            .defineListAllowEmpty("structurePool", List.of(), o -> o instanceof String);

        // Stored as raw strings. The pipe-separated format is not validated at this point.
        CUSTOM_BOUNTIES = BUILDER
            .comment("Explicit custom bounty definitions. Format (WIP): type|target|count|difficulty|rewardspec ...")
            .defineListAllowEmpty("customBounties", List.of(), o -> o instanceof String);

        // Applies across all bounty generation, while BOSS_MOB_WHITELIST in the boss section is
        // described as yielding to it, so an ID on both lists stays excluded.
        MOB_BLACKLIST = BUILDER
            .comment("Blacklist mob entity IDs to exclude from ALL bounty generation.",
                     "Format: \"modid:entity\" (e.g., \"minecraft:creeper\", \"alexsmobs:fly\")")
            .defineListAllowEmpty("blacklist.mobs", List.of(), o -> o instanceof String);

        STRUCTURE_BLACKLIST = BUILDER
            .comment("Blacklist structure names/IDs to exclude from structure bounty generation.",
                     "Format: \"modid:structure\" or structure names")
            .defineListAllowEmpty("blacklist.structures", List.of(), o -> o instanceof String);

        // Each entry pairs one entity ID with semicolon-separated overrides. Per its description,
        // these run after the global multiplier, so an emeralds=3 override stays 3 even at a
        // multiplier of 2.0.
        REWARD_OVERRIDE_ENTITIES = BUILDER
            .comment("Per-entity reward overrides.",
                     "Format: modid:entity|emeralds=NUM;item=spec;item=spec",
                     "Examples:",
                     "  \"minecraft:zombie|emeralds=3;item=minecraft:iron_ingot@2-4\"",
                     "  \"modded:feral_boar|item=minecraft:gold_ingot@1-2;item=minecraft:carrot@2-5\"",
                     "Overrides are applied AFTER normal reward generation & global multiplier.")
            .defineListAllowEmpty("rewardOverrides.entities", List.of(), o -> o instanceof String);

        // Closes customContent before the weights section opens.
        BUILDER.pop();

        // ===== WEIGHTS & CAPS =====
        BUILDER.comment(
            "========================================",
            "QUEST GENERATION WEIGHTS",
            "Control quest type distribution and mob/structure selection weights",
            "Higher weight = more likely to appear",
            "========================================"
        ).push("weights");

        // The three quest-type weights default to 60, 25 and 15, which sum to 100. Under
        // proportional weighted choice, that is a 60%, 25% and 15% share. The bounds allow all
        // three to be 0.
        QUEST_WEIGHT_KILL_MOBS = BUILDER
            .comment("Relative weight for Kill Mob quests (default: 60)")
            .defineInRange("questTypes.killMobs", 60, 0, 1000);

        QUEST_WEIGHT_BOSS_HUNT = BUILDER
            .comment("Relative weight for Boss Hunt quests (default: 25)")
            .defineInRange("questTypes.bossHunt", 25, 0, 1000);

        QUEST_WEIGHT_CLEAR_STRUCTURE = BUILDER
            .comment("Relative weight for Structure Clear quests (default: 15)")
            .defineInRange("questTypes.clearStructure", 15, 0, 1000);

        // Source weights default to 5, 3 and 2, summing to 10. Under proportional choice, vanilla,
        // modded and custom sources are picked about 50%, 30% and 20% of the time.
        SOURCE_WEIGHT_VANILLA = BUILDER
            .comment("Relative weight selecting vanilla source pool (default: 5)")
            .defineInRange("source.vanilla", 5, 0, 1000);

        SOURCE_WEIGHT_MODDED = BUILDER
            .comment("Relative weight selecting modded source pool (custom mob/structure entries) (default: 3)")
            .defineInRange("source.modded", 3, 0, 1000);

        SOURCE_WEIGHT_CUSTOM = BUILDER
            .comment("Relative weight selecting explicit custom bounty definitions (default: 2)")
            .defineInRange("source.custom", 2, 0, 1000);

        // Decides whether custom bounty definitions enter the pool unconditionally first or only
        // through the custom source weight above.
        INCLUDE_ALL_CUSTOM_BOUNTIES = BUILDER
            .comment("If true (default), ALL customBounties lines are injected first before weighted generation.",
                     "If false, custom bounty definitions are only used when 'custom' source category is chosen by weighting.")
            .define("custom.includeAll", true);

        // Capped at 0 to 100. With includeAll true and 8 definitions, at most 6 are injected at
        // the default. Setting it to 0 keeps custom definitions out of the pool.
        CUSTOM_BOUNTY_MAX_PER_DAY = BUILDER
            .comment("Maximum number of custom bounty definitions that may appear in a single daily pool (default: 6)",
                     "If includeAll is true, this caps the injected count; if false it caps selections when source=custom occurs.")
            .defineInRange("custom.maxPerDay", 6, 0, 100);

        // Entries use the display name, not a registry ID, before the pipe. The weight >= 1 rule
        // is stated but not checked here, since only the String type is validated.
        STRUCTURE_WEIGHTS = BUILDER
            .comment("Optional structure weighting entries to adjust selection likelihood.",
                     "Format: 'Structure Name|weight' (weight >= 1)",
                     "Examples:",
                     "  \"Ocean Monument|3\"",
                     "  \"Pillager Outpost|1\"",
                     "  \"Ancient Library|5\"",
                     "Weights only affect random structure selection; blacklist still applies.")
            .defineListAllowEmpty("structures", List.of(), o -> o instanceof String);

        // Each quest-type cap uses -1 for unlimited, which is why -1 is the lower bound. A cap of
        // 0 is also in range and would allow none of that type.
        QUEST_CAP_KILL_MOBS = BUILDER
            .comment("Cap for kill mob quests per daily pool (-1 = unlimited, default: -1)")
            .defineInRange("questCaps.killMobs", -1, -1, 100);
        QUEST_CAP_BOSS_HUNT = BUILDER
            .comment("Cap for boss hunt quests per daily pool (-1 = unlimited, default: -1)")
            .defineInRange("questCaps.bossHunt", -1, -1, 100);
        QUEST_CAP_CLEAR_STRUCTURE = BUILDER
            .comment("Cap for structure clear quests per daily pool (-1 = unlimited, default: -1)")
            .defineInRange("questCaps.clearStructure", -1, -1, 100);

        // The per-difficulty mob weight lists share the 'modid:entity|weight' format. Only the
        // String type is enforced, so an entry missing its weight still loads.
        MOB_WEIGHTS_VERY_EASY = BUILDER
            .comment("Mob weighting entries for VERY_EASY difficulty.",
                     "Format: 'modid:entity|weight' (e.g., \"minecraft:chicken|10\", \"minecraft:cow|5\")")
            .defineListAllowEmpty("mobs.veryEasy", List.of(), o -> o instanceof String);
        MOB_WEIGHTS_EASY = BUILDER
            .comment("Mob weighting entries for EASY difficulty.",
                     "Format: 'modid:entity|weight' (e.g., \"minecraft:zombie|10\", \"minecraft:spider|5\")")
            .defineListAllowEmpty("mobs.easy", List.of(), o -> o instanceof String);
        MOB_WEIGHTS_MEDIUM = BUILDER
            .comment("Mob weighting entries for MEDIUM difficulty.",
                     "Format: 'modid:entity|weight' (e.g., \"minecraft:skeleton|10\", \"minecraft:creeper|8\")")
            .defineListAllowEmpty("mobs.medium", List.of(), o -> o instanceof String);
        MOB_WEIGHTS_HARD = BUILDER
            .comment("Mob weighting entries for HARD difficulty.",
                     "Format: 'modid:entity|weight' (e.g., \"minecraft:blaze|10\", \"minecraft:witch|7\")")
            .defineListAllowEmpty("mobs.hard", List.of(), o -> o instanceof String);
        MOB_WEIGHTS_VERY_HARD = BUILDER
            .comment("Mob weighting entries for VERY_HARD difficulty.",
                     "Format: 'modid:entity|weight' (e.g., \"minecraft:wither_skeleton|10\", \"minecraft:enderman|8\")")
            .defineListAllowEmpty("mobs.veryHard", List.of(), o -> o instanceof String);
        MOB_WEIGHTS_BOSS = BUILDER
            .comment("Mob weighting entries for boss hunt selection.",
                     "Format: 'modid:entity|weight' (e.g., \"minecraft:blaze|15\", \"minecraft:enderman|10\")")
            .defineListAllowEmpty("mobs.boss", List.of(), o -> o instanceof String);

        // Defaults to true. It only governs whether the server sends weighting data to clients,
        // not how the weights are used.
        SYNC_WEIGHTS_TO_CLIENTS = BUILDER
            .comment("If true, the server sends its weighting info to clients on login.")
            .define("sync.weightsToClients", true);

        // Closes the weights table.
        BUILDER.pop();

        // ===== KILL COUNTS =====
        BUILDER.comment(
            "========================================",
            "KILL QUEST COUNTS",
            "Target kill count ranges for each difficulty level",
            "========================================"
        ).push("killCounts");

        // Every kill bound has a floor of 1, so no kill quest can ask for zero kills. The defaults
        // step up by difficulty: 1-5, 2-8, 3-10, 4-12 and 5-15.
        KILL_COUNT_VERY_EASY_MIN = BUILDER
            .comment("Minimum kills for VERY_EASY kill quests (default: 1)")
            .defineInRange("veryEasy.min", 1, 1, 1000);
        KILL_COUNT_VERY_EASY_MAX = BUILDER
            .comment("Maximum kills for VERY_EASY kill quests (default: 5)")
            .defineInRange("veryEasy.max", 5, 1, 1000);
        KILL_COUNT_EASY_MIN = BUILDER
            .comment("Minimum kills for EASY kill quests (default: 2)")
            .defineInRange("easy.min", 2, 1, 1000);
        KILL_COUNT_EASY_MAX = BUILDER
            .comment("Maximum kills for EASY kill quests (default: 8)")
            .defineInRange("easy.max", 8, 1, 1000);
        KILL_COUNT_MEDIUM_MIN = BUILDER
            .comment("Minimum kills for MEDIUM kill quests (default: 3)")
            .defineInRange("medium.min", 3, 1, 1000);
        KILL_COUNT_MEDIUM_MAX = BUILDER
            .comment("Maximum kills for MEDIUM kill quests (default: 10)")
            .defineInRange("medium.max", 10, 1, 1000);
        KILL_COUNT_HARD_MIN = BUILDER
            .comment("Minimum kills for HARD kill quests (default: 4)")
            .defineInRange("hard.min", 4, 1, 1000);
        KILL_COUNT_HARD_MAX = BUILDER
            .comment("Maximum kills for HARD kill quests (default: 12)")
            .defineInRange("hard.max", 12, 1, 1000);
        KILL_COUNT_VERY_HARD_MIN = BUILDER
            .comment("Minimum kills for VERY_HARD kill quests (default: 5)")
            .defineInRange("veryHard.min", 5, 1, 1000);
        // Like the other min/max pairs, the VERY_HARD max is checked only against 1 to 1000, so it
        // may be set below its min.
        KILL_COUNT_VERY_HARD_MAX = BUILDER
            .comment("Maximum kills for VERY_HARD kill quests (default: 15)")
            .defineInRange("veryHard.max", 15, 1, 1000);

        // Closes killCounts. The boss table that follows is the last section before the spec is
        // built.
        BUILDER.pop();

        // ===== BOSS CONFIG =====
        BUILDER.comment(
            "========================================",
            "BOSS CUSTOMIZATION",
            "Control boss scaling, pools, behavior, and rewards",
            "========================================"
        ).push("boss");

        // Bounded 0.5 to 10.0, so bosses can be shrunk to half size as well as enlarged. The
        // default doubles their size.
        BOSS_SIZE_SCALE = BUILDER
            .comment("Visual scale applied to boss entities (default: 2.0)")
            .defineInRange("sizeScale", 2.0, 0.5, 10.0);
        // The floor of 0.1 keeps the health multiplier positive. At the default of 2.0, a mob with
        // 20 base max health would have 40.
        BOSS_HEALTH_MULTIPLIER = BUILDER
            .comment("Multiplier applied to base max health (default: 2.0)")
            .defineInRange("healthMultiplier", 2.0, 0.1, 100.0);
        // Per its description, this applies only when the entity has an attack damage attribute.
        // Mobs without one are unaffected by this value.
        BOSS_DAMAGE_MULTIPLIER = BUILDER
            .comment("Multiplier applied to attack damage attribute when present (default: 1.5)")
            .defineInRange("damageMultiplier", 1.5, 0.1, 100.0);
        BOSS_CREEPER_EXPLOSION_MULTIPLIER = BUILDER
            .comment("Damage/knockback multiplier applied to boss creeper explosions (default: 1.5)")
            .defineInRange("creeperExplosionMultiplier", 1.5, 0.1, 100.0);
        // Adds bosses on top of normal selection, but the mob blacklist still takes precedence.
        BOSS_MOB_WHITELIST = BUILDER
            .comment("Whitelist of entity IDs forcibly included in boss hunt selection.",
                     "Ignored if present in mob blacklist.",
                     "Format: \"modid:entity\" (e.g., \"minecraft:ender_dragon\", \"alexsmobs:void_worm\")",
                     "Useful for adding modded mobs or vanilla exclusions as bosses.")
            .defineListAllowEmpty("mobWhitelist", List.of(), o -> o instanceof String);
        // Applies only to the passive animals its description lists. Turning it off leaves those
        // bosses passive.
        BOSS_PASSIVE_HOSTILITY = BUILDER
            .comment("Convert passive animal bosses (cow,sheep,pig,chicken) to hostile targeting players (default: true)")
            .define("passiveHostility", true);
        BOSS_WITCH_FAST_POTIONS = BUILDER
            .comment("Enable faster witch potion throwing cadence for boss witches (default: true)")
            .define("witchFastPotions", true);
        // Measured in game ticks, at 20 per second. The default of 60 is one throw every 3
        // seconds, and the bounds span 1 to 20 seconds. The value only matters while
        // witchFastPotions is true.
        BOSS_WITCH_POTION_INTERVAL_TICKS = BUILDER
            .comment("Interval in ticks between boss witch splash throws (default: 60)")
            .defineInRange("witchPotionIntervalTicks", 60, 20, 400);
        BOSS_ENDERMAN_SHORT_RANGE_TELEPORT = BUILDER
            .comment("Enable corrective short-range teleport for boss endermen when far from target (default: true)")
            .define("endermanShortRangeTeleport", true);
        BOSS_ENDERMAN_WATER_IMMUNITY = BUILDER
            .comment("Grant boss endermen water/rain mitigation (heal/ignore) (default: true)")
            .define("endermanWaterImmunity", true);
        BOSS_BLAZE_WATER_IMMUNITY = BUILDER
            .comment("Grant boss blazes water/rain mitigation (heal/ignore) (default: true)")
            .define("blazeWaterImmunity", true);
        BOSS_UNDEAD_SUN_IMMUNITY = BUILDER
            .comment("Prevent sun burn for undead boss mobs (default: true)")
            .define("undeadSunImmunity", true);
        // Limits the daily pool as a whole rather than each player's accepted bounties.
        LIMIT_ONE_PASSIVE_BOSS = BUILDER
            .comment("Limit daily quest pool to at most one passive animal boss (default: true)")
            .define("limitOnePassiveBoss", true);
        
        // Reward adjustments
        BOSS_REWARD_PASSIVE_EMERALD_FACTOR = BUILDER
            .comment("Multiplier applied to emeralds for passive animal bosses after base halving (default: 0.3)")
            .defineInRange("rewardAdjustments.passiveEmeraldFactor", 0.3, 0.0, 10.0);
        // Per the descriptions, the factors apply in order. With halving on, 10 base emeralds
        // become 5, and the slime factor of 0.7 then gives 3.5, before any rounding done
        // elsewhere.
        BOSS_REWARD_SLIME_EMERALD_FACTOR = BUILDER
            .comment("Multiplier applied to slime boss emeralds after base halving (default: 0.7)")
            .defineInRange("rewardAdjustments.slimeEmeraldFactor", 0.7, 0.0, 10.0);
        // Used only when an enderman boss is below VERY_HARD. At VERY_HARD, the flat bonus below
        // applies instead of this factor.
        BOSS_REWARD_ENDERMAN_NON_VERY_HARD_FACTOR = BUILDER
            .comment("Multiplier for enderman boss emeralds when difficulty not VERY_HARD (default: 0.9)")
            .defineInRange("rewardAdjustments.endermanNonVeryHardEmeraldFactor", 0.9, 0.0, 10.0);
        // An integer count added rather than multiplied. With halving on, 10 base emeralds become
        // 5, and the bonus of 2 gives 7 for a VERY_HARD enderman.
        BOSS_REWARD_ENDERMAN_BONUS_EMERALDS = BUILDER
            .comment("Bonus emeralds added for VERY_HARD enderman bosses (default: 2)")
            .defineInRange("rewardAdjustments.endermanBonusEmeralds", 2, 0, 64);
        // The range is 0.0 to 1.0, so 0 never adds blaze rods and 1 always does. The default of
        // 0.6 adds them about 3 times in 5.
        BOSS_REWARD_BLAZE_ROD_CHANCE = BUILDER
            .comment("Chance (0-1) to add extra blaze rod(s) to blaze boss rewards (default: 0.6)")
            .defineInRange("rewardAdjustments.blazeRodChance", 0.6, 0.0, 1.0);
        // When false, per-mob factors work on the unhalved base. A slime boss with 10 base
        // emeralds would then get 7 instead of 3.5.
        BOSS_REWARD_BASE_EMERALD_HALVING = BUILDER
            .comment("Apply base emerald halving to all boss rewards before per-mob adjustments (default: true)")
            .define("rewardAdjustments.baseEmeraldHalving", true);

        // Closes the boss table. After this, no push is left open when build runs.
        BUILDER.pop();

        // Must come after every define and the last pop. Keys registered after this call would not
        // be part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Initialize the config system with the config directory path and load it.
     */
    public static void init(Path dir) {
        // Stored before reload runs, because reload returns without loading anything while the
        // directory is null.
        configDir = dir;
        // Loads immediately, so the values are read from the file as soon as init returns, with
        // whatever migration ConfigMigration applies.
        reload();
    }

    /**
     * Reload configuration from disk, applying any migrations.
     * Returns status message describing what happened.
     */
    public static String reload() {
        // Guards against reload being called before init, for example from a command issued too
        // early. That case returns a message instead of throwing.
        if (configDir == null) {
            // This path skips logging, unlike the normal path below, so callers only see it in the
            // returned text.
            return "config directory not set";
        }
        // Passes the full file path and ConfigMigration::migrate to the spec. The status string
        // comes from load and is not built here.
        String result = SPEC.load(configDir.resolve(FILE_NAME), ConfigMigration::migrate);
        // Logs every load result at info level, so each successful reload leaves a record.
        BountyCraft.LOGGER.info("BountyCraft config: {}", result);
        // Returned unchanged, so a caller such as a command can show the player the same text that
        // was logged.
        return result;
    }
}
