/*
 * Runs boss and structure bounty logic on the server from player ticks, boss ticks, tracking,
 * damage and explosion hooks. onPlayerTick runs once a second per player and walks the active
 * bounties. It despawns, recalls or respawns bosses and refreshes their bars. It searches for
 * structures, throttled by a static map keyed by bounty id. It also completes explore bounties on
 * arrival and sets Nether hints, then syncs once if anything changed. onBossTick applies
 * config-gated modifiers every tick and, once a second, calls keepEngaged, which counts idle
 * checks and falls back to relocateNear. reset clears the shared search state.
 */
package com.telvedex.bountycraft.event;

import com.telvedex.bountycraft.boss.BossMobSpawner;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.network.Payloads;
import com.telvedex.bountycraft.player.PlayerBountyData;
import com.telvedex.bountycraft.util.NotificationHelper;
import com.telvedex.bountycraft.util.StructureFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Boss mechanics: the periodic nearest-structure search, boss-bar upkeep,
 * structure-bounty maintenance, and the per-entity boss behaviours — the boss
 * creeper's blast and replacement, the modifier riders that run every server
 * tick, and the engage enforcement that stops bosses idling.
 */
public final class BossEvents {
    private BossEvents() {}

    /**
     * Per-bounty structure search state: when the next search may run and
     * where the last one was made from.
     */
    private record SearchState(long nextSearchTick, BlockPos searchedFrom) {}

    /**
     * Keyed by bounty id and shared across all players. Entries are never removed per bounty; only
     * reset empties the map.
     */
    private static final Map<UUID, SearchState> STRUCTURE_SEARCH = new HashMap<>();
    /**
     * Distance in blocks. keepEngaged compares it squared (1600) against the squared distance from
     * mob to player.
     */
    private static final int ENGAGE_RANGE = 40;
    /**
     * Counts consecutive non-engaged keepEngaged checks. Those run once per 20 ticks, so 8 checks
     * is about eight seconds of idling.
     */
    private static final int STUCK_SECONDS = 8;

    public static void reset() {
        // After this, every open structure bounty may search again on its next tick, with no
        // backoff or anchor.
        STRUCTURE_SEARCH.clear();
    }

    /** Boss spawn/despawn checks plus the structure-location search, every second. */
    public static void onPlayerTick(ServerPlayer player) {
        // Everything below runs at most once per 20 player ticks. The Nether hint's % 200 test is
        // a multiple of 20, so it passes here every tenth run.
        if (player.tickCount % 20 != 0) return;

        PlayerBountyData data = PlayerBountyData.of(player);
        ServerLevel level = Compat.level(player);
        boolean changed = false;

        for (Bounty bounty : data.getActiveBounties()) {
            if (bounty.getType() != BountyType.BOSS_HUNT) continue;

            if (bounty.isCompleted()) {
                // A completed hunt still gets its boss entity discarded and its bar removed on
                // every pass, in case a boss lingered after completion.
                LivingEntity leftover = BossMobSpawner.findExistingBoss(player, bounty);
                if (leftover != null) leftover.discard();
                BossBars.remove(bounty.getId());
                bounty.setBossSpawned(false);
                continue;
            }
            // Without a boss location no spawn check or bar update happens for this bounty.
            if (bounty.getBossLocation() == null) continue;

            LivingEntity boss = BossMobSpawner.findExistingBoss(player, bounty);
            boolean wasSpawned = bounty.isBossSpawned();

            // 150 blocks squared is 22500. A boss that far from the player is removed and its
            // spawned flag cleared before checkAndSpawnBoss sees a null boss.
            if (boss != null && boss.distanceToSqr(player) > 150 * 150) {
                boss.discard();
                boss = null;
                bounty.setBossSpawned(false);
                if (data.isNotificationsEnabled()) player.sendSystemMessage(Component.literal("§eBoss has retreated! Return to the area to re-engage."));
            }

            BossMobSpawner.checkAndSpawnBoss(player, bounty, boss);

            // If a spawn was reported but no boss was in hand, look it up again. The flag is only
            // cleared when the boss is still missing and the player is 40 or more blocks (1600
            // squared) from the boss location.
            if (boss == null && bounty.isBossSpawned()) {
                boss = BossMobSpawner.findExistingBoss(player, bounty);
                boolean playerNearby = player.distanceToSqr(
                        bounty.getBossLocation().getX(),
                        bounty.getBossLocation().getY(),
                        bounty.getBossLocation().getZ()) < 40 * 40;
                if (boss == null && !playerNearby) bounty.setBossSpawned(false);
            }

            BossBars.update(player, bounty.getId(), boss);
            // Compares only against the flag at the start of this iteration. A retreat followed by
            // a respawn in the same pass leaves changed false.
            if (bounty.isBossSpawned() != wasSpawned) changed = true;
        }
        BossBars.cleanup();

        // Structure bounties: while in the structure's dimension, periodically
        // search for a closer match.
        for (Bounty bounty : data.getActiveBounties()) {
            if (!bounty.isStructure() || bounty.getStructureType() == null || bounty.isCompleted()) continue;

            boolean shouldBeNether = isNetherStructure(bounty.getStructureType());
            boolean inNether = level.dimension() == Level.NETHER;

            // Nether structures are searched only in the Nether, and all other types in any
            // non-Nether dimension.
            if (shouldBeNether == inNether && updateStructureLocation(player, level, bounty)) {
                changed = true;
            }
        }

        // Explore bounties complete on arrival near the discovered structure.
        for (Bounty bounty : data.getActiveBounties()) {
            if (bounty.getType() != BountyType.EXPLORE_STRUCTURE || bounty.isCompleted()
                    || bounty.getStructureLocation() == null) continue;
            // Same dimension rule as the search loop, so arrival is only checked where the
            // structure can be.
            if (isNetherStructure(bounty.getStructureType()) != (level.dimension() == Level.NETHER)) continue;
            int radius = exploreRadius(bounty.getStructureType());
            // Uses squared 3D block distance, e.g. a Woodland Mansion with radius 80 completes
            // once distSqr drops below 6400.
            if (bounty.getStructureLocation().distSqr(player.blockPosition()) < radius * radius) {
                bounty.complete();
                NotificationHelper.notifyBountyComplete(player, bounty);
                changed = true;
            }
        }

        // Nether hint: while a piglin or hoglin bounty is open in the Nether,
        // point at the nearest Bastion Remnant.
        if (player.tickCount % 200 == 0 && level.dimension() == Level.NETHER) {
            for (Bounty bounty : data.getActiveBounties()) {
                if (bounty.getType() != BountyType.KILL_MOBS || bounty.isCompleted()) continue;
                if (bounty.getTargetEntity() != Mobs.PIGLIN && bounty.getTargetEntity() != Mobs.HOGLIN) continue;
                // Skips the search while an existing hint lies within 256 blocks of the player. A
                // new lookup happens only with no hint or after moving far away.
                if (bounty.getNetherHint() != null && bounty.getNetherHint().distSqr(player.blockPosition()) <= 256.0 * 256.0) continue;
                BlockPos bastion = StructureFinder.findNearestStructure(level, player.blockPosition(), "Bastion Remnant");
                // With no previous hint, equals is false, so the first bastion found is stored.
                if (bastion != null && !bastion.equals(bounty.getNetherHint())) {
                    bounty.setNetherHint(bastion);
                    changed = true;
                }
            }
        }

        // One sync per pass, no matter how many bounties changed.
        if (changed) Net.syncBounties(player);
    }

    /**
     * Returns true only when the stored structure location changes. Both the backoff time and the
     * anchor are recorded on every attempt, including misses.
     */
    private static boolean updateStructureLocation(ServerPlayer player, ServerLevel level, Bounty bounty) {
        long now = level.getGameTime();
        SearchState state = STRUCTURE_SEARCH.get(bounty.getId());
        BlockPos here = player.blockPosition();

        // Don't hammer the locate service, and don't re-search around
        // an anchor we already covered.
        if (state != null && now < state.nextSearchTick()) return false;
        // The anchor check applies only once a location is known. Before the first find, the
        // search repeats after each backoff even if the player stands still.
        if (bounty.getStructureLocation() != null && state != null && state.searchedFrom().distSqr(here) < 256.0 * 256.0) {
            return false;
        }

        BlockPos found = StructureFinder.findNearestStructure(level, here, bounty.getStructureType());
        // A miss backs off 1200 ticks (60 s) and a hit 200 ticks (10 s). The player's current
        // position becomes the new anchor either way.
        STRUCTURE_SEARCH.put(bounty.getId(), new SearchState(now + (found == null ? 20 * 60 : 20 * 10), here));
        if (found == null) return false;

        // Set on first discovery; afterwards only move the target when a
        // strictly closer structure turns up.
        BlockPos current = bounty.getStructureLocation();
        // The +1 makes equal or nearly equal distances keep the old target. With current at
        // distSqr 10000, found must be at 9998 or less to replace it.
        if (current != null && (found.equals(current) || found.distSqr(here) + 1 >= current.distSqr(here))) {
            return false;
        }
        bounty.setStructureLocation(found);
        return true;
    }

    private static boolean isNetherStructure(String structureType) {
        // Names match case-insensitively, and a null type counts as not Nether.
        return structureType != null
                && (structureType.equalsIgnoreCase("Nether Fortress")
                || structureType.equalsIgnoreCase("Bastion Remnant"));
    }

    /**
     * Arrival radius for explore bounties, per structure type; unknown or
     * missing types use 40.
     */
    private static int exploreRadius(String structureType) {
        // Null maps to the empty string, which falls through to the default of 40 like any
        // unlisted name.
        return switch (structureType == null ? "" : structureType.toLowerCase()) {
            case "desert temple", "jungle temple", "jungle pyramid" -> 36;
            case "pillager outpost" -> 40;
            case "woodland mansion" -> 80;
            case "ocean monument" -> 72;
            case "mineshaft" -> 48;
            case "nether fortress", "bastion remnant" -> 64;
            default -> 40;
        };
    }

    /** Send boss data to anyone who starts tracking the boss. */
    public static void onStartTracking(Entity target, ServerPlayer viewer) {
        // Only entities whose boss data is flagged boss and tied to a bounty get the payload. It
        // carries the network entity id, bounty id and scale to the newly tracking player.
        MobData data = MobData.peek(target);
        if (data == null || !data.boss || data.bountyId == null) return;
        Net.send(viewer, new Payloads.SyncBossData(target.getId(), data.bountyId, data.scale));
    }

    /** Per-tick boss mechanics: modifier riders plus the anti-idle enforcer. */
    public static void onBossTick(LivingEntity entity, MobData data) {
        // Applies to every Enderman boss, whatever the config flags say.
        if (entity.getType() == Mobs.ENDERMAN && entity.isInWaterOrRain()) {
            entity.clearFire();
        }

        // Contact damage for passive mobs made hostile, once per 20 entity ticks within 2.6
        // blocks. For example, a multiplier of 1.5 gives 9 damage.
        if (data.passiveHostile && data.targetPlayer != null && entity.tickCount % 20 == 0) {
            if (entity.level() instanceof ServerLevel sLevel) {
                Player player = sLevel.getPlayerByUUID(data.targetPlayer);
                if (player != null && player.isAlive() && entity.distanceTo(player) < 2.6f) {
                    float dmg = 6.0f * BountyCraftConfig.BOSS_DAMAGE_MULTIPLIER.get().floatValue();
                    Compat.hurt(player, entity.damageSources().mobAttack(entity), dmg);
                }
            }
        }

        // Counts down once per tick while keeping the creeper unlit. The replacement creeper
        // starts at 60, so roughly three seconds.
        if (entity instanceof Creeper c && data.respawnProtection > 0) {
            data.respawnProtection--;
            c.clearFire();
        }

        if (BountyCraftConfig.BOSS_UNDEAD_SUN_IMMUNITY.get() && data.noSunBurn && entity.isOnFire()) entity.clearFire();
        // Heals 0.5 per tick, about 10 health per second, while in water or rain.
        if (BountyCraftConfig.BOSS_ENDERMAN_WATER_IMMUNITY.get() && data.enderman && entity.isInWaterOrRain()) entity.heal(0.5f);
        if (BountyCraftConfig.BOSS_BLAZE_WATER_IMMUNITY.get() && data.blaze && entity.isInWaterOrRain()) entity.heal(0.5f);

        if (BountyCraftConfig.BOSS_PASSIVE_HOSTILITY.get() && data.passiveHostile && entity instanceof Mob pmob) {
            // Only retargets when the current target isn't a server player, picking the nearest
            // player within 32 blocks.
            if (!(pmob.getTarget() instanceof ServerPlayer)) {
                Player nearest = entity.level().getNearestPlayer(entity, 32);
                if (nearest instanceof ServerPlayer spNearest) pmob.setTarget(spNearest);
            }
        }

        if (BountyCraftConfig.BOSS_WITCH_FAST_POTIONS.get() && data.witchFastPotions && entity instanceof Witch witch) {
            // The interval is floored at 20 ticks, so a config value of 5 still throws at most
            // once a second.
            int interval = Math.max(20, BountyCraftConfig.BOSS_WITCH_POTION_INTERVAL_TICKS.get());
            if (witch.tickCount % interval == 0) {
                LivingEntity tgt = witch.getTarget();
                if (tgt != null && witch.hasLineOfSight(tgt)) {
                    // Under 8 blocks it throws Harming, farther away Slowness.
                    boolean close = witch.distanceTo(tgt) < 8f;
                    Projectile thrown = Compat.splashPotion(witch, close ? Potions.HARMING : Potions.SLOWNESS);
                    thrown.setPos(witch.getX(), witch.getEyeY() - 0.1, witch.getZ());
                    double dx = tgt.getX() - witch.getX();
                    double dy = tgt.getEyeY() - thrown.getY();
                    double dz = tgt.getZ() - witch.getZ();
                    // Aims at the target's eyes plus 0.5 up, at speed 0.75 and inaccuracy 8.
                    thrown.shoot(dx, dy + 0.5, dz, 0.75f, 8f);
                    witch.level().addFreshEntity(thrown);
                }
            }
        }

        // Once the player target is more than 32 blocks away, the Enderman jumps to a spot near
        // the player at the player's block height. The offsets are Gaussian with spread 4,
        // truncated toward zero.
        if (BountyCraftConfig.BOSS_ENDERMAN_SHORT_RANGE_TELEPORT.get() && data.enderman && entity instanceof Mob ender
                && ender.getTarget() instanceof ServerPlayer sp && ender.distanceTo(sp) > 32f) {
            BlockPos tp = sp.blockPosition().offset(
                    (int) (ender.getRandom().nextGaussian() * 4),
                    0,
                    (int) (ender.getRandom().nextGaussian() * 4));
            ender.teleportTo(tp.getX() + 0.5, tp.getY(), tp.getZ() + 0.5);
        }

        // Anti-idle: re-engage bosses that have stopped making progress on
        // their target (stuck behind blocks, lost sight, stopped swinging).
        if (entity instanceof Mob mob && entity.tickCount % 20 == 7) {
            if (entity.level() instanceof ServerLevel sLevel) keepEngaged(sLevel, mob, data);
        }
    }

    /**
     * A boss counts as engaged if it dealt damage in the last 10s, keeps closing
     * the distance, is in melee range, or is a ranged mob within 16 blocks with
     * line of sight. A boss idle for STUCK_SECONDS checks is moved near the
     * player.
     */
    static void keepEngaged(ServerLevel level, Mob mob, MobData data) {
        // With no bound player the idle counters are left untouched.
        if (data.targetPlayer == null) return;
        Player p = level.getPlayerByUUID(data.targetPlayer);
        // A missing, dead, creative or spectating player, or one beyond ENGAGE_RANGE, resets the
        // counters so idle time never builds up while out of reach.
        if (!(p instanceof ServerPlayer player) || !player.isAlive() || player.isCreative() || player.isSpectator()
                || mob.distanceToSqr(player) > ENGAGE_RANGE * ENGAGE_RANGE) {
            data.idleSeconds = 0;
            data.bestDist = Double.MAX_VALUE;
            return;
        }
        if (mob.getTarget() == null) mob.setTarget(player);

        double dist = mob.distanceTo(player);
        // 200 ticks is 10 s of recent damage. Progress means closing by over half a block on
        // bestDist, e.g. bestDist 12 accepts 11.4 but not 11.6. bestDist is only updated when
        // engaged, so it can rise after a melee or ranged pass.
        boolean engaged = level.getGameTime() - data.lastDamageDealt < 200
                || dist < data.bestDist - 0.5
                || dist <= 3.5
                || mob instanceof RangedAttackMob && dist <= 16 && mob.hasLineOfSight(player);
        if (engaged) {
            data.idleSeconds = 0;
            data.bestDist = dist;
        } else {
            data.idleSeconds++;
        }

        // If relocation fails, idleSeconds keeps growing and a relocation is tried again on each
        // later check.
        if (data.idleSeconds >= STUCK_SECONDS && relocateNear(level, mob, player)) {
            data.idleSeconds = 0;
            data.bestDist = Double.MAX_VALUE;
        }
    }

    /**
     * Pull the boss to a visible, collision-free spot 3-8 blocks from the
     * player. "Visible" means an unobstructed line from the mob's eye height
     * at the landing spot to the player's eye.
     */
    static boolean relocateNear(ServerLevel level, Mob mob, ServerPlayer player) {
        // Up to 32 random tries at radius 3 to 8 blocks around the player. It returns false,
        // leaving the mob in place, if none passes.
        AABB box = mob.getBoundingBox();
        double eyeUp = mob.getEyeY() - mob.getY();
        Vec3 playerEye = player.getEyePosition();
        int py = Mth.floor(player.getY());
        for (int i = 0; i < 32; i++) {
            double angle = mob.getRandom().nextDouble() * Math.PI * 2;
            double r = 3 + mob.getRandom().nextDouble() * 5;
            int x = Mth.floor(player.getX() + Math.cos(angle) * r);
            int z = Mth.floor(player.getZ() + Math.sin(angle) * r);

            // Landing column: solid, non-liquid ground with air above it,
            // scanned from just above the player's level downward.
            int y = Integer.MIN_VALUE;
            // Scans seven levels from two above the player's feet down to four below. It takes the
            // first spot with non-air, non-liquid ground and air at that level. Headroom beyond
            // that one block is left to the collision test.
            for (int yy = py + 2; yy >= py - 4; yy--) {
                BlockState ground = level.getBlockState(new BlockPos(x, yy - 1, z));
                if (!ground.isAir() && !ground.liquid()
                        && level.getBlockState(new BlockPos(x, yy, z)).isAir()) {
                    y = yy;
                    break;
                }
            }
            if (y == Integer.MIN_VALUE) continue;

            double cx = x + 0.5;
            double cz = z + 0.5;
            // Moves the mob's current bounding box so its bottom centre sits at (cx, y, cz), then
            // requires no block or entity collision there.
            if (!level.noCollision(mob, box.move(cx - mob.getX(), y - mob.getY(), cz - mob.getZ()))) continue;

            Vec3 eye = new Vec3(cx, y + eyeUp, cz);
            // Any block collider between the would-be eye position and the player's eye rejects
            // the spot, and fluids are ignored.
            if (level.clip(new ClipContext(eye, playerEye, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, mob)).getType() != HitResult.Type.MISS) continue;

            // Teleport sound at both the origin and the destination.
            BlockPos dest = new BlockPos(x, y, z);
            level.playSound(null, mob.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 0.7f);
            // Stops the current path so the mob doesn't walk back along a route planned from its
            // old position.
            mob.getNavigation().stop();
            mob.teleportTo(cx, y, cz);
            mob.setTarget(player);
            level.playSound(null, dest, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 0.7f);
            return true;
        }
        return false;
    }

    /** Boss creepers are immune to explosion damage. */
    public static boolean shouldCancelDamage(LivingEntity entity, DamageSource source) {
        MobData data = MobData.peek(entity);
        // Requires both boss and creeper flags, so a creeper carrying mob data that isn't a boss
        // still takes blast damage.
        return data != null && data.boss && data.creeper && source.is(DamageTypeTags.IS_EXPLOSION);
    }

    /**
     * A boss creeper's blast damages and knocks back living entities within
     * twice the explosion radius, pushes those a little further out, and
     * leaves behind a fresh boss creeper with doubled health that carries on
     * the bounty.
     */
    public static void onBossCreeperExploded(Creeper creeper, MobData data, float radius) {
        if (!(creeper.level() instanceof ServerLevel sLevel)) return;
        double explosionMult = BountyCraftConfig.BOSS_CREEPER_EXPLOSION_MULTIPLIER.get();

        // ---- The blast: hits everything caught in the reach and flings it outward.
        Vec3 center = creeper.position();
        DamageSource source = creeper.damageSources().explosion(creeper, creeper);
        // Reach is twice the explosion radius, e.g. radius 3 hits entities within 6 blocks of the
        // creeper's position.
        double reach = radius * 2.0;
        List<LivingEntity> affected = sLevel.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(reach),
                e -> e != creeper && e.isAlive() && e.distanceToSqr(center) <= reach * reach);
        for (LivingEntity target : affected) {
            // Flat damage regardless of distance, e.g. a multiplier of 2 deals 12.
            Compat.hurt(target, source, (float) (6.0 * explosionMult));
            double dx = target.getX() - center.x;
            double dz = target.getZ() - center.z;
            double distSq = dx * dx + dz * dz;
            // Entities straight above or below the centre get no push, which avoids dividing by a
            // near-zero horizontal distance.
            if (distSq > 0.0001) {
                double dist = Math.sqrt(distSq);
                // Adds up to mult for targets closer than mult blocks. With mult 3, a target at 1
                // block gets strength 3 and one at 3 or more gets 1, halved for the horizontal
                // push.
                double strength = 1.0 + (explosionMult - Math.min(explosionMult, dist));
                target.push(dx / dist * strength * 0.5, 0.3, dz / dist * strength * 0.5);
            }
        }
        // Knockback only, without damage, for entities just beyond the blast.
        double extraRadius = 2.0 * Math.min(explosionMult, 4.0);
        // This outer query is a box, not a sphere, so entities near its corners are pushed too.
        sLevel.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach + extraRadius),
                e -> e != creeper && !affected.contains(e) && e.isAlive()).forEach(target -> {
            double dx = target.getX() - center.x;
            double dz = target.getZ() - center.z;
            double distSq = dx * dx + dz * dz;
            if (distSq > 0.0001) {
                double dist = Math.sqrt(distSq);
                double kb = 0.4 * explosionMult;
                target.push(dx / dist * kb, 0.25, dz / dist * kb);
            }
        });

        // ---- Replacement boss creeper at the blast site.
        Creeper newCreeper = Compat.create(Mobs.CREEPER, sLevel);
        // If creation fails there is no replacement, and the blast above has still been applied.
        if (newCreeper == null) return;
        Compat.moveTo(newCreeper, center.x, center.y, center.z);

        AttributeInstance att = newCreeper.getAttribute(Attributes.MAX_HEALTH);
        if (att != null) {
            // Doubles the fresh creeper's default base health, not the exploded boss's, so the
            // increase doesn't compound over repeated blasts. Health is then refilled to the new
            // maximum.
            att.setBaseValue(att.getBaseValue() * 2);
            newCreeper.setHealth(newCreeper.getMaxHealth());
        }

        MobData newData = MobData.of(newCreeper);
        newData.boss = true;
        // Carries over the bounty id, target player and creeper flag, so the replacement keeps the
        // blast immunity and engage tracking.
        newData.bountyId = data.bountyId;
        newData.targetPlayer = data.targetPlayer;
        newData.creeper = true;
        // Falls back to scale 2.0 when the old scale isn't positive.
        newData.scale = data.scale > 0.0f ? data.scale : 2.0f;
        newData.respawnProtection = 60;
        Compat.setScale(newCreeper, newData.scale);
        newCreeper.setCustomName(creeper.getCustomName());
        newCreeper.setCustomNameVisible(true);
        newCreeper.setPersistenceRequired();
        sLevel.addFreshEntity(newCreeper);
    }
}
