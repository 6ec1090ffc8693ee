/*
 * Rewrites a flat map of dotted config paths from the legacy grouped layout to the current one. A
 * static table, built once when the class loads, pairs each legacy path with its new path. migrate
 * first checks whether any key carries a legacy prefix. It then copies values across in table
 * order, deletes every legacy-prefixed key and logs how many values moved. The caller's map must
 * be mutable, since it is edited in place.
 */
package com.telvedex.bountycraft.config;

import com.telvedex.bountycraft.BountyCraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Carries legacy configurations forward into the current key layout.
 *
 * <p>Legacy configs used dot-delimited keys grouped under {@code Quest Settings.}, {@code Quest Type Settings.}
 * and {@code Reward Settings.}, such as {@code Reward Settings.killQuestCounts.easy.min}. Each known legacy key
 * is mapped to its new location; legacy keys are dropped afterwards.
 */
public final class ConfigMigration {

  /**
   * Insertion order is kept, so migrate walks the mappings in the order the static block registers
   * them.
   */
  private static final Map<String, String> KEY_MAP = new LinkedHashMap<>();

  static {
    map("Quest Settings.dailyFreeRefreshes", "general.dailyFreeRefreshes");
    map("Quest Settings.refreshCostItem", "general.refreshCostItem");
    map("Quest Settings.refreshBaseCost", "general.refreshBaseCost");
    map("Quest Settings.refreshCostScaling", "general.refreshCostScaling");
    map("Quest Settings.sharedDailyQuests", "general.sharedDailyQuests");

    map("Quest Type Settings.enableKillMobsQuests", "questTypes.enableKillMobsQuests");
    map("Quest Type Settings.enableBossHuntQuests", "questTypes.enableBossHuntQuests");
    map("Quest Type Settings.enableStructureQuests", "questTypes.enableStructureQuests");
    // Each name in the array keeps its leaf and only changes group, e.g. "Reward
    // Settings.emeraldsOnEasy" becomes "rewards.emeraldsOnEasy".
    for (String key : new String[]{
        "enableEmeraldRewards", "enableIronRewards", "enableGoldRewards", "enableDiamondRewards",
        "enableXpBottleRewards", "rewardGlobalMultiplier", "passiveEmeraldCap", "passiveEmeraldsPerKills",
        "emeraldsOnEasy", "emeraldsOnMedium", "emeraldsOnHard", "emeraldsOnVeryHard"}) {
      map("Reward Settings." + key, "rewards." + key);
    }

    // These two leaves are renamed as well as moved, so they cannot share a loop with the custom
    // reward tiers below.
    map("Reward Settings.enableCustomRewards", "customRewards.enable");
    map("Reward Settings.customRewardRolls", "customRewards.rolls");
    for (String key : new String[]{"global", "veryEasy", "easy", "medium", "hard", "veryHard", "boss", "structure"}) {
      map("Reward Settings.customRewards." + key, "customRewards." + key);
    }

    map("Reward Settings.includeModdedMobs", "customContent.includeModdedMobs");
    map("Reward Settings.includeModdedStructures", "customContent.includeModdedStructures");
    map("Reward Settings.customStructurePool", "customContent.structurePool");
    map("Reward Settings.customBounties", "customContent.customBounties");
    for (String key : new String[]{"veryEasy", "easy", "medium", "hard", "veryHard", "boss"}) {
      map("Reward Settings.customMobPools." + key, "customContent.mobPools." + key);
    }
    map("Reward Settings.blacklist.mobs", "customContent.blacklist.mobs");
    map("Reward Settings.blacklist.structures", "customContent.blacklist.structures");
    map("Reward Settings.rewardOverrides.entities", "customContent.rewardOverrides.entities");

    for (String key : new String[]{"killMobs", "bossHunt", "clearStructure"}) {
      map("Reward Settings.generationWeights.questType." + key, "weights.questTypes." + key);
      map("Reward Settings.generationWeights.questCaps." + key, "weights.questCaps." + key);
    }
    for (String key : new String[]{"vanilla", "modded", "custom"}) {
      map("Reward Settings.generationWeights.source." + key, "weights.source." + key);
    }
    map("Reward Settings.generationWeights.custom.includeAll", "weights.custom.includeAll");
    map("Reward Settings.generationWeights.custom.maxPerDay", "weights.custom.maxPerDay");
    // The extra "structure" level is dropped: the weights list lands directly at
    // "weights.structures".
    map("Reward Settings.generationWeights.structure.weights", "weights.structures");
    for (String key : new String[]{"veryEasy", "easy", "medium", "hard", "veryHard", "boss"}) {
      map("Reward Settings.generationWeights.mobWeights." + key, "weights.mobs." + key);
    }
    map("Reward Settings.generationWeights.sync.weightsToClients", "weights.sync.weightsToClients");

    // Five difficulties times min and max gives ten entries, e.g. "Reward
    // Settings.killQuestCounts.easy.min" maps to "killCounts.easy.min"; boss has no kill count
    // entry.
    for (String difficulty : new String[]{"veryEasy", "easy", "medium", "hard", "veryHard"}) {
      map("Reward Settings.killQuestCounts." + difficulty + ".min", "killCounts." + difficulty + ".min");
      map("Reward Settings.killQuestCounts." + difficulty + ".max", "killCounts." + difficulty + ".max");
    }

    // Scaling and behavior leaves both collapse into the single "boss." group, so their leaf names
    // must stay distinct.
    for (String key : new String[]{"sizeScale", "healthMultiplier", "damageMultiplier", "creeperExplosionMultiplier"}) {
      map("Reward Settings.bossScaling." + key, "boss." + key);
    }
    map("Reward Settings.bossPools.bossMobWhitelist", "boss.mobWhitelist");
    for (String key : new String[]{
        "passiveHostility", "witchFastPotions", "witchPotionIntervalTicks",
        "endermanShortRangeTeleport", "endermanWaterImmunity", "blazeWaterImmunity",
        "undeadSunImmunity", "limitOnePassiveBoss"}) {
      map("Reward Settings.bossBehavior." + key, "boss." + key);
    }
    for (String key : new String[]{
        "passiveEmeraldFactor", "slimeEmeraldFactor", "endermanNonVeryHardEmeraldFactor",
        "endermanBonusEmeralds", "blazeRodChance", "baseEmeraldHalving"}) {
      map("Reward Settings.bossRewardAdjustments." + key, "boss.rewardAdjustments." + key);
    }
  }

  /**
   * A second call with the same old path replaces the earlier target in the map.
   */
  private static void map(String oldPath, String newPath) {
    KEY_MAP.put(oldPath, newPath);
  }

  private ConfigMigration() {}

  /**
   * Migrates a legacy tree in place. Values already present at a new key are kept.
   *
   * @return true if the tree used the legacy layout
   */
  static Boolean migrate(Map<String, Object> parsed) {
    // One legacy-prefixed key is enough to treat the tree as legacy; a tree in the current layout
    // returns here untouched and nothing is logged.
    boolean legacy = parsed.keySet().stream().anyMatch(ConfigMigration::isLegacy);
    if (!legacy) {
      return false;
    }
    int moved = 0;
    for (Map.Entry<String, String> entry : KEY_MAP.entrySet()) {
      Object oldValue = parsed.get(entry.getKey());
      // A null or absent legacy value is skipped, and an existing new key wins. For example,
      // "Quest Settings.refreshBaseCost"=5 with "general.refreshBaseCost"=3 keeps 3 and leaves
      // moved unchanged.
      if (oldValue != null && !parsed.containsKey(entry.getValue())) {
        parsed.put(entry.getValue(), oldValue);
        moved++;
      }
    }
    // Deletion runs only after every mapping has been read. It also drops legacy keys that have no
    // entry in KEY_MAP, so their values are lost.
    parsed.keySet().removeIf(ConfigMigration::isLegacy);
    // The count covers copied values only, not the legacy keys removed above.
    BountyCraft.LOGGER.info("Migrated {} value(s) from the legacy BountyCraft config layout", moved);
    return true;
  }

  /**
   * Each prefix includes its trailing dot, so a bare key such as "Reward Settings" is not treated
   * as legacy.
   */
  private static boolean isLegacy(String key) {
    return key.startsWith("Quest Settings.")
        || key.startsWith("Quest Type Settings.")
        || key.startsWith("Reward Settings.");
  }
}
