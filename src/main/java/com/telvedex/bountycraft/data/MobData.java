package com.telvedex.bountycraft.data;

import com.telvedex.bountycraft.compat.Nbt;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Per-entity state for a bounty mob - which bounty it belongs to, the player it targets, its
 * behavior alterations and (for bosses) its scaling. Attached to the entity through
 * {@link MobDataHolder}.
 */
public final class MobData {

    public static final String SAVE_KEY = "BountyCraftMob";

    public boolean boss;
    public UUID bountyId;
    public UUID targetPlayer;
    public float scale;
    public boolean creeper;
    public boolean noSunBurn;
    public boolean enderman;
    public boolean blaze;
    public boolean witchFastPotions;
    public boolean passiveHostile;
    public int respawnProtection;
    public UUID lastHitPlayer;
    public long lastHitTime;
    public int idleSeconds;
    /**
     * Starts at the largest double so the first measured distance always becomes the best.
     */
    public double bestDist = Double.MAX_VALUE;
    /**
     * Starts far below zero so the gap to any current time is large before the mob first deals
     * damage.
     */
    public long lastDamageDealt = -1_000_000L;

    /**
     * Peeks for mob data without allocating - null means the mob was never touched. Use for read-only
     * checks.
     */
    public static MobData peek(Entity entity) {
        // Entities that do not implement MobDataHolder also give null, the same as untouched mobs.
        return entity instanceof MobDataHolder h ? h.bountycraft$peekMobData() : null;
    }

    /**
     * Lazily creates the data - needed for spawn-time tagging, which may be the first thing to touch
     * a mob.
     */
    public static MobData of(LivingEntity entity) {
        // Unlike peek, this casts directly and fails if the entity does not implement
        // MobDataHolder.
        return ((MobDataHolder) entity).bountycraft$mobData();
    }

    public static boolean isBoss(Entity entity) {
        MobData d = peek(entity);
        return d != null && d.boss;
    }

    /** True if the entity is this bounty's boss. */
    public static boolean isBossFor(Entity entity, UUID bountyId) {
        MobData d = peek(entity);
        // A null bounty id never matches, even for a boss whose own id is null.
        return d != null && d.boss && bountyId != null && bountyId.equals(d.bountyId);
    }

    /** Only bosses are persisted. */
    public boolean shouldSave() {
        return boss;
    }

    /**
     * The last-hit fields, idleSeconds, bestDist and lastDamageDealt are not written, so they
     * start from their defaults after a reload. Null UUIDs are left out.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("boss", boss);
        if (bountyId != null) Nbt.putUUID(tag, "bountyId", bountyId);
        if (targetPlayer != null) Nbt.putUUID(tag, "targetPlayer", targetPlayer);
        tag.putFloat("scale", scale);
        tag.putBoolean("creeper", creeper);
        tag.putBoolean("noSunBurn", noSunBurn);
        tag.putBoolean("enderman", enderman);
        tag.putBoolean("blaze", blaze);
        tag.putBoolean("witchFastPotions", witchFastPotions);
        tag.putBoolean("passiveHostile", passiveHostile);
        tag.putInt("respawnProtection", respawnProtection);
        return tag;
    }

    /**
     * Every persisted field is overwritten, using the defaults shown when a key is missing.
     * Runtime-only fields are left as they are.
     */
    public void load(CompoundTag tag) {
        boss = Nbt.getBoolean(tag, "boss", false);
        bountyId = Nbt.getUUID(tag, "bountyId");
        targetPlayer = Nbt.getUUID(tag, "targetPlayer");
        scale = Nbt.getFloat(tag, "scale", 0.0f);
        creeper = Nbt.getBoolean(tag, "creeper", false);
        noSunBurn = Nbt.getBoolean(tag, "noSunBurn", false);
        enderman = Nbt.getBoolean(tag, "enderman", false);
        blaze = Nbt.getBoolean(tag, "blaze", false);
        witchFastPotions = Nbt.getBoolean(tag, "witchFastPotions", false);
        passiveHostile = Nbt.getBoolean(tag, "passiveHostile", false);
        respawnProtection = Nbt.getInt(tag, "respawnProtection", 0);
    }

    /**
     * Imports the legacy Forge NBT ({@code ForgeData} keys) if present.
     *
     * @return true if legacy boss data was found and loaded.
     */
    public boolean loadLegacyForgeData(CompoundTag forgeData) {
        // Only entries flagged as a boss are imported; otherwise this object is left unchanged.
        if (!Nbt.getBoolean(forgeData, "BountyCraftBoss", false)) {
            return false;
        }
        boss = true;
        bountyId = Nbt.getUUID(forgeData, "BountyId");
        targetPlayer = Nbt.getUUID(forgeData, "TargetPlayer");
        scale = Nbt.getFloat(forgeData, "BossScale", 0.0f);
        creeper = Nbt.getBoolean(forgeData, "BossCreeper", false);
        noSunBurn = Nbt.getBoolean(forgeData, "BossNoSunBurn", false);
        enderman = Nbt.getBoolean(forgeData, "BossEnderman", false);
        blaze = Nbt.getBoolean(forgeData, "BossBlaze", false);
        witchFastPotions = Nbt.getBoolean(forgeData, "BossWitchFastPotions", false);
        passiveHostile = Nbt.getBoolean(forgeData, "BossPassiveHostile", false);
        respawnProtection = Nbt.getInt(forgeData, "RespawnProtection", 0);
        return true;
    }

    /**
     * Also lists the two last-hit keys, which are never imported, so clearing removes them as
     * well.
     */
    private static final String[] LEGACY_KEYS = {
            "BountyCraftBoss", "BountyId", "TargetPlayer", "BossScale", "BossCreeper",
            "BossNoSunBurn", "BossEnderman", "BossBlaze", "BossWitchFastPotions",
            "BossPassiveHostile", "RespawnProtection",
            "BountyLastHitPlayer", "BountyLastHitTime" };

    /**
     * Removes BountyCraft's keys from a legacy {@code ForgeData} tag. No-op if those keys are absent.
     */
    public static void clearLegacyForgeData(CompoundTag forgeData) {
        for (String key : LEGACY_KEYS) {
            forgeData.remove(key);
        }
    }
}
