package com.telvedex.bountycraft.bounty;

import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.compat.Nbt;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;

/**
 * Represents a single bounty on the board.
 */
public class Bounty {
    private UUID id;
    private BountyType type;
    private EntityType<?> targetEntity; // Type of mob to hunt
    private int targetCount; // Number of mobs to kill
    private int currentProgress; // Progress toward goal
    private BountyReward reward;
    private boolean isTracked; // Whether the player has accepted this bounty
    private boolean isCompleted;
    private MobDifficulty difficulty; // Difficulty tier of mobs for this bounty
    private BlockPos bossLocation; // Location where boss should spawn (for BOSS_HUNT)
    private boolean bossSpawned; // Whether boss has been spawned
    private BlockPos acceptOrigin; // Position where player was when bounty was accepted

    // Environment context hints.
    private BlockPos mobSpawnHint;
    private BlockPos netherHint;

    // Structure bounties.
    // structureType is the human-readable name shown to players (e.g. "Desert Temple").
    // structureLocation is the position of the structure.
    private String structureType;
    private BlockPos structureLocation;

    /**
     * Progress starts at zero and difficulty at MEDIUM. Position hints and structure fields stay
     * null until set.
     */
    public Bounty(UUID id, BountyType type, EntityType<?> targetEntity, int targetCount, BountyReward reward) {
        this.id = id;
        this.type = type;
        this.targetEntity = targetEntity;
        this.targetCount = targetCount;
        this.currentProgress = 0;
        this.reward = reward;
        this.isTracked = false;
        this.isCompleted = false;
        this.bossSpawned = false;
        this.difficulty = MobDifficulty.MEDIUM;
    }

    public UUID getId() {
        return id;
    }

    public BountyType getType() {
        return type;
    }

    public EntityType<?> getTargetEntity() {
        return targetEntity;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public BountyReward getReward() {
        return reward;
    }

    public boolean isTracked() {
        return isTracked;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public MobDifficulty getDifficulty() {
        return difficulty;
    }

    public BlockPos getBossLocation() {
        return bossLocation;
    }

    public boolean isBossSpawned() {
        return bossSpawned;
    }

    public BlockPos getAcceptOrigin() {
        return acceptOrigin;
    }

    public BlockPos getMobSpawnHint() {
        return mobSpawnHint;
    }

    public BlockPos getNetherHint() {
        return netherHint;
    }

    public String getStructureType() {
        return structureType;
    }

    public BlockPos getStructureLocation() {
        return structureLocation;
    }

    public void setTracked(boolean tracked) {
        this.isTracked = tracked;
    }

    public void setBossLocation(BlockPos pos) {
        this.bossLocation = pos;
    }

    public void setBossSpawned(boolean spawned) {
        this.bossSpawned = spawned;
    }

    public void setAcceptOrigin(BlockPos pos) {
        this.acceptOrigin = pos;
    }

    public void setMobSpawnHint(BlockPos pos) {
        this.mobSpawnHint = pos;
    }

    public void setNetherHint(BlockPos pos) {
        this.netherHint = pos;
    }

    public void setStructureType(String type) {
        this.structureType = type;
    }

    public void setStructureLocation(BlockPos pos) {
        this.structureLocation = pos;
    }

    public void setDifficulty(MobDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** True for structure bounty types (CLEAR_STRUCTURE or EXPLORE_STRUCTURE). */
    public boolean isStructure() {
        return type == BountyType.CLEAR_STRUCTURE || type == BountyType.EXPLORE_STRUCTURE;
    }

    /**
     * Composite key describing the bounty's objective. Includes everything that determines
     * "what the player has to do" so structurally different bounties (e.g. boss A vs boss B)
     * get different keys. Excludes the bounty's UUID so two independently generated bounties
     * with identical objectives still match.
     */
    public String getObjectiveKey() {
        // Absent values become fixed placeholders. acceptOrigin, structureLocation, hints,
        // progress and flags are left out, so they never give otherwise equal bounties different
        // keys.
        String entityKey = Ids.id(targetEntity);
        String structure = structureType != null ? structureType : "";
        long bossPos = bossLocation != null ? bossLocation.asLong() : 0L;
        String diff = difficulty != null ? difficulty.name() : "UNKNOWN";
        // For example, a five-kill bounty with no structure or boss position gives
        // KILL_MOBS:<entity id>:5::0:MEDIUM.
        return type.name() + ":" + entityKey + ":" + targetCount + ":" + structure + ":" + bossPos + ":" + diff;
    }

    /**
     * This is ignored once completed, so progress stops at targetCount. With targetCount 3 the
     * third call marks it complete, and a targetCount of 0 or less completes on the first call.
     */
    public void incrementProgress() {
        if (!isCompleted) {
            currentProgress++;
            if (currentProgress >= targetCount) {
                isCompleted = true;
            }
        }
    }

    /**
     * Forces progress to the goal, so a bounty completed this way still reads as full, e.g. 3/3.
     */
    public void complete() {
        isCompleted = true;
        currentProgress = targetCount;
    }

    /**
     * Serialize Bounty to NBT.
     */
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        // Position and structure fields are written only when non-null and read back as null when
        // absent. reward must be non-null here.
        CompoundTag tag = new CompoundTag();

        Nbt.putUUID(tag, "id", id);
        tag.putString("type", type.name());
        tag.putString("targetEntity", Ids.id(targetEntity));
        tag.putInt("targetCount", targetCount);
        tag.putInt("currentProgress", currentProgress);
        tag.put("reward", reward.serializeNBT(registries));
        tag.putBoolean("isTracked", isTracked);
        tag.putBoolean("isCompleted", isCompleted);
        tag.putBoolean("bossSpawned", bossSpawned);

        // A null difficulty is not written and reloads as MEDIUM.
        if (difficulty != null) {
            tag.putString("difficulty", difficulty.name());
        }

        if (bossLocation != null) {
            tag.putLong("bossLocation", bossLocation.asLong());
        }

        if (acceptOrigin != null) {
            tag.putLong("acceptOrigin", acceptOrigin.asLong());
        }

        if (mobSpawnHint != null) {
            tag.putLong("mobSpawnHint", mobSpawnHint.asLong());
        }

        if (netherHint != null) {
            tag.putLong("netherHint", netherHint.asLong());
        }

        if (structureType != null) {
            tag.putString("structureType", structureType);
        }

        if (structureLocation != null) {
            tag.putLong("structureLocation", structureLocation.asLong());
        }

        return tag;
    }

    /**
     * Deserialize Bounty from NBT.
     */
    public static Bounty deserializeNBT(CompoundTag tag, HolderLookup.Provider registries, int itemDataVersion) {
        // A tag without an id gets a new random UUID on that load.
        UUID id = Nbt.getUUID(tag, "id");
        if (id == null) id = UUID.randomUUID();

        BountyType type;
        // Exception is caught rather than IllegalArgumentException so that a null name also falls
        // back to KILL_MOBS, since Enum.valueOf throws NullPointerException for it.
        try {
            type = BountyType.valueOf(Nbt.getString(tag, "type"));
        } catch (Exception e) {
            type = BountyType.KILL_MOBS;
        }

        // An unknown or missing entity id falls back to zombie, and a missing count falls back to
        // 1.
        EntityType<?> targetEntity = Ids.entity(Nbt.getString(tag, "targetEntity")).orElse(Mobs.ZOMBIE);
        int targetCount = Nbt.getInt(tag, "targetCount", 1);
        BountyReward reward = BountyReward.deserializeNBT(Nbt.getCompound(tag, "reward"), registries, itemDataVersion);

        // Stored state is assigned directly after construction: progress is not clamped to
        // targetCount, and isCompleted is taken as stored rather than recomputed from progress.
        Bounty bounty = new Bounty(id, type, targetEntity, targetCount, reward);
        bounty.currentProgress = Nbt.getInt(tag, "currentProgress", 0);
        bounty.isTracked = Nbt.getBoolean(tag, "isTracked", false);
        bounty.isCompleted = Nbt.getBoolean(tag, "isCompleted", false);
        bounty.bossSpawned = Nbt.getBoolean(tag, "bossSpawned", false);

        // Missing or unknown difficulty defaults to MEDIUM
        String diff = Nbt.getString(tag, "difficulty");
        try {
            bounty.difficulty = diff != null ? MobDifficulty.valueOf(diff) : MobDifficulty.MEDIUM;
        } catch (IllegalArgumentException e) {
            bounty.difficulty = MobDifficulty.MEDIUM;
        }

        bounty.bossLocation = pos(tag, "bossLocation");
        bounty.acceptOrigin = pos(tag, "acceptOrigin");
        bounty.mobSpawnHint = pos(tag, "mobSpawnHint");
        bounty.netherHint = pos(tag, "netherHint");

        String st = Nbt.getString(tag, "structureType");
        // Blank names become null, so getDisplayName uses its generic fallback instead of an empty
        // name.
        bounty.structureType = (st != null && !st.isBlank()) ? st : null;
        bounty.structureLocation = pos(tag, "structureLocation");

        return bounty;
    }

    private static net.minecraft.core.BlockPos pos(CompoundTag tag, String key) {
        // Presence, not value, decides null. An absent key gives null, while a stored 0L loads as
        // a real position.
        return tag.contains(key) ? net.minecraft.core.BlockPos.of(Nbt.getLong(tag, key, 0L)) : null;
    }

    /**
     * Get a human-readable display name for this bounty.
     *
     * <p>The target entity is shown with plural form when {@code targetCount > 1}.
     * This only handles the mob name, not the surrounding sentence — goals like
     * {@code "Clear the Deep Dark"} are left unchanged.
     */
    public String getDisplayName() {
        String entityName = targetEntity.getDescription().getString();

        switch (type) {
            case KILL_MOBS:
                // Only kill bounties show the count. For example, 3 of "Zombie Villager" gives
                // "Hunt 3 Zombie Villagers", while a count of 1 keeps the singular.
                return "Hunt " + targetCount + " " + pluralizePhrase(entityName, targetCount);
            case BOSS_HUNT:
                return "Defeat the " + entityName + " Boss";
            case CLEAR_STRUCTURE:
                return "Clear the " + (structureType != null ? structureType : "Structure");
            case EXPLORE_STRUCTURE:
                return "Explore the " + (structureType != null ? structureType : "Unknown Structure");
            default:
                return "Unknown Bounty";
        }
    }

    // ------------------------------------------------------------------
    // Simple English pluralization for multi-word phrases like "Zombie Villager"
    // ------------------------------------------------------------------

    private static final Map<String, String> IRREGULAR = Map.ofEntries(
        Map.entry("sheep", "sheep"),
        Map.entry("fish", "fish"),
        Map.entry("cod", "cod"),
        Map.entry("salmon", "salmon"),
        Map.entry("deer", "deer"),
        Map.entry("moose", "moose"),
        Map.entry("enderman", "endermen"),
        Map.entry("drowned", "drowned"),
        Map.entry("cactus", "cacti"),
        Map.entry("ox", "oxen"),
        Map.entry("wolf", "wolves"),
        Map.entry("leaf", "leaves"),
        Map.entry("knife", "knives")
    );

    /** Pluralize the last word of a phrase. If only one word, pluralize it. */
    private static String pluralizePhrase(String phrase, int count) {
        // Counts of one, zero or below leave the phrase unchanged.
        if (count <= 1) return phrase;
        // Only the word after the last space changes, so the leading words keep their case and
        // spelling.
        int spaceIdx = phrase.lastIndexOf(' ');
        if (spaceIdx >= 0) {
            String start = phrase.substring(0, spaceIdx + 1);
            String last = phrase.substring(spaceIdx + 1);
            return start + pluralizeWord(last);
        }
        return pluralizeWord(phrase);
    }

    private static String pluralizeWord(String word) {
        // Rule order matters. The irregular table is checked first, so "Cactus" becomes "Cacti"
        // rather than "Cactuses" and "Drowned" stays unchanged. Table keys are lower-case, so the
        // lookup ignores case.
        String lower = word.toLowerCase();

        // Irregular / zero plurals
        if (IRREGULAR.containsKey(lower)) return matchCase(word, IRREGULAR.get(lower));

        // Words ending in consonant + y → ies
        if (lower.endsWith("y") && word.length() > 1 && !isVowel(lower.charAt(lower.length() - 2))) {
            // The length check above keeps a lone "y" from reading charAt(-1). Only the trailing y
            // is replaced, so "Fly" gives "Flies", while "Allay" has a vowel before y and gets the
            // default "s".
            return word.substring(0, word.length() - 1) + "ies";
        }

        // Words ending in s, x, z, ch, sh → es
        if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z")
                || lower.endsWith("ch") || lower.endsWith("sh")) {
            return word + "es";
        }

        // Words ending in fe → ves
        if (lower.endsWith("fe")) {
            return word.substring(0, word.length() - 2) + "ves";
        }

        // Words ending in f → ves
        if (lower.endsWith("f")) {
            return word.substring(0, word.length() - 1) + "ves";
        }

        // Default: add s
        return word + "s";
    }

    private static boolean isVowel(char c) {
        // Expects a lower-case char, and y never counts as a vowel.
        return "aeiou".indexOf(c) >= 0;
    }

    /**
     * Only whether the first letter is a capital is carried over, so "Enderman" and "ENDERMAN"
     * both give "Endermen". target must not be empty.
     */
    private static String matchCase(String original, String target) {
        if (original.isEmpty()) return target;
        if (Character.isUpperCase(original.charAt(0))) {
            return target.substring(0, 1).toUpperCase() + target.substring(1);
        }
        return target;
    }
}
