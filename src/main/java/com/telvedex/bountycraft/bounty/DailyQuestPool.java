/*
 * Builds a player's list of daily bounties from a random source seeded by the day, world seed,
 * refresh count and, unless quests are shared, the player. Custom bounties are generated first and
 * either put in up front or sampled slot by slot. Each slot otherwise takes a generated bounty,
 * redrawn until it passes the per-type caps and a uniqueness-key check against one key set used
 * through the whole build. Three passes then run in order on the filled list: a modded objective
 * is added if the config offers modded content and none was drawn, missing kill, boss and
 * structure kinds are filled in, and passive-animal bosses are cut down to one. Quest ids come
 * from the same seed mixing, with a per-player term added.
 */
package com.telvedex.bountycraft.bounty;

import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.config.Cfg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;

public class DailyQuestPool {
    /**
     * Seeds one RandomSource from createDailySeed and passes it on, so every draw in a build comes
     * from a single sequence fixed by these arguments and the shared-quests setting.
     */
    public static List<Bounty> generateDailyQuests(UUID playerUUID, long currentDay, BlockPos playerPos, long worldSeed, int refreshIteration) {
        long seed = createDailySeed(playerUUID, currentDay, worldSeed, refreshIteration);
        RandomSource randomSource = RandomSource.create(seed);

        return generateDailyQuests(randomSource, playerUUID, currentDay, playerPos, worldSeed, refreshIteration);
    }

    /**
     * dailyQuests and seenObjectiveKeys are changed in place by each pass. The order of the passes
     * matters, because later passes replace entries chosen earlier and read the key set those
     * entries filled.
     */
    private static List<Bounty> generateDailyQuests(RandomSource randomSource, UUID playerUUID, long currentDay, BlockPos playerPos, long worldSeed, int refreshIteration) {
        List<Bounty> dailyQuests = new ArrayList<>();
        // Pre-generate all custom bounties for the day
        List<Bounty> customAll = BountyGenerator.generateCustomBounties(randomSource, playerPos);
        // A negative custom cap is clamped to 0, so no custom bounty is chosen at all. This
        // differs from the type caps below, where a negative cap means unlimited.
        int customCap = Math.max(0, BountyCraftConfig.CUSTOM_BOUNTY_MAX_PER_DAY.get());
        boolean includeAllCustom = BountyCraftConfig.INCLUDE_ALL_CUSTOM_BOUNTIES.get();
        // Track objective keys to avoid duplicates across pool
        Set<String> seenObjectiveKeys = new HashSet<>();

        // Inject custom first if requested
        if (includeAllCustom) {
            int injected = 0;
            for (Bounty b : customAll) {
                // The loop stops after customCap entries. A custom bounty whose key is already
                // taken is passed over without using up the cap.
                if (injected >= customCap) break;
                String key = uniquenessKey(b);
                if (seenObjectiveKeys.add(key)) {
                    dailyQuests.add(b);
                    injected++;
                }
            }
        }

        // Remaining custom pool to sample from if not including all
        List<Bounty> customRemaining = new ArrayList<>();
        // The sampling pool uses its own seen set, so duplicates within the custom list are
        // dropped here. seenObjectiveKeys only gains a key when a bounty actually enters the pool.
        if (!includeAllCustom) {
            Set<String> seen = new HashSet<>();
            for (Bounty b : customAll) {
                String key = uniquenessKey(b);
                if (seen.add(key)) {
                    customRemaining.add(b);
                }
            }
        }
        int targetCount = BountyCraftConfig.DAILY_QUEST_POOL_SIZE.get();

        // Generate one bounty per pool slot
        for (int i = 0; i < targetCount; i++) {
            // The slot index feeds the quest id, so slot 0, 1, 2 and so on get fixed ids for a
            // given day and refresh count.
            UUID questId = createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, i);
            // Try up to N times to avoid duplicate objectives and honor caps
            Bounty[] generatedHolder = new Bounty[1];
            int attempts = 0;
            int capKill = BountyCraftConfig.QUEST_CAP_KILL_MOBS.get();
            int capBoss = BountyCraftConfig.QUEST_CAP_BOSS_HUNT.get();
            int capStruct = BountyCraftConfig.QUEST_CAP_CLEAR_STRUCTURE.get();

            // Every rejected draw still costs an attempt. After 64 failures the slot is left
            // unfilled, so the pool can end up shorter than targetCount.
            while (attempts < 64) {
                BountyGenerator.SourceCategory sourceCat = BountyGenerator.chooseSourceCategory(randomSource);
                int customIdx = -1;
                if (sourceCat == BountyGenerator.SourceCategory.CUSTOM && !includeAllCustom) {
                    // Counts the pool entries found in the day's custom list, matched by Bounty
                    // equality, and checks that count against the custom cap before sampling.
                    long currentCustomCount = dailyQuests.stream().filter(customAll::contains).count();
                    if (currentCustomCount >= customCap) {
                        sourceCat = BountyGenerator.SourceCategory.VANILLA;
                    } else if (!customRemaining.isEmpty()) {
                        // customIdx is kept so the sampled entry can be removed from
                        // customRemaining once it is accepted or found to be a duplicate.
                        customIdx = randomSource.nextInt(customRemaining.size());
                        generatedHolder[0] = customRemaining.get(customIdx);
                    } else {
                        // With no custom entries left to sample, the draw falls back to a vanilla
                        // bounty rather than producing nothing.
                        sourceCat = BountyGenerator.SourceCategory.VANILLA;
                    }
                }

                if (sourceCat != BountyGenerator.SourceCategory.CUSTOM) {
                    generatedHolder[0] = BountyGenerator.generateRandomBounty(randomSource, playerPos, questId, sourceCat);
                }
                attempts++;
                Bounty generated = generatedHolder[0];
                // A null draw has already used its attempt and is simply redrawn.
                if (generated == null) continue;

                // Category caps (negative caps are unlimited)
                boolean isStruct = (generated.getType() == BountyType.CLEAR_STRUCTURE || generated.getType() == BountyType.EXPLORE_STRUCTURE);
                // Clearing and exploring structures share one count and the structure cap; every
                // other type is counted on its own. For example, with capKill 2 and two KILL_MOBS
                // bounties already in the pool, a third is rejected and the loop draws again.
                long currentTypeCount = isStruct ? dailyQuests.stream().filter(bounty -> bounty.getType() == BountyType.CLEAR_STRUCTURE || bounty.getType() == BountyType.EXPLORE_STRUCTURE).count() : dailyQuests.stream().filter(bounty -> bounty.getType() == generated.getType()).count();
                if ((generated.getType() == BountyType.KILL_MOBS && capKill >= 0 && currentTypeCount >= capKill)
                        || (generated.getType() == BountyType.BOSS_HUNT && capBoss >= 0 && currentTypeCount >= capBoss)
                        || (isStruct && capStruct >= 0 && currentTypeCount >= capStruct)) {
                    // A custom entry rejected by a cap stays in customRemaining and can be drawn
                    // again later.
                    continue;
                }

                // Uniqueness by objective
                String key = uniquenessKey(generated);
                if (!seenObjectiveKeys.contains(key)) {
                    seenObjectiveKeys.add(key);
                    dailyQuests.add(generated);
                    // customIdx is an int, so List.remove(int) drops the entry by position. An
                    // accepted custom bounty therefore cannot be drawn for a later slot.
                    if (customIdx >= 0) customRemaining.remove(customIdx);
                    break;
                }
                // Duplicate custom objectives are dropped from the sampling pool
                if (customIdx >= 0) customRemaining.remove(customIdx);
            }
        }
        // If modded content is available in config, guarantee at least one modded objective
        if (shouldGuaranteeModded() && !containsModded(dailyQuests)) {
            Bounty guaranteed = BountyGenerator.generateGuaranteedModdedBounty(randomSource);
            if (guaranteed != null) {
                String key = uniquenessKey(guaranteed);
                if (!seenObjectiveKeys.contains(key)) {
                    // If the pool already holds targetCount entries, the last entry gives way so
                    // the size is kept; otherwise the modded bounty is appended. A guaranteed
                    // bounty whose key is already present is dropped.
                    if (dailyQuests.size() >= targetCount) {
                        int replaceIndex = dailyQuests.size() - 1;
                        dailyQuests.set(replaceIndex, guaranteed);
                    } else {
                        dailyQuests.add(guaranteed);
                    }
                }
            }
        }
        // Runs after the modded guarantee and before the passive-boss pass. It shares the key set,
        // so baseline additions skip objectives that are already in the pool.
        enforceBaseline(randomSource, playerUUID, currentDay, playerPos, worldSeed, refreshIteration, dailyQuests, seenObjectiveKeys);

        // Optional constraint: only one passive-boss across the pool
        if (BountyCraftConfig.LIMIT_ONE_PASSIVE_BOSS.get()) {
            List<Bounty> passiveBosses = new ArrayList<>();
            for (Bounty b : dailyQuests) {
                // A passive target is a cow, sheep, pig or chicken, the same four types as the
                // VERY_EASY tier.
                if (b.getType() == BountyType.BOSS_HUNT && isPassiveAnimal(b.getTargetEntity())) {
                    passiveBosses.add(b);
                }
            }
            if (passiveBosses.size() > 1) {
                // Keep the first, replace the rest with non-passive bosses
                for (int i = 1; i < passiveBosses.size(); i++) {
                    Bounty toReplace = passiveBosses.get(i);
                    // dailyQuests.set never shifts entries, so indexOf still finds each remaining
                    // passive boss. An idx below 0 just skips an entry that is no longer present.
                    int idx = dailyQuests.indexOf(toReplace);
                    if (idx < 0) continue;
                    Bounty newBoss = null;
                    // Makes up to 32 vanilla draws with id indices 200 and up, which keeps them
                    // apart from the slot and baseline indices. If no draw is a non-passive boss,
                    // the passive boss stays.
                    for (int tries = 0; tries < 32; tries++) {
                        UUID newId = createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 200 + tries);
                        newBoss = BountyGenerator.generateRandomBounty(randomSource, playerPos, newId, BountyGenerator.SourceCategory.VANILLA);
                        if (newBoss != null && newBoss.getType() == BountyType.BOSS_HUNT && !isPassiveAnimal(newBoss.getTargetEntity())) {
                            break;
                        }
                    }
                    if (newBoss != null && newBoss.getType() == BountyType.BOSS_HUNT && !isPassiveAnimal(newBoss.getTargetEntity())) {
                        dailyQuests.set(idx, newBoss);
                    }
                }
            }
        }

        return dailyQuests;
    }

    /**
     * BOSS and KILL keys differ, so the same mob can appear once as a boss and once as a kill
     * target. Structure bounties key on the structure name alone, so clearing and exploring the
     * same structure collide, and all bounties with no structure name share one key.
     */
    private static String uniquenessKey(Bounty b) {
        String entityKey = Ids.id(b.getTargetEntity());
        return switch (b.getType()) {
            case BOSS_HUNT -> "BOSS:" + entityKey;
            case KILL_MOBS -> "KILL:" + entityKey;
            case CLEAR_STRUCTURE, EXPLORE_STRUCTURE -> "STRUCT:" + (b.getStructureType() != null ? b.getStructureType() : "");
            default -> b.getObjectiveKey();
        };
    }

    private static boolean isPassiveAnimal(EntityType<?> type) {
        return type == Mobs.COW || type == Mobs.SHEEP || type == Mobs.PIG || type == Mobs.CHICKEN;
    }

    private static boolean containsModded(List<Bounty> list) {
        for (Bounty b : list) {
            if (isModded(b)) return true;
        }
        return false;
    }

    private static boolean isModded(Bounty b) {
        // Structure-based bounties are treated as modded unless they are vanilla-known structures
        if (b == null) return false;
        if (b.getType() == BountyType.CLEAR_STRUCTURE || b.getType() == BountyType.EXPLORE_STRUCTURE) {
            String s = b.getStructureType();
            if (s == null) return false;
            if (s.equalsIgnoreCase("Pillager Outpost") || s.equalsIgnoreCase("Ocean Monument")) return false;
            return true;
        }
        // Mob-based bounties are modded unless namespace is minecraft
        return !"minecraft".equals(Ids.namespace(b.getTargetEntity()));
    }

    /**
     * This is a config-only check: it decides whether modded content could be offered, not whether
     * any was drawn, which containsModded decides.
     */
    private static boolean shouldGuaranteeModded() {
        // Guarantee only if any modded content is enabled
        if (!RuntimeToggles.includeModdedMobs && !RuntimeToggles.includeModdedStructures) return false;

        // Scan custom mob tiers for a non-minecraft entity id
        List<List<? extends String>> lists = List.of(
                BountyCraftConfig.CUSTOM_MOBS_VERY_EASY.get(),
                BountyCraftConfig.CUSTOM_MOBS_EASY.get(),
                BountyCraftConfig.CUSTOM_MOBS_MEDIUM.get(),
                BountyCraftConfig.CUSTOM_MOBS_HARD.get(),
                BountyCraftConfig.CUSTOM_MOBS_VERY_HARD.get(),
                BountyCraftConfig.CUSTOM_MOBS_BOSS.get()
        );
        for (List<? extends String> l : lists) {
            // Null lists and null or blank entries are skipped.
            if (l == null) continue;
            for (String s : l) {
                if (s == null) continue;
                String id = s.trim();
                if (id.isEmpty()) continue;
                // Only namespaced ids count. For example, mymod:beast returns true,
                // minecraft:zombie does not, and a bare name with no colon is never treated as
                // modded.
                if (id.contains(":") && !id.startsWith("minecraft:")) return true;
            }
        }

        // Scan structures list for known vanilla ones; treat any other non-empty as modded
        List<? extends String> structures = BountyCraftConfig.CUSTOM_STRUCTURES.get();
        // Structure names are checked only while modded structures are included.
        if (RuntimeToggles.includeModdedStructures && structures != null) {
            for (String s : structures) {
                if (s == null) continue;
                String name = s.trim();
                if (name.isEmpty()) continue;
                if (name.equalsIgnoreCase("Pillager Outpost") || name.equalsIgnoreCase("Ocean Monument")) continue;
                return true;
            }
        }

        return false;
    }

    /**
     * In shared mode the player UUID is left out, so every player in a world gets the same seed
     * for a given day and refresh count. Otherwise both UUID halves are XORed in between the day
     * mix and the refresh mix.
     */
    private static long createDailySeed(UUID playerUUID, long currentDay, long worldSeed, int refreshIteration) {
        if (BountyCraftConfig.SHARED_DAILY_QUESTS.get()) {
            long base = mix(worldSeed, currentDay);
            return mix(base, refreshIteration);
        }
        long base = mix(worldSeed, currentDay);
        base ^= playerUUID.getMostSignificantBits() ^ playerUUID.getLeastSignificantBits();
        return mix(base, refreshIteration);
    }

    private static UUID createQuestId(UUID playerUUID, long currentDay, long worldSeed, int refreshIteration, int index) {
        long baseSeed = createDailySeed(playerUUID, currentDay, worldSeed, refreshIteration);
        // The UUID halves are mixed in again here, even in shared mode, so players given identical
        // quests still get different quest ids.
        baseSeed = mix(baseSeed, playerUUID.getMostSignificantBits() ^ playerUUID.getLeastSignificantBits());

        // Multiplying by an odd constant is one-to-one on 64-bit values, so distinct indices give
        // distinct java.util.Random seeds. Two nextLong calls then fill the id.
        Random seeded = new Random(baseSeed + index * -7046029254386353131L);

        long msb = seeded.nextLong();
        long lsb = seeded.nextLong();
        return new UUID(msb, lsb);
    }

    /**
     * Combines two longs with an XOR of shifted and offset terms, then a multiply. All arithmetic
     * wraps in 64 bits, and a >> 2 is a signed shift.
     */
    private static long mix(long a, long b) {
        long x = a ^ (b + -7046029254386353131L + (a << 6) + (a >> 2));
        return x * -4658895280553007687L;
    }

    // Add any missing baseline objectives: one kill, one boss (vanilla), one structure.
    // Replacements start from the tail of the pool and pass over the only entry of a kind.
    private static void enforceBaseline(RandomSource random, UUID playerUUID, long currentDay, BlockPos playerPos, long worldSeed, int refreshIteration, List<Bounty> list, Set<String> seenKeys) {
        // If vanilla bounties are disabled via runtime toggles, keep the pool as-is
        if (RuntimeToggles.disableVanillaBounties) return;
        // A type that is turned off or capped at 0 counts as present, so none of it is added.
        boolean hasKill = isOff(BountyCraftConfig.ENABLE_KILL_MOBS_QUESTS, BountyCraftConfig.QUEST_CAP_KILL_MOBS) || list.stream().anyMatch(b -> b.getType() == BountyType.KILL_MOBS);
        // isOff treats only a cap of exactly 0 as off, so a negative, unlimited cap still requires
        // a boss.
        boolean hasBoss = isOff(BountyCraftConfig.ENABLE_BOSS_HUNT_QUESTS, BountyCraftConfig.QUEST_CAP_BOSS_HUNT) || list.stream().anyMatch(b -> b.getType() == BountyType.BOSS_HUNT);
        boolean hasStruct = isOff(BountyCraftConfig.ENABLE_STRUCTURE_QUESTS, BountyCraftConfig.QUEST_CAP_CLEAR_STRUCTURE) || list.stream().anyMatch(b -> b.getType() == BountyType.CLEAR_STRUCTURE || b.getType() == BountyType.EXPLORE_STRUCTURE);

        // Starts at the last entry. With an empty list this is -1: spareIndex returns it unchanged
        // and replaceOrAdd appends instead.
        int replaceIndex = list.size() - 1;

        if (!hasKill) {
            // The kill draw uses the generator's default category. A result that is not a kill is
            // replaced by a fixed kill bounty for three zombies.
            Bounty b = BountyGenerator.generateRandomBounty(random, playerPos, createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 97));
            if (b == null || b.getType() != BountyType.KILL_MOBS) {
                b = new Bounty(createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 98), BountyType.KILL_MOBS, Mobs.ZOMBIE, 3, new BountyReward());
            }
            // Example: for [KILL, KILL, BOSS] with the kill already present but no structure,
            // spareIndex passes over the lone BOSS at 2 and returns 1, so a spare KILL is
            // replaced.
            replaceIndex = spareIndex(list, replaceIndex);
            // The index moves left only when something was placed, so a rejected duplicate leaves
            // the slot for the next kind.
            if (replaceOrAdd(list, seenKeys, b, replaceIndex)) replaceIndex--;
        }
        if (!hasBoss) {
            // Makes two vanilla draws for a boss, then falls back to a single-zombie boss.
            Bounty b = BountyGenerator.generateRandomBounty(random, playerPos, createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 99), BountyGenerator.SourceCategory.VANILLA);
            if (b == null || b.getType() != BountyType.BOSS_HUNT) {
                b = BountyGenerator.generateRandomBounty(random, playerPos, createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 101), BountyGenerator.SourceCategory.VANILLA);
                if (b == null || b.getType() != BountyType.BOSS_HUNT) {
                    b = new Bounty(createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 102), BountyType.BOSS_HUNT, Mobs.ZOMBIE, 1, new BountyReward());
                }
            }
            replaceIndex = spareIndex(list, replaceIndex);
            if (replaceOrAdd(list, seenKeys, b, replaceIndex)) replaceIndex--;
        }
        if (!hasStruct) {
            Bounty b = BountyGenerator.generateRandomBounty(random, playerPos, createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 100), BountyGenerator.SourceCategory.VANILLA);
            if (b == null || !b.isStructure()) {
                // Try once more
                b = BountyGenerator.generateRandomBounty(random, playerPos, createQuestId(playerUUID, currentDay, worldSeed, refreshIteration, 103), BountyGenerator.SourceCategory.VANILLA);
            }
            replaceIndex = spareIndex(list, replaceIndex);
            // Unlike kill and boss, there is no fixed fallback here, so the structure kind stays
            // missing if both draws fail.
            if (b != null && b.isStructure() && replaceOrAdd(list, seenKeys, b, replaceIndex)) replaceIndex--;
        }
    }

    /**
     * From replaceIndex leftwards, the first entry that is not the only one of its baseline kind
     * (kill, boss, structure); replaceIndex itself when every entry is the only one.
     */
    private static int spareIndex(List<Bounty> list, int replaceIndex) {
        for (int i = replaceIndex; i >= 0; i--) {
            Object kind = baselineKind(list.get(i));
            // == works on the kind because enum constants are singletons and the "structure"
            // literal is the same interned string on every call.
            if (list.stream().filter(o -> baselineKind(o) == kind).count() > 1) return i;
        }
        return replaceIndex;
    }

    /** Clearing and exploring a structure count as one kind. */
    private static Object baselineKind(Bounty b) {
        return b.isStructure() ? "structure" : b.getType();
    }

    /**
     * A negative cap means unlimited elsewhere, so only a cap of exactly 0 turns the type off
     * here.
     */
    private static boolean isOff(Cfg.BooleanValue enabled, Cfg.IntValue cap) {
        return !enabled.get() || cap.get() == 0;
    }

    private static boolean replaceOrAdd(List<Bounty> list, Set<String> seenKeys, Bounty b, int replaceIndex) {
        String key = uniquenessKey(b);
        // The key is recorded only when the bounty is placed. On a duplicate the list and set are
        // left unchanged, and false tells the caller not to move its index.
        if (seenKeys.add(key)) {
            // An index outside the list, such as -1 for an empty list, means append.
            if (replaceIndex >= 0 && replaceIndex < list.size()) {
                list.set(replaceIndex, b);
            } else {
                list.add(b);
            }
            return true;
        }
        return false;
    }
}
