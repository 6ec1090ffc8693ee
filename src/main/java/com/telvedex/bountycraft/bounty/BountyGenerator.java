/*
 * Builds bounties and their rewards from the mod's config: random kill, boss-hunt and structure
 * bounties, bounties written out as config lines, and a guaranteed bounty against a modded mob.
 * generateRandomBounty picks a type by configured weight and hands off to a per-type generator.
 * That generator builds a candidate pool from built-in mobs or structure names, custom config
 * entries and blacklist removal, then makes a weighted pick. It computes a reward with
 * generateReward or generateStructureReward, applies per-mob adjustments and finally per-entity
 * overrides. Nothing is cached: each call reads BountyCraftConfig and RuntimeToggles afresh. All
 * random choices draw from the caller's RandomSource, except bounty ids from UUID.randomUUID when
 * no id is forced.
 */
package com.telvedex.bountycraft.bounty;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.compat.VanillaItems;
import com.telvedex.bountycraft.config.BountyCraftConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class BountyGenerator {
    private static ItemStack stack(Item item, int count) {
        // Objects.requireNonNull makes a null item fail at once with a NullPointerException here
        // instead of reaching the ItemStack constructor.
        return new ItemStack(Objects.requireNonNull(item), count);
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(Objects.requireNonNull(item));
    }

    /**
     * Entry point for kill and boss rewards; it never selects the structure roll count or the
     * structure reward list.
     */
    private static void addCustomRewards(List<ItemStack> into, RandomSource random, MobDifficulty diff, boolean boss) {
        // Non-structure variant
        addCustomRewards(into, random, diff, boss, false);
    }

    // Extended version to support structure/global/rolls modifiers
    private static void addCustomRewards(List<ItemStack> into, RandomSource random, MobDifficulty diff, boolean boss, boolean structure) {
        // Nothing is added while custom rewards are disabled. Rolls start from the base setting,
        // clamped to at least 0. A boss then uses the boss setting, and a non-boss structure
        // reward uses the structure setting, each only when that setting is 0 or more. A negative
        // value keeps the base count: base 2 with boss -1 gives 2 boss rolls, while boss 0 gives
        // no standard rolls.
        if (!BountyCraftConfig.ENABLE_CUSTOM_REWARDS.get()) return;
        int rolls = Math.max(0, BountyCraftConfig.CUSTOM_REWARD_ROLLS.get());
        if (boss) {
            int bossRolls = BountyCraftConfig.CUSTOM_REWARD_ROLLS_BOSS.get();
            if (bossRolls >= 0) rolls = bossRolls;
        } else if (structure) {
            int structRolls = BountyCraftConfig.CUSTOM_REWARD_ROLLS_STRUCTURE.get();
            if (structRolls >= 0) rolls = structRolls;
        }
        // The pool joins the global list, exactly one difficulty list and, when flagged, the boss
        // and structure lists. All of them are parsed again on every call, and a spec that appears
        // twice adds its weight twice.
        List<RewardSpecs.Entry> pool = new ArrayList<>(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_GLOBAL.get()));
        switch (diff) {
            case VERY_EASY -> pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_VERY_EASY.get()));
            case EASY -> pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_EASY.get()));
            case MEDIUM -> pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_MEDIUM.get()));
            case HARD -> pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_HARD.get()));
            case VERY_HARD -> pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_VERY_HARD.get()));
        }
        if (boss) pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_BOSS.get()));
        if (structure) pool.addAll(RewardSpecs.parseList(BountyCraftConfig.CUSTOM_REWARDS_STRUCTURE.get()));
        // An empty pool skips both guaranteed and standard rolls. Each entry counts with a weight
        // of at least 1, the same floor rollCustom applies, so the sum and the selection walk
        // agree and a weight of 0 still has a chance.
        if (pool.isEmpty()) return;
        int totalWeight = 0;
        for (var e : pool) totalWeight += Math.max(1, e.weight());
        // Guaranteed extra rolls (min..max)
        int guarMin = BountyCraftConfig.GUARANTEED_CUSTOM_REWARDS_MIN.get();
        int guarMax = BountyCraftConfig.GUARANTEED_CUSTOM_REWARDS_MAX.get();
        // The guaranteed count is uniform in guarMin..guarMax inclusive: min 1 and max 3 gives 1 +
        // nextInt(3), so 1 to 3. When max is not above min, exactly guarMin rolls happen, and a
        // negative guarMin runs none. These rolls come on top of the standard rolls.
        int guaranteed = guarMin + (guarMax > guarMin ? random.nextInt((guarMax - guarMin) + 1) : 0);
        for (int g = 0; g < guaranteed; g++) rollCustom(into, pool, totalWeight, random);
        // Standard rolls
        for (int i = 0; i < rolls; i++) rollCustom(into, pool, totalWeight, random);
    }

    /**
     * Picks one entry by cumulative weight. Weights 3, 0 and 2 count as 3, 1 and 2, for a total of
     * 6. r = 3 passes the first entry because 3 < 3 is false, and stops at the second, where the
     * sum is 4. The count is uniform in min..max inclusive, or min alone when max is not above it.
     */
    private static void rollCustom(List<ItemStack> into, List<RewardSpecs.Entry> pool, int totalWeight, RandomSource random) {
        int r = random.nextInt(Math.max(1, totalWeight));
        RewardSpecs.Entry chosen = null;
        int acc = 0;
        for (var e : pool) {
            acc += Math.max(1, e.weight());
            if (r < acc) { chosen = e; break; }
        }
        if (chosen == null) return;
        int count = chosen.min() >= chosen.max() ? chosen.min() : (chosen.min() + random.nextInt((chosen.max() - chosen.min()) + 1));
        ItemStack st = RewardSpecs.create(chosen, count);
        if (!st.isEmpty()) into.add(st);
    }

    /** Generate custom bounties defined in config. Optional extra tokens after 4th '|' support overrides.
     *  Format: "type|target|count|difficulty|token1;token2" where tokens are key=value pairs separated by ';':
     *  - emeralds=INT (overrides emerald count; still scaled by global multiplier)
     *  - item=Item spec like "item@COUNT[@min-max][#weight][%chance]"
     *  - structuretarget=entity id for structure bounties controlling the monsters to kill
     */
    public static List<Bounty> generateCustomBounties(RandomSource random, BlockPos playerPos) {
        // Each config line yields at most one bounty; bad lines are skipped or logged and never
        // stop the rest. A line "kill|minecraft:zombie|10|HARD|emeralds=5" becomes a HARD
        // KILL_MOBS bounty for 10 of that entity, paying 5 emeralds times the global multiplier,
        // provided the id resolves.
        List<Bounty> result = new ArrayList<>();
        List<? extends String> specs = BountyCraftConfig.CUSTOM_BOUNTIES.get();
        if (specs == null) return result;
        for (String raw : specs) {
            if (raw == null) continue;
            String line = raw.trim();
            if (line.isEmpty()) continue;
            try {
                // The limit of 5 keeps any further '|' inside the token part. A line with fewer
                // than four fields is skipped without a message.
                String[] parts = line.split("\\|", 5);
                if (parts.length < 4) continue;
                String typeStr = parts[0].trim().toLowerCase();
                String targetStr = parts[1].trim();
                String countStr = parts[2].trim();
                String diffStr = parts[3].trim().toUpperCase();
                String tokensStr = parts.length == 5 ? parts[4].trim() : "";
                // The type word is matched after lower-casing, so "Kill" and "KILL" both work; any
                // other word skips the line silently.
                BountyType bountyType = switch (typeStr) {
                    case "kill" -> BountyType.KILL_MOBS;
                    case "boss" -> BountyType.BOSS_HUNT;
                    case "structure" -> BountyType.CLEAR_STRUCTURE;
                    default -> null;
                };
                if (bountyType == null) continue;

                MobDifficulty difficulty;
                // An unknown difficulty name makes valueOf throw, and the line then uses MEDIUM
                // instead of being skipped.
                try { difficulty = MobDifficulty.valueOf(diffStr); } catch (Exception e) { difficulty = MobDifficulty.MEDIUM; }
                int count = 1;
                // "-" or an unparsable count keeps 1, and values below 1 are raised to 1. Boss
                // lines later use 1 as the target count and 4 for reward sizing.
                if (!countStr.equals("-")) {
                    try { count = Math.max(1, Integer.parseInt(countStr)); } catch (Exception ignored) {}
                }

                // Parse optional tokens
                List<String> tokens = new ArrayList<>();
                // Tokens are split on ';' and trimmed, and blank ones are dropped, so
                // "emeralds=5;;item=X" yields two tokens.
                if (!tokensStr.isEmpty()) {
                    for (String t : tokensStr.split(";")) if (t != null && !t.trim().isEmpty()) tokens.add(t.trim());
                }
                int emeraldOverride = -1;
                List<ItemStack> itemOverrides = new ArrayList<>();
                String structureMobOverride = null; // for structure mode
                for (String t : tokens) {
                    // A token without '=', or with '=' first, has no key and is ignored. Keys are
                    // case-insensitive and unknown keys do nothing. Repeated emeralds or
                    // structuretarget keys keep the last value, while each item token adds its own
                    // stack.
                    int eq = t.indexOf('='); if (eq <= 0) continue;
                    String key = t.substring(0, eq).trim().toLowerCase();
                    String val = t.substring(eq + 1).trim();
                    switch (key) {
                        case "emeralds" -> {
                            try { emeraldOverride = Math.max(0, Integer.parseInt(val)); } catch (Exception ignored) {}
                        }
                        case "item" -> {
                            // The item count is drawn here from its range, before the global
                            // multiplier below.
                            ItemStack st = parseSingleItemSpec(random, val);
                            if (!st.isEmpty()) itemOverrides.add(st);
                        }
                        case "structuretarget" -> { structureMobOverride = val; }
                        default -> {}
                    }
                }

                // Build reward
                BountyReward reward;
                // A boss line with no overrides is sized as for 4 kills, as in generateBossBounty,
                // but skips the boss adjustments and per-entity overrides of the random path. The
                // reward is built before the target is resolved, so a line later skipped for its
                // target has still used random draws.
                boolean isBoss = bountyType == BountyType.BOSS_HUNT;
                // Either kind of override replaces the generated reward entirely, and an
                // items-only line pays 0 emeralds because the -1 sentinel is clamped. At
                // multiplier 1.5, emeralds=10 pays 15 and a stack of 3 becomes round(4.5) = 5. At
                // 0.2, a stack of 1 rounds to 0 and is raised to 1.
                if (emeraldOverride >= 0 || !itemOverrides.isEmpty()) {
                    int emeralds = Math.max(0, emeraldOverride);
                    emeralds = (int) Math.round(emeralds * BountyCraftConfig.REWARD_GLOBAL_MULTIPLIER.get());
                    // Scale items by global multiplier
                    for (ItemStack st : itemOverrides) {
                        int scaled = (int) Math.max(1, Math.round(st.getCount() * BountyCraftConfig.REWARD_GLOBAL_MULTIPLIER.get()));
                        st.setCount(scaled);
                    }
                    reward = new BountyReward(emeralds, itemOverrides);
                } else {
                    // Use normal generator heuristics
                    reward = generateReward(difficulty, isBoss ? 4 : count, isBoss, random);
                }

                // Construct the bounty mirroring normal generation paths
                UUID bountyId = UUID.randomUUID();
                // The target is resolved only now. An unknown entity id is logged and skipped,
                // while a blacklisted mob or structure is skipped without a message.
                Bounty bounty;
                if (bountyType == BountyType.KILL_MOBS || bountyType == BountyType.BOSS_HUNT) {
                    EntityType<?> entity = Ids.entity(targetStr).orElse(null);
                    if (entity == null) {
                        BountyCraft.LOGGER.warn("Custom bounty '{}': unknown entity '{}' - skipped", line, targetStr);
                        continue;
                    }
                    if (isMobBlacklisted(entity)) continue;
                    bounty = new Bounty(bountyId, bountyType, entity, isBoss ? 1 : count, reward);
                    bounty.setDifficulty(difficulty);
                    if (isBoss) {
                        // Place a boss short distance away similar to generator
                        int distance = 120 + random.nextInt(60);
                        // The boss is placed in a uniformly random horizontal direction, 120 to
                        // 179 blocks away (nextInt(60) gives 0..59). The int casts truncate toward
                        // zero, and Y stays at the player's height.
                        double ang = random.nextDouble() * Math.PI * 2.0;
                        BlockPos loc = playerPos.offset((int) (Math.cos(ang) * distance), 0, (int) (Math.sin(ang) * distance));
                        bounty.setBossLocation(loc);
                    }
                } else { // CLEAR_STRUCTURE
                    // Any structure name is accepted and stored unchanged as the structure type,
                    // once a case-insensitive blacklist check passes.
                    if (isStructureBlacklisted(targetStr)) continue;
                    // Choose kill target mob for clearing structures: use override if provided, else heuristic
                    EntityType<?> targetMob;
                    // An unresolvable structuretarget id falls back to the pillager instead of
                    // skipping the line. Without the token, a name containing "monument" in any
                    // case selects the guardian, and any other name selects the pillager. The
                    // line's count is the kill target.
                    if (structureMobOverride != null) {
                        targetMob = Ids.entity(structureMobOverride).orElse(Mobs.PILLAGER);
                    } else {
                        String structLower = targetStr.toLowerCase();
                        if (structLower.contains("monument")) targetMob = Mobs.GUARDIAN; else targetMob = Mobs.PILLAGER;
                    }
                    bounty = new Bounty(bountyId, bountyType, targetMob, count, reward);
                    bounty.setDifficulty(difficulty);
                    bounty.setStructureType(targetStr);
                }
                result.add(bounty);
            } catch (Exception e) {
                BountyCraft.LOGGER.warn("Invalid custom bounty line '{}': {}", line, e.toString());
            }
        }
        return result;
    }

    /**
     * Returns EMPTY when the spec cannot be parsed. Otherwise the count is uniform in the entry's
     * min..max inclusive, so min 2 and max 5 gives 2 + nextInt(4).
     */
    private static ItemStack parseSingleItemSpec(RandomSource random, String spec) {
        var entry = RewardSpecs.parse(spec, false);
        if (entry == null) return ItemStack.EMPTY;
        int count = entry.min() >= entry.max() ? entry.min() : (entry.min() + random.nextInt((entry.max() - entry.min()) + 1));
        return RewardSpecs.create(entry, count);
    }

    /**
     * Weighted pick among the three random types; a disabled type has weight 0. With kill 5, boss
     * 0 and structure 3, the total is 8. r 0..4 gives KILL_MOBS, and r 5..7 passes the boss test
     * because acc is still 5, so it gives CLEAR_STRUCTURE. With every weight 0, the total is
     * clamped to 1 and the result is KILL_MOBS.
     */
    private static BountyType getRandomBountyType(RandomSource random) {
        // Build dynamic weight pool based on config and enables
        int wKill = BountyCraftConfig.ENABLE_KILL_MOBS_QUESTS.get() ? BountyCraftConfig.QUEST_WEIGHT_KILL_MOBS.get() : 0;
        int wBoss = BountyCraftConfig.ENABLE_BOSS_HUNT_QUESTS.get() ? BountyCraftConfig.QUEST_WEIGHT_BOSS_HUNT.get() : 0;
        int wStruct = BountyCraftConfig.ENABLE_STRUCTURE_QUESTS.get() ? BountyCraftConfig.QUEST_WEIGHT_CLEAR_STRUCTURE.get() : 0;
        int total = Math.max(1, wKill + wBoss + wStruct);
        int r = random.nextInt(total);
        int acc = wKill;
        if (wKill > 0 && r < acc) return BountyType.KILL_MOBS;
        acc += wBoss;
        if (wBoss > 0 && r < acc) return BountyType.BOSS_HUNT;
        // Reaching here means r is at least wKill + wBoss, so any positive structure weight takes
        // the rest without another comparison.
        if (wStruct > 0) return BountyType.CLEAR_STRUCTURE;
        // Fallback to kill quests
        return BountyType.KILL_MOBS;
    }

    public enum SourceCategory { VANILLA, MODDED, CUSTOM }

    /**
     * Chooses a source category based on configured weights.
     */
    public static SourceCategory chooseSourceCategory(RandomSource random) {
        // Same cumulative scheme, but without enable flags. Weights 6, 3 and 1 give r 0..5
        // VANILLA, 6..8 MODDED and 9 CUSTOM. When all three are 0, the total is clamped to 1, r is
        // 0, neither test holds and the result is CUSTOM.
        int wVan = BountyCraftConfig.SOURCE_WEIGHT_VANILLA.get();
        int wMod = BountyCraftConfig.SOURCE_WEIGHT_MODDED.get();
        int wCus = BountyCraftConfig.SOURCE_WEIGHT_CUSTOM.get();
        int total = Math.max(1, wVan + wMod + wCus);
        int r = random.nextInt(total);
        int acc = wVan; if (r < acc) return SourceCategory.VANILLA;
        acc += wMod; if (r < acc) return SourceCategory.MODDED;
        return SourceCategory.CUSTOM;
    }

    public static Bounty generateRandomBounty(RandomSource random, BlockPos playerPos, java.util.UUID forcedId) {
        // Default to vanilla mobs/structures
        return generateRandomBounty(random, playerPos, forcedId, SourceCategory.VANILLA);
    }

    /**
     * May return null when the chosen type finds no candidates, so callers must handle a missing
     * bounty. A non-null forcedId becomes the bounty id.
     */
    public static Bounty generateRandomBounty(RandomSource random, BlockPos playerPos, java.util.UUID forcedId, SourceCategory source) {
        if (source == SourceCategory.CUSTOM) {
            // Custom-only pool is handled elsewhere; fall back to vanilla for single rolls.
            source = SourceCategory.VANILLA;
        }
        // Only VERY_HARD-free of CUSTOM now: VANILLA or MODDED reaches the generators.
        // getRandomBountyType never returns EXPLORE_STRUCTURE, and default covers such unreturned
        // constants.
        BountyType type = getRandomBountyType(random);

        return switch (type) {
            case KILL_MOBS -> generateKillBounty(random, forcedId, source);
            case BOSS_HUNT -> generateBossBounty(random, playerPos, forcedId, source);
            case CLEAR_STRUCTURE -> generateStructureBounty(random, forcedId, source);
            default -> generateKillBounty(random, forcedId, source);
        };
    }

    private static Bounty generateKillBounty(RandomSource random, java.util.UUID forcedId, SourceCategory source) {
        // The difficulty is drawn before the pool. VERY_HARD is checked against the non-modded
        // pool even for a MODDED source, and an empty pool there with vanilla allowed makes the
        // unfiltered built-in list the one inspected.
        MobDifficulty difficulty = getRandomDifficulty(random);
        // If the VERY_HARD pool is only the Evoker, downgrade to HARD
        if (difficulty == MobDifficulty.VERY_HARD) {
            List<EntityType<?>> vhPool = getDynamicEntityPool(MobDifficulty.VERY_HARD, false);
            if (vhPool.isEmpty() && !RuntimeToggles.disableVanillaBounties) {
                vhPool = java.util.List.of(MobDifficulty.VERY_HARD.getEntityTypes());
            }
            // The downgrade to HARD happens only for a list of exactly one entry that is the
            // evoker, compared by identity.
            boolean onlyEvoker = vhPool.size() == 1 && vhPool.get(0) == Mobs.EVOKER;
            if (onlyEvoker) difficulty = MobDifficulty.HARD;
        }
        List<EntityType<?>> possibleMobs = getDynamicEntityPool(difficulty, source == SourceCategory.MODDED);
        // A MODDED request with no modded candidates falls back to the non-modded pool. If vanilla
        // bounties are disabled, it returns null instead.
        if (possibleMobs.isEmpty()) {
            if (RuntimeToggles.disableVanillaBounties) return null; // nothing else to pick
            possibleMobs = getDynamicEntityPool(difficulty, false);
            if (possibleMobs.isEmpty()) return null;
        }
        EntityType<?> targetMob = chooseWeightedEntity(possibleMobs, difficulty, false, random);
        if (targetMob == null) return null;
        // If the Evoker was still picked, replace it with a random HARD mob
        if (targetMob == Mobs.EVOKER) {
            List<EntityType<?>> hardPool = getDynamicEntityPool(MobDifficulty.HARD, false);
            if (hardPool.isEmpty()) return null;
            targetMob = hardPool.get(random.nextInt(hardPool.size()));
        }

        // Order matters: count, then base reward from that count, then per-mob changes, then
        // config overrides last. An override's emerald amount therefore replaces whatever the
        // earlier steps produced.
        int targetCount = getConfiguredKillCount(random, difficulty);
        BountyReward reward = generateReward(difficulty, targetCount, false, random);
        // Mob-specific adjustments (passive mobs, drowned emerald cap)
        adjustRewardForMob(targetMob, targetCount, difficulty, reward, random);

        Bounty b = new Bounty(forcedId != null ? forcedId : UUID.randomUUID(), BountyType.KILL_MOBS, targetMob, targetCount, reward);
        b.setDifficulty(difficulty);
        applyEntityRewardOverrides(b, random);
        return b;
    }

    /**
     * The kill target is uniform in the difficulty's configured min..max inclusive, and reversed
     * bounds are swapped. Min 12 with max 5 behaves as 5..12, that is 5 + nextInt(8). The switch
     * in chooseWeightedEntity has no default, which compiles only if these five are all the
     * constants, so the default branch here is never taken.
     */
    private static int getConfiguredKillCount(RandomSource random, MobDifficulty difficulty) {
        int min;
        int max;
        switch (difficulty) {
            case VERY_EASY -> { min = BountyCraftConfig.KILL_COUNT_VERY_EASY_MIN.get(); max = BountyCraftConfig.KILL_COUNT_VERY_EASY_MAX.get(); }
            case EASY -> { min = BountyCraftConfig.KILL_COUNT_EASY_MIN.get(); max = BountyCraftConfig.KILL_COUNT_EASY_MAX.get(); }
            case MEDIUM -> { min = BountyCraftConfig.KILL_COUNT_MEDIUM_MIN.get(); max = BountyCraftConfig.KILL_COUNT_MEDIUM_MAX.get(); }
            case HARD -> { min = BountyCraftConfig.KILL_COUNT_HARD_MIN.get(); max = BountyCraftConfig.KILL_COUNT_HARD_MAX.get(); }
            case VERY_HARD -> { min = BountyCraftConfig.KILL_COUNT_VERY_HARD_MIN.get(); max = BountyCraftConfig.KILL_COUNT_VERY_HARD_MAX.get(); }
            default -> { min = 1; max = 10; }
        }
        if (max < min) { int tmp = min; min = max; max = tmp; }
        int span = Math.max(0, max - min);
        return min + (span > 0 ? random.nextInt(span + 1) : 0);
    }

    private static Bounty generateBossBounty(RandomSource random, BlockPos playerPos, java.util.UUID forcedId, SourceCategory source) {
        // Roughly: 10% Medium, 30% Hard, 60% Very Hard
        int roll = random.nextInt(100);
        // Roll 0..9 gives MEDIUM (10%), 10..39 gives HARD (30%) and 40..99 gives VERY_HARD (60%).
        MobDifficulty difficulty = roll < 10 ? MobDifficulty.MEDIUM : (roll < 40 ? MobDifficulty.HARD : MobDifficulty.VERY_HARD);
        List<EntityType<?>> possibleMobs;
        // getDynamicEntityPool returns a new list, so adding to it is allowed. For MODDED, the
        // custom boss list joins the modded pool, already blacklist-filtered by parseEntityIds,
        // but it may repeat mobs already present.
        if (source == SourceCategory.MODDED) {
            possibleMobs = getDynamicEntityPool(difficulty, true);
            // Add custom modded boss mobs list
            possibleMobs.addAll(parseEntityIds(com.telvedex.bountycraft.config.BountyCraftConfig.CUSTOM_MOBS_BOSS.get()));
        } else {
            possibleMobs = getDynamicEntityPool(difficulty, false);
        }
        // For a VANILLA source this fallback repeats the same non-modded query that produced the
        // empty pool.
        if (possibleMobs.isEmpty()) {
            if (RuntimeToggles.disableVanillaBounties) return null;
            possibleMobs = getDynamicEntityPool(difficulty, false);
        }
        // Add whitelisted boss mob IDs
        var whitelist = com.telvedex.bountycraft.config.BountyCraftConfig.BOSS_MOB_WHITELIST.get();
        // Whitelisted ids need ':' and must resolve to a non-blacklisted entity. They are added
        // without a duplicate check, so an id already present appears twice and gets double weight
        // in chooseWeightedEntity.
        if (whitelist != null) {
            for (String id : whitelist) {
                if (id == null || id.isBlank()) continue;
                if (!id.contains(":")) continue;
        Ids.entity(id)
            .filter(mob -> !isMobBlacklisted(mob))
            .ifPresent(possibleMobs::add);
            }
        }
        // Merge default vanilla boss candidates unless vanilla bounties are disabled
        if (!RuntimeToggles.disableVanillaBounties) {
            // These defaults join every boss pool while vanilla is enabled, whatever the
            // difficulty or source, including MODDED. Each is added only if absent and not
            // blacklisted.
            List<EntityType<?>> extra = List.of(
                Mobs.ZOMBIE,
                Mobs.SKELETON,
                Mobs.HUSK,
                Mobs.WITHER_SKELETON,
                Mobs.ENDERMAN,
                Mobs.SPIDER,
                Mobs.BLAZE,
                Mobs.DROWNED,
                Mobs.WITCH,
                Mobs.WOLF,
                Mobs.COW,
                Mobs.SHEEP,
                Mobs.PIG,
                Mobs.CHICKEN,
                Mobs.STRAY,
                Mobs.SLIME
            );
            for (EntityType<?> et : extra) if (!possibleMobs.contains(et) && !isMobBlacklisted(et)) possibleMobs.add(et);
        }
        // Uses the boss weight lines rather than the difficulty's lines; returns null only for an
        // empty pool.
        EntityType<?> targetMob = chooseWeightedEntity(possibleMobs, difficulty, true, random);
        if (targetMob == null) return null;

        // Place the boss 100-200 blocks away in a random direction
        int distance = 100 + random.nextInt(100 + 1);
        // Distance is 100 to 200 blocks inclusive (nextInt(101)). The truncating casts put the
        // offsets on or just inside that circle, and Y stays the player's.
        double angle = random.nextDouble() * 2 * Math.PI;
        int offsetX = (int) (Math.cos(angle) * distance);
        int offsetZ = (int) (Math.sin(angle) * distance);
        BlockPos bossLocation = playerPos.offset(offsetX, 0, offsetZ);

        // Sized as 4 kills under boss rules, then changed per mob type, with per-entity overrides
        // last. Items added by adjustBossReward arrive after generateReward has applied the
        // multiplier, so they are not scaled.
        BountyReward reward = generateReward(difficulty, 4, true, random);
        // Per-mob boss reward adjustments
        reward = adjustBossReward(targetMob, difficulty, reward, random);
        Bounty bounty = new Bounty(forcedId != null ? forcedId : UUID.randomUUID(), BountyType.BOSS_HUNT, targetMob, 1, reward);
        bounty.setDifficulty(difficulty);
        bounty.setBossLocation(bossLocation);
        applyEntityRewardOverrides(bounty, random);
        return bounty;
    }

    private static Bounty generateStructureBounty(RandomSource random, java.util.UUID forcedId, SourceCategory source) {
        // A MODDED source with no modded structures falls back to the vanilla-inclusive pool
        // unless vanilla is disabled. Both empty checks guarantee the non-empty list that
        // chooseWeightedStructure needs.
        List<String> structures = getDynamicStructurePool(source == SourceCategory.MODDED);
        if (structures.isEmpty()) {
            if (RuntimeToggles.disableVanillaBounties) return null;
            // The fallback is the blacklist-filtered vanilla pool, used only while vanilla bounties
            // are enabled.
            structures = getDynamicStructurePool(false);
            if (structures.isEmpty()) return null;
        }
        String structureType = chooseWeightedStructure(structures, random);
        // Outposts and monuments are cleared by kills; every other structure is an exploration bounty
        boolean vanillaCombatStructure = structureType.equals("Pillager Outpost") || structureType.equals("Ocean Monument");
        // Names are compared exactly, case included, so only the two fixed vanilla spellings give
        // CLEAR_STRUCTURE: 5 pillagers for the outpost or 1 guardian for the monument. Every other
        // name, custom ones included, becomes EXPLORE_STRUCTURE targeting Mobs.PLAYER with a count
        // of 1.
        EntityType<?> targetMob = vanillaCombatStructure
                ? (structureType.equals("Pillager Outpost") ? Mobs.PILLAGER : Mobs.GUARDIAN)
                : Mobs.PLAYER;
        // Structure rewards do not depend on difficulty, and the bounty is always marked MEDIUM.
        BountyReward reward = generateStructureReward(structureType, random);
        int targetCount = vanillaCombatStructure ? (structureType.equals("Pillager Outpost") ? 5 : 1) : 1;
        BountyType type = vanillaCombatStructure ? BountyType.CLEAR_STRUCTURE : BountyType.EXPLORE_STRUCTURE;
        Bounty bounty = new Bounty(forcedId != null ? forcedId : UUID.randomUUID(), type, targetMob, targetCount, reward);
        bounty.setDifficulty(MobDifficulty.MEDIUM);
        bounty.setStructureType(structureType);
        return bounty;
    }

    /**
     * Builds a fresh list. Vanilla names are included only for non-modded requests while vanilla
     * is enabled. A modded-only request while modded structures are disabled returns that empty
     * list at once. Every other request merges custom names, and the non-modded pool does so even
     * when modded structures are off.
     */
    private static List<String> getDynamicStructurePool(boolean moddedOnly) {
        List<String> base = new ArrayList<>();
        // In vanilla+modded sources or vanilla-only sources, include vanilla only if allowed
    boolean skipVanilla = RuntimeToggles.disableVanillaBounties;
        if (!moddedOnly && !skipVanilla) base.addAll(VANILLA_STRUCTURES);
        // If modded-only is requested but modded structures are disabled, treat as vanilla-less
    if (!RuntimeToggles.includeModdedStructures && moddedOnly) return base;
        // Merge custom structures (treat them as modded)
        var custom = BountyCraftConfig.CUSTOM_STRUCTURES.get();
        if (custom != null) {
            // Names are trimmed and blank or null entries dropped. Duplicates are kept, and each
            // copy counts separately in chooseWeightedStructure.
            for (String s : custom) {
                if (s == null) continue;
                s = s.trim();
                if (!s.isEmpty()) base.add(s);
            }
        }
        // Apply blacklist by name (case-insensitive)
        Set<String> structBlacklist = toLowerSet(BountyCraftConfig.STRUCTURE_BLACKLIST.get());
        if (!structBlacklist.isEmpty()) {
            // Matching ignores case on the trimmed name. toLowerSet lower-cases the blacklist
            // entries but does not trim them.
            base.removeIf(name -> structBlacklist.contains(name.toLowerCase()));
        }
        // Custom entries spelled like a vanilla structure, in any case, are removed so they cannot
        // pass as modded.
        if (moddedOnly) {
            // Remove vanilla structure names if present in custom merges; vanilla list will be empty anyway
            base.removeIf(name -> VANILLA_STRUCTURES.stream().anyMatch(v -> v.equalsIgnoreCase(name)));
        }
        return base;
    }

    /**
     * An entry needs ':' and must resolve through Ids.entity. Unresolvable ids are dropped without
     * a log message, and blacklisted types are filtered here too. Null input gives an empty list.
     */
    private static List<EntityType<?>> parseEntityIds(java.util.List<? extends String> raw) {
        List<EntityType<?>> out = new ArrayList<>();
        if (raw == null) return out;
        for (String s : raw) {
            if (s == null) continue;
            String id = s.trim();
            if (id.isEmpty() || !id.contains(":")) continue;
            Ids.entity(id)
                    .filter(t -> !isMobBlacklisted(t))
                    .ifPresent(out::add);
        }
        return out;
    }

    /**
     * The set is rebuilt from config on each call. Both sides are lower-cased, so
     * "Minecraft:Zombie" in the config matches minecraft:zombie.
     */
    private static boolean isMobBlacklisted(EntityType<?> type) {
        Set<String> blacklist = toLowerSet(BountyCraftConfig.MOB_BLACKLIST.get());
        return !blacklist.isEmpty() && blacklist.contains(Ids.id(type).toLowerCase());
    }

    private static boolean isStructureBlacklisted(String name) {
        Set<String> blacklist = toLowerSet(BountyCraftConfig.STRUCTURE_BLACKLIST.get());
        if (blacklist.isEmpty() || name == null) return false;
        return blacklist.contains(name.toLowerCase());
    }

    /**
     * Entries are lower-cased but not trimmed, so one with surrounding spaces never matches. Null
     * and empty entries are skipped, and a null list yields an empty set.
     */
    private static Set<String> toLowerSet(java.util.List<? extends String> list) {
        Set<String> set = new HashSet<>();
        if (list == null) return set;
        for (String s : list) if (s != null && !s.isEmpty()) set.add(s.toLowerCase());
        return set;
    }

    /**
     * Roll 0..29 gives VERY_EASY (30%), 30..59 EASY (30%), 60..79 MEDIUM (20%), 80..94 HARD (15%)
     * and 95..99 VERY_HARD (5%).
     */
    private static MobDifficulty getRandomDifficulty(RandomSource random) {
        int roll = random.nextInt(100);
        if (roll < 30) return MobDifficulty.VERY_EASY;
        if (roll < 60) return MobDifficulty.EASY;
        if (roll < 80) return MobDifficulty.MEDIUM;
        if (roll < 95) return MobDifficulty.HARD;
        return MobDifficulty.VERY_HARD;
    }

    /**
     * Builds base emeralds and items, appends custom rewards, then applies the global multiplier
     * and the emerald gates. count only sizes non-boss rewards. The list is new per call, so
     * scaling touches only stacks made in this call.
     */
    private static BountyReward generateReward(MobDifficulty difficulty, int count, boolean isBoss, RandomSource random) {
        int emeralds = 0;
        List<ItemStack> items = new ArrayList<>();

        // If custom-only rewards, return early with only custom items (no emeralds)
        if (BountyCraftConfig.CUSTOM_REWARDS_ONLY.get()) {
            // Custom-only mode returns the custom rolls alone, with 0 emeralds, and skips the
            // multiplier for these stacks.
            addCustomRewards(items, random, difficulty, isBoss);
            return new BountyReward(0, items);
        }

        if (isBoss) {
            // Boss emerald range (configurable)
            int minEm = BountyCraftConfig.BOSS_EMERALDS_MIN.get();
            int maxEm = BountyCraftConfig.BOSS_EMERALDS_MAX.get();
            // Uniform in min..max inclusive; exactly min when max is not above it.
            emeralds = minEm + (maxEm > minEm ? random.nextInt((maxEm - minEm) + 1) : 0);

            // Randomly pick either a single enchanted book (50%) or an XP bottle stack
            boolean giveBook = BountyCraftConfig.ENABLE_REWARD_ENCHANTED_BOOKS.get() && random.nextFloat() < 0.50f;
            // Disabling books sends every boss to the XP bottle branch, which itself runs only
            // when bottles are enabled. The listed ranges are inclusive; EASY and below get 2..3
            // bottles.
            if (giveBook) {
                addEnchantedBook(items, random);
            } else {
                // Otherwise add an XP bottle stack if enabled, size based on difficulty
                if (BountyCraftConfig.ENABLE_REWARD_XP_BOTTLES.get()) {
                    int xpCount = switch (difficulty) {
                        case VERY_HARD -> 5 + random.nextInt(4); // 5-8
                        case HARD -> 4 + random.nextInt(3);      // 4-6
                        case MEDIUM -> 3 + random.nextInt(2);    // 3-4
                        default -> 2 + random.nextInt(2);        // Boss wouldn't be easy but fallback
                    };
                    items.add(stack(Items.EXPERIENCE_BOTTLE, xpCount));
                }
            }

            // Boss material tier: diamonds, else gold, else iron
            int tierRoll = random.nextInt(100); // 0-99
            // One shared roll picks at most one material. Diamonds need VERY_HARD and a roll under
            // 60. Failing that, gold needs HARD or any later constant and a roll under 70.
            // Otherwise iron is given if enabled. A VERY_HARD roll of 65 gives gold and 80 gives
            // iron, and with diamonds off a roll of 50 gives gold. A MEDIUM boss can only get
            // iron.
            if (BountyCraftConfig.ENABLE_REWARD_DIAMONDS.get() && difficulty == MobDifficulty.VERY_HARD && tierRoll < 60) {
                int minD = BountyCraftConfig.BOSS_DIAMOND_MIN.get();
                int maxD = BountyCraftConfig.BOSS_DIAMOND_MAX.get();
                items.add(stack(Items.DIAMOND, minD + (maxD > minD ? random.nextInt((maxD - minD) + 1) : 0)));
            } else if (BountyCraftConfig.ENABLE_REWARD_GOLD.get() && difficulty.ordinal() >= MobDifficulty.HARD.ordinal() && tierRoll < 70) {
                int minG = BountyCraftConfig.BOSS_GOLD_MIN.get();
                int maxG = BountyCraftConfig.BOSS_GOLD_MAX.get();
                items.add(stack(Items.GOLD_INGOT, minG + (maxG > minG ? random.nextInt((maxG - minG) + 1) : 0)));
            } else if (BountyCraftConfig.ENABLE_REWARD_IRON.get()) { // Fallback Iron
                int minI = BountyCraftConfig.BOSS_IRON_MIN.get();
                int maxI = BountyCraftConfig.BOSS_IRON_MAX.get();
                items.add(stack(Items.IRON_INGOT, minI + (maxI > minI ? random.nextInt((maxI - minI) + 1) : 0)));
            }
            // Apply halving for boss base emeralds when enabled
            if (BountyCraftConfig.BOSS_REWARD_BASE_EMERALD_HALVING.get()) {
                // Floor halving runs before the multiplier: 7 emeralds become 3, and 1 becomes 0.
                emeralds = Math.max(0, (int)Math.floor(emeralds * 0.5));
            }
        } else {
            // Non-boss amounts scale with the kill count. Integer divisions truncate, while the
            // float divisions round to the nearest value, halves up.
            switch (difficulty) {
                case VERY_EASY, EASY -> {
                    emeralds = 0; // intentional: no emeralds at very easy/easy
                    if (BountyCraftConfig.ENABLE_REWARD_IRON.get()) {
                        // 10 kills give round(3.33) = 3 iron; 4 kills give round(1.33) = 1, raised
                        // to 2.
                        int iron = Math.max(2, Math.round(count / 3.0f));
                        items.add(stack(Items.IRON_INGOT, iron));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_XP_BOTTLES.get() && random.nextFloat() < 0.30f) {
                        items.add(stack(Items.EXPERIENCE_BOTTLE, 1));
                    }
                }
                case MEDIUM -> {
                    // Both the global and the MEDIUM emerald switches must be on. 5 kills give 0
                    // emeralds, 8 give 1, and 12 or more give the cap of 2.
                    emeralds = (BountyCraftConfig.ENABLE_REWARD_EMERALDS.get() && BountyCraftConfig.EMERALDS_ON_MEDIUM.get()) ? Math.min(2, Math.max(0, count / 6)) : 0;
                    if (BountyCraftConfig.ENABLE_REWARD_IRON.get()) {
                        int iron = Math.max(2, Math.round(count / 4.0f));
                        items.add(stack(Items.IRON_INGOT, iron));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_GOLD.get() && random.nextFloat() < 0.50f) {
                        int gold = Math.max(2, Math.round(count / 6.0f));
                        items.add(stack(Items.GOLD_INGOT, gold));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_XP_BOTTLES.get() && random.nextFloat() < 0.40f) {
                        items.add(stack(Items.EXPERIENCE_BOTTLE, 1 + random.nextInt(2))); // 1-2
                    }
                }
                case HARD -> {
                    // 3 kills give 1 + 1 = 2 emeralds and 12 give 5, while 20 would give 7 and is
                    // capped at 6.
                    emeralds = (BountyCraftConfig.ENABLE_REWARD_EMERALDS.get() && BountyCraftConfig.EMERALDS_ON_HARD.get()) ? Math.min(6, 1 + Math.max(1, count / 3)) : 0;
                    if (BountyCraftConfig.ENABLE_REWARD_GOLD.get()) {
                        int gold = Math.max(2, Math.round(count / 5.0f));
                        items.add(stack(Items.GOLD_INGOT, gold));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_DIAMONDS.get() && random.nextFloat() < 0.40f) {
                        items.add(stack(Items.DIAMOND, 1));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_XP_BOTTLES.get()) {
                        items.add(stack(Items.EXPERIENCE_BOTTLE, 1 + random.nextInt(2)));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_ENCHANTED_BOOKS.get() && random.nextFloat() < 0.20f) {
                        addEnchantedBook(items, random);
                    }
                }
                case VERY_HARD -> {
                    // 8 kills give 2 + 4 = 6 emeralds, while 24 would give 14 and is capped at 12.
                    // The book is guaranteed here whenever books are enabled.
                    emeralds = (BountyCraftConfig.ENABLE_REWARD_EMERALDS.get() && BountyCraftConfig.EMERALDS_ON_VERY_HARD.get()) ? Math.min(12, 2 + Math.max(1, count / 2)) : 0;
                    if (BountyCraftConfig.ENABLE_REWARD_GOLD.get()) {
                        int gold = Math.max(3, Math.round(count / 4.0f));
                        items.add(stack(Items.GOLD_INGOT, gold));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_DIAMONDS.get() && random.nextFloat() < 0.70f) {
                        items.add(stack(Items.DIAMOND, 1));
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_XP_BOTTLES.get()) {
                        items.add(stack(Items.EXPERIENCE_BOTTLE, 2 + random.nextInt(3))); // 2-4
                    }
                    if (BountyCraftConfig.ENABLE_REWARD_ENCHANTED_BOOKS.get()) {
                        addEnchantedBook(items, random);
                    }
                }
            }
        }
        // Custom rewards appended before multiplier
        addCustomRewards(items, random, difficulty, isBoss);

        // Apply global multiplier
        double mult = BountyCraftConfig.REWARD_GLOBAL_MULTIPLIER.get();
        // The multiplier rounds halves up, so 3 emeralds at 1.5 become round(4.5) = 5. The clamp
        // below catches a negative product.
        emeralds = (int) Math.round(emeralds * mult);
        if (emeralds < 0) emeralds = 0;
        // Global enable/disable for emeralds
        if (!BountyCraftConfig.ENABLE_REWARD_EMERALDS.get()) {
            // These gates run after scaling and override any amount. With emeralds off there are
            // none. VERY_EASY and EASY, meaning every constant declared up to EASY, pay none
            // unless the easy switch is on. Non-boss easy rewards are already 0, so this matters
            // for boss-flagged rewards at an easy difficulty.
            emeralds = 0;
        } else if (emeralds > 0) {
            // VERY_EASY/EASY gating
            if (difficulty.ordinal() <= MobDifficulty.EASY.ordinal() && !BountyCraftConfig.EMERALDS_ON_EASY.get()) {
                emeralds = 0;
            }
        }
        // Every stack with a positive count, custom ones included, is scaled and kept at least 1:
        // 3 at 0.5 becomes round(1.5) = 2, and 1 at 0.1 stays 1.
        for (ItemStack st : items) {
            if (st.getCount() > 0) {
                int scaled = (int) Math.max(1, Math.round(st.getCount() * mult));
                st.setCount(scaled);
            }
        }
        return new BountyReward(emeralds, items);
    }

    private static BountyReward adjustBossReward(EntityType<?> bossType, MobDifficulty difficulty, BountyReward reward, RandomSource random) {
        // Changes and returns the same reward object; null input is returned unchanged. It runs
        // after generateReward's multiplier and gates, so factors apply to the already scaled
        // amount and added items are not multiplied.
        if (bossType == null || reward == null) return reward;
        // Passive farm animals (boss variants) – lower emeralds & add specific drops
        if (bossType == Mobs.COW || bossType == Mobs.SHEEP || bossType == Mobs.PIG || bossType == Mobs.CHICKEN) {
            // Floor rounding: 9 emeralds at factor 0.5 give 4. Leather and wool are 3..5, gold
            // nuggets 4..8 only with gold enabled, and feathers 4..7.
            double f = BountyCraftConfig.BOSS_REWARD_PASSIVE_EMERALD_FACTOR.get();
            reward.setEmeralds((int) Math.floor(reward.getEmeralds() * f));
            var items = reward.getItems();
            if (bossType == Mobs.COW) items.add(stack(Items.LEATHER, 3 + random.nextInt(3)));
            if (bossType == Mobs.SHEEP) items.add(stack(VanillaItems.WHITE_WOOL, 3 + random.nextInt(3)));
            if (bossType == Mobs.PIG) {
                if (BountyCraftConfig.ENABLE_REWARD_GOLD.get()) items.add(stack(Items.GOLD_NUGGET, 4 + random.nextInt(5)));
            }
            if (bossType == Mobs.CHICKEN) items.add(stack(Items.FEATHER, 4 + random.nextInt(4)));
        }
        // Slime reward adjustment
        if (bossType == Mobs.SLIME) {
            double f = BountyCraftConfig.BOSS_REWARD_SLIME_EMERALD_FACTOR.get();
            // Floors like the farm animals; slime balls, 4..7, have a 50% chance.
            reward.setEmeralds((int) Math.floor(reward.getEmeralds() * f));
            if (random.nextFloat() < 0.50f) reward.addItem(stack(Items.SLIME_BALL, 4 + random.nextInt(4)));
        }
        // Enderman special handling
        if (bossType == Mobs.ENDERMAN) {
            if (difficulty == MobDifficulty.VERY_HARD) {
                // The VERY_HARD bonus is a fixed configured amount, not multiplied. Other
                // difficulties floor the amount by a factor instead, with a 30% chance of one
                // pearl.
                reward.setEmeralds(reward.getEmeralds() + BountyCraftConfig.BOSS_REWARD_ENDERMAN_BONUS_EMERALDS.get());
                if (random.nextFloat() < 0.40f) reward.addItem(stack(Items.ENDER_PEARL, 2));
            } else {
                double f = BountyCraftConfig.BOSS_REWARD_ENDERMAN_NON_VERY_HARD_FACTOR.get();
                reward.setEmeralds((int) Math.floor(reward.getEmeralds() * f));
                if (random.nextFloat() < 0.30f) reward.addItem(stack(Items.ENDER_PEARL, 1));
            }
        }
        // Blaze boss rewards
        if (bossType == Mobs.BLAZE) {
            // nextFloat lies in [0, 1), so a chance of 0 never pays and 1 or more always pays 1..2
            // rods.
            if (random.nextFloat() < BountyCraftConfig.BOSS_REWARD_BLAZE_ROD_CHANCE.get()) {
                reward.addItem(stack(Items.BLAZE_ROD, 1 + random.nextInt(2)));
            }
        }
        return reward;
    }

    private static void adjustRewardForMob(EntityType<?> mob, int count, MobDifficulty difficulty, BountyReward reward, RandomSource random) {
        // Runs after the multiplier and gates, so these counts are not scaled. Passive targets
        // lose all emeralds and gain one stack from the kill count by integer division, at least
        // 1. 7 pigs give 1 gold ingot (only with gold enabled), 7 cows give 2 leather and 7
        // chickens give 3 feathers.
        if (mob == null) return;
        // Passive/farmable mobs: no emeralds, some small items
        if (isPassive(mob)) {
            reward.setEmeralds(0);
            var items = reward.getItems();
            if (mob == Mobs.PIG) {
                if (BountyCraftConfig.ENABLE_REWARD_GOLD.get()) items.add(stack(Items.GOLD_INGOT, Math.max(1, count / 5)));
            } else if (mob == Mobs.COW) {
                items.add(stack(Items.LEATHER, Math.max(1, count / 3)));
            } else if (mob == Mobs.SHEEP) {
                items.add(stack(VanillaItems.WHITE_WOOL, Math.max(1, count / 3)));
            } else if (mob == Mobs.CHICKEN) {
                items.add(stack(Items.FEATHER, Math.max(1, count / 2)));
            } else if (mob == Mobs.RABBIT) {
                items.add(stack(Items.RABBIT_HIDE, Math.max(1, count / 3)));
            } else {
                // Horse, donkey and mooshroom reach this branch and pay carrots at count / 3.
                items.add(stack(Items.CARROT, Math.max(1, count / 3)));
            }
        }
        // Drowned: never award more than 5 emeralds unless difficulty == VERY_HARD
        if (mob == Mobs.DROWNED) {
            // The cap runs after the multiplier, so it limits the final amount until a per-entity
            // override replaces it.
            if (difficulty != MobDifficulty.VERY_HARD && reward.getEmeralds() > 5) {
                reward.setEmeralds(5);
            }
        }
    }

    /**
     * Identity comparison against eight fixed mob constants.
     */
    private static boolean isPassive(EntityType<?> mob) {
        return mob == Mobs.PIG || mob == Mobs.COW || mob == Mobs.SHEEP || mob == Mobs.CHICKEN ||
               mob == Mobs.RABBIT || mob == Mobs.HORSE || mob == Mobs.DONKEY || mob == Mobs.MOOSHROOM;
    }

    /**
     * Ignores difficulty and kill count. Custom rewards use the HARD difficulty list together with
     * the structure list and the structure roll count.
     */
    private static BountyReward generateStructureReward(String structureType, RandomSource random) {
        List<ItemStack> items = new ArrayList<>();
        // As in generateReward, custom-only mode returns unscaled custom rolls with 0 emeralds.
        if (BountyCraftConfig.CUSTOM_REWARDS_ONLY.get()) {
            addCustomRewards(items, random, MobDifficulty.HARD, false, true);
            return new BountyReward(0, items);
        }
        int minEm = BountyCraftConfig.STRUCTURE_EMERALDS_MIN.get();
        int maxEm = BountyCraftConfig.STRUCTURE_EMERALDS_MAX.get();
        // Emeralds are uniform in the configured range, or exactly min when max is not above it;
        // XP bottles are 3..7.
        int emeralds = minEm + (maxEm > minEm ? random.nextInt((maxEm - minEm) + 1) : 0);
        if (BountyCraftConfig.ENABLE_REWARD_XP_BOTTLES.get()) items.add(stack(Items.EXPERIENCE_BOTTLE, random.nextInt(5) + 3));
        if (BountyCraftConfig.ENABLE_REWARD_ENCHANTED_BOOKS.get()) addEnchantedBook(items, random);

    // Structure-specific items
    if (structureType.equals("Ocean Monument")) {
            // Only these exact spellings get extras: 5..14 prismarine shards and 1..3 sponges for
            // the monument. For the outpost, a crossbow and 1..5 emeralds as an item stack,
            // separate from the emerald amount and not governed by the emerald switch.
            items.add(stack(Items.PRISMARINE_SHARD, random.nextInt(10) + 5));
            items.add(stack(Items.SPONGE, random.nextInt(3) + 1));
        } else if (structureType.equals("Pillager Outpost")) {
            items.add(stack(Items.CROSSBOW));
            items.add(stack(Items.EMERALD, random.nextInt(5) + 1));
        }

    // Custom structure rewards
    addCustomRewards(items, random, MobDifficulty.HARD, false, true);
    // Unlike generateReward, there is no easy-difficulty gate. The switch and the clamp run in the
    // other order with the same result, and stacks get the same half-up scaling with a floor of 1.
    double mult = BountyCraftConfig.REWARD_GLOBAL_MULTIPLIER.get();
        emeralds = (int) Math.round(emeralds * mult);
        if (!BountyCraftConfig.ENABLE_REWARD_EMERALDS.get()) emeralds = 0;
        if (emeralds < 0) emeralds = 0;
        for (ItemStack st : items) {
            if (st.getCount() > 0) {
                int scaled = (int) Math.max(1, Math.round(st.getCount() * mult));
                st.setCount(scaled);
            }
        }
        return new BountyReward(emeralds, items);
    }

    /**
     * Adds one book with distinct non-curse enchantments from the live registry at random levels,
     * or a plain book when the registry yields none. The candidate list is rebuilt on each call.
     */
    private static void addEnchantedBook(List<ItemStack> into, RandomSource random) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Resolve all non-curse enchantments from the registry
        List<Holder<Enchantment>> pool = new ArrayList<>();
        BountyCraft.registries().lookupOrThrow(Registries.ENCHANTMENT).listElements()
            .filter(h -> !h.is(EnchantmentTags.CURSE))
            .forEach(pool::add);
        if (pool.isEmpty()) {
            into.add(book);
            return;
        }
        // Enchant between configured min and (random) up to configured max
        int min = BountyCraftConfig.ENCHANTED_BOOK_MIN_ENCHANTS.get();
        // A max below min is raised to min. Each step above min succeeds with 25% and stops at the
        // first failure. With min 1 and max 3, one enchantment has 75%, two 18.75% and three
        // 6.25%.
        int max = Math.max(min, BountyCraftConfig.ENCHANTED_BOOK_MAX_ENCHANTS.get());
        int count = min;
        while (count < max && random.nextFloat() < 0.25f) count++;
        // Collections.shuffle takes a java.util.Random, so one is seeded from the RandomSource to
        // keep the order tied to it. The first count entries are distinct enchantments, limited by
        // the pool size.
        Collections.shuffle(pool, new Random(random.nextLong()));
        var chosen = pool.subList(0, Math.min(count, pool.size()));
        // Levels are drawn inside the callback, one draw per chosen enchantment, and written onto
        // the book by updateEnchantments.
        EnchantmentHelper.updateEnchantments(book, enchantments -> {
            for (var ench : chosen) {
                enchantments.set(ench, randomLevel(ench.value(), random));
            }
        });
        into.add(book);
    }

    /**
     * Uniform in the enchantment's min..max inclusive, so 1..4 gives 1 + nextInt(4); single-level
     * enchantments always get their minimum.
     */
    private static int randomLevel(Enchantment ench, RandomSource random) {
        int minLevel = ench.getMinLevel();
        int maxLevel = ench.getMaxLevel();
        return minLevel >= maxLevel ? minLevel : (minLevel + random.nextInt(maxLevel - minLevel + 1));
    }

    // === Per-entity reward overrides ============================================================

    private static class EntityOverride {
        /**
         * Holds one parsed override line. emeralds stays at -1 when the line sets none, and items
         * keeps the stacks from its item tokens in order.
         */
        int emeralds = -1; // -1 = not set
        final List<ItemStack> items = new ArrayList<>();
    }

    /**
     * Matches lines shaped "namespace:path|emeralds=N;item=SPEC" whose id equals the target's id,
     * ignoring case. Every matching line is parsed, and the last one that sets anything replaces
     * earlier matches entirely rather than merging. Its emeralds replace the reward amount, and
     * its items are appended.
     */
    private static void applyEntityRewardOverrides(Bounty bounty, RandomSource random) {
        if (bounty == null || bounty.getTargetEntity() == null) return;
        List<? extends String> lines = BountyCraftConfig.REWARD_OVERRIDE_ENTITIES.get();
        if (lines == null || lines.isEmpty()) return;
        String target = Ids.id(bounty.getTargetEntity()).toLowerCase();
        EntityOverride override = null;
        for (String raw : lines) {
            if (raw == null) continue;
            String line = raw.trim();
            int pipe = line.indexOf('|');
            // A line needs a non-empty id before the first '|', and the id must contain ':'; other
            // lines are ignored silently.
            if (pipe <= 0) continue;
            String entityId = line.substring(0, pipe).trim();
            if (!entityId.contains(":")) continue;
            if (!entityId.toLowerCase().equals(target)) continue;
            // parse tokens
            EntityOverride ov = new EntityOverride();
            // Item tokens draw their counts from the RandomSource even when a later line
            // supersedes this one; unknown keys are ignored.
            for (String tok : line.substring(pipe + 1).trim().split(";")) {
                String t = tok.trim();
                int eq = t.indexOf('=');
                if (eq <= 0) continue;
                String key = t.substring(0, eq).trim().toLowerCase();
                String val = t.substring(eq + 1).trim();
                switch (key) {
                    case "emeralds" -> {
                        try { ov.emeralds = Math.max(0, Integer.parseInt(val)); } catch (Exception ignored) {}
                    }
                    case "item" -> {
                        ItemStack st = parseSingleItemSpec(random, val);
                        if (!st.isEmpty()) ov.items.add(st);
                    }
                }
            }
            // A matching line with neither a valid emerald count nor a usable item leaves an
            // earlier match in place.
            if (ov.emeralds >= 0 || !ov.items.isEmpty()) {
                override = ov; // last match wins
            }
        }
        if (override == null) return;
        // Apply override: emeralds replace the existing amount, items are added
        BountyReward reward = bounty.getReward();
        // Overrides bypass generateReward, so the multiplier is applied here: emeralds=8 at 1.25
        // becomes 10. With emeralds disabled, the reward keeps its current amount.
        double mult = BountyCraftConfig.REWARD_GLOBAL_MULTIPLIER.get();
        if (override.emeralds >= 0) {
            if (BountyCraftConfig.ENABLE_REWARD_EMERALDS.get()) reward.setEmeralds(Math.max(0, (int)Math.round(override.emeralds * mult)));
        }
        for (ItemStack st : override.items) {
            // Half-up rounding with a floor of 1, so a stack of 3 at 0.5 becomes 2.
            st.setCount((int) Math.max(1, Math.round(st.getCount() * mult)));
            reward.addItem(st);
        }
    }

    /**
     * Attempt to generate a guaranteed modded bounty from the configured modded entities.
     * Returns null if no modded entities are available.
     */
    public static Bounty generateGuaranteedModdedBounty(RandomSource random) {
        // Collects entities from all six custom mob lists, the boss list included, whose namespace
        // is not "minecraft". parseEntityIds has already dropped blacklisted and unresolvable ids.
        // An entity listed in several lists appears several times and is drawn more often.
        // Boss-list entries become ordinary KILL_MOBS bounties too.
        List<EntityType<?>> modded = new ArrayList<>();
        Consumer<java.util.List<? extends String>> collect = list -> {
            for (EntityType<?> et : parseEntityIds(list)) {
                if (!"minecraft".equals(Ids.namespace(et))) modded.add(et);
            }
        };
        collect.accept(BountyCraftConfig.CUSTOM_MOBS_VERY_EASY.get());
        collect.accept(BountyCraftConfig.CUSTOM_MOBS_EASY.get());
        collect.accept(BountyCraftConfig.CUSTOM_MOBS_MEDIUM.get());
        collect.accept(BountyCraftConfig.CUSTOM_MOBS_HARD.get());
        collect.accept(BountyCraftConfig.CUSTOM_MOBS_VERY_HARD.get());
        collect.accept(BountyCraftConfig.CUSTOM_MOBS_BOSS.get());
        if (modded.isEmpty()) return null;
        EntityType<?> target = modded.get(random.nextInt(modded.size()));
        // Random difficulty bucket
        MobDifficulty diff = getRandomDifficulty(random);
        // The difficulty is drawn independently of the list the mob came from, and the count is
        // 3..8 inclusive rather than the configured kill-count range.
        int count = 3 + random.nextInt(6); // 3-8
        BountyReward reward = generateReward(diff, count, false, random);
        adjustRewardForMob(target, count, diff, reward, random);
        Bounty bounty = new Bounty(java.util.UUID.randomUUID(), BountyType.KILL_MOBS, target, count, reward);
        bounty.setDifficulty(diff);
        // Apply per-entity reward overrides for this modded target
        applyEntityRewardOverrides(bounty, random);
        return bounty;
    }

    /**
     * Boss picks use the boss weight lines, others the lines for their difficulty; with no lines
     * the pick is uniform. A pool of zombie, skeleton and spider with "minecraft:zombie|5" gives
     * weights 5, 1 and 1, total 7. r 0..4 picks the zombie, 5 the skeleton and 6 the spider.
     */
    private static EntityType<?> chooseWeightedEntity(List<EntityType<?>> pool, MobDifficulty difficulty, boolean boss, RandomSource random) {
        if (pool == null || pool.isEmpty()) return null;
        // The switch has no default, which compiles only while it covers every MobDifficulty
        // constant, so a new constant needs a branch here.
        List<? extends String> lines = boss ? BountyCraftConfig.MOB_WEIGHTS_BOSS.get() : switch (difficulty) {
            case VERY_EASY -> BountyCraftConfig.MOB_WEIGHTS_VERY_EASY.get();
            case EASY -> BountyCraftConfig.MOB_WEIGHTS_EASY.get();
            case MEDIUM -> BountyCraftConfig.MOB_WEIGHTS_MEDIUM.get();
            case HARD -> BountyCraftConfig.MOB_WEIGHTS_HARD.get();
            case VERY_HARD -> BountyCraftConfig.MOB_WEIGHTS_VERY_HARD.get();
        };
        if (lines == null || lines.isEmpty()) return pool.get(random.nextInt(pool.size()));
        Map<String, Integer> weightMap = new HashMap<>();
        for (String raw : lines) {
            if (raw == null) continue;
            String line = raw.trim();
            int pipe = line.indexOf('|');
            if (pipe <= 0) continue;
            String id = line.substring(0, pipe).trim();
            String wStr = line.substring(pipe + 1).trim();
            int w = 1;
            // Lines are "id|weight". Weights below 1 or unparsable become 1, and a later line for
            // the same lower-cased id overrides an earlier one.
            try { w = Math.max(1, Integer.parseInt(wStr)); } catch (Exception ignored) {}
            weightMap.put(id.toLowerCase(), w);
        }
        int total = 0;
        List<Integer> weights = new ArrayList<>();
        // Pool entries without a line weigh 1, and duplicate pool entries each add their own
        // weight.
        for (EntityType<?> et : pool) {
            int w = weightMap.getOrDefault(Ids.id(et).toLowerCase(), 1);
            weights.add(w);
            total += w;
        }
        if (total <= 0) return pool.get(random.nextInt(pool.size()));
        int r = random.nextInt(total);
        int acc = 0;
        for (int i = 0; i < pool.size(); i++) {
            acc += weights.get(i);
            if (r < acc) return pool.get(i);
        }
        return pool.get(pool.size() - 1);
    }

    /**
     * Vanilla structure candidates by display name. Two of them are recognised elsewhere by exact
     * spelling, and getDynamicStructurePool uses the list to drop vanilla names from modded-only
     * pools.
     */
    private static final List<String> VANILLA_STRUCTURES = List.of(
        "Pillager Outpost", "Ocean Monument", "Desert Temple", "Jungle Temple",
        "Nether Fortress", "Bastion Remnant", "Woodland Mansion"
    );

    /**
     * Same scheme as chooseWeightedEntity, keyed by lower-cased structure name. candidates must
     * not be empty: the uniform branch would ask nextInt for a bound of 0, and the final fallback
     * would index position -1.
     */
    private static String chooseWeightedStructure(List<String> candidates, RandomSource random) {
        List<? extends String> weightLines = BountyCraftConfig.STRUCTURE_WEIGHTS.get();
        if (weightLines == null || weightLines.isEmpty()) {
            return candidates.get(random.nextInt(candidates.size()));
        }
        Map<String, Integer> weightMap = new HashMap<>();
        for (String raw : weightLines) {
            if (raw == null) continue;
            String line = raw.trim();
            int pipe = line.indexOf('|');
            if (pipe <= 0) continue;
            String name = line.substring(0, pipe).trim();
            String wStr = line.substring(pipe + 1).trim();
            int w = 1;
            try { w = Math.max(1, Integer.parseInt(wStr)); } catch (Exception ignored) {}
            // Weights below 1 or unparsable become 1, and the last line for a name wins. "desert
            // temple|4" with Desert Temple and Jungle Temple gives weights 4 and 1. r 0..3 picks
            // the desert temple and r 4 the jungle temple.
            weightMap.put(name.toLowerCase(), w);
        }
        // Build prefix sums
        int total = 0;
        List<Integer> weights = new ArrayList<>();
        for (String c : candidates) {
            int w = weightMap.getOrDefault(c.toLowerCase(), 1);
            weights.add(w);
            total += w;
        }
        int r = random.nextInt(Math.max(1, total));
        int acc = 0;
        for (int i = 0; i < candidates.size(); i++) {
            acc += weights.get(i);
            if (r < acc) return candidates.get(i);
        }
        return candidates.get(candidates.size() - 1);
    }

    /**
     * Returns a fresh, mutable list that callers may extend. Non-modded requests start from the
     * difficulty's built-in mobs unless vanilla is disabled, and modded-only requests start empty.
     */
    private static List<EntityType<?>> getDynamicEntityPool(MobDifficulty difficulty, boolean moddedOnly) {
        List<EntityType<?>> base = new ArrayList<>();
        boolean skipVanilla = RuntimeToggles.disableVanillaBounties;
        // Vanilla part, skipped for modded-only requests or when vanilla bounties are disabled
        for (EntityType<?> t : difficulty.getEntityTypes()) {
            if (!moddedOnly && !skipVanilla) base.add(t);
        }
        // Modded-only requests with modded mobs disabled get an empty pool
        if (!RuntimeToggles.includeModdedMobs && moddedOnly) return base;
        // Merge custom config-defined mobs by bucket
        switch (difficulty) {
            // A modded-only request with modded mobs disabled has already returned its empty list.
            // Every other request merges the difficulty's custom list, non-modded ones too, even
            // with modded mobs off.
            case VERY_EASY -> base.addAll(parseEntityIds(BountyCraftConfig.CUSTOM_MOBS_VERY_EASY.get()));
            case EASY -> base.addAll(parseEntityIds(BountyCraftConfig.CUSTOM_MOBS_EASY.get()));
            case MEDIUM -> base.addAll(parseEntityIds(BountyCraftConfig.CUSTOM_MOBS_MEDIUM.get()));
            case HARD -> base.addAll(parseEntityIds(BountyCraftConfig.CUSTOM_MOBS_HARD.get()));
            case VERY_HARD -> base.addAll(parseEntityIds(BountyCraftConfig.CUSTOM_MOBS_VERY_HARD.get()));
        }
        // Remove blacklisted
        Set<String> mobBlacklist = toLowerSet(BountyCraftConfig.MOB_BLACKLIST.get());
        // This pass removes blacklisted built-in mobs, which were added unchecked above.
        if (!mobBlacklist.isEmpty()) {
            base.removeIf(et -> mobBlacklist.contains(Ids.id(et).toLowerCase()));
        }
        if (moddedOnly) {
            // A vanilla id placed in a custom mob list is a candidate only in non-modded pools.
            base.removeIf(et -> "minecraft".equals(Ids.namespace(et)));
        }
        // May be empty; callers choose between a fallback pool and returning null.
        return base;
    }
}
