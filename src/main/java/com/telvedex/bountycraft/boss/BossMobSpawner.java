package com.telvedex.bountycraft.boss;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.MobDifficulty;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.mixin.MobAccessor;
import com.telvedex.bountycraft.network.Net;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns one boss per bounty near the bounty's boss location. The boss is tagged through MobData
 * with the bounty id and its target player, which is how findExistingBoss finds it again.
 */
public class BossMobSpawner {
    /**
     * Check if boss mob should spawn based on player proximity
     */
    public static void checkAndSpawnBoss(ServerPlayer player, Bounty bounty, LivingEntity existingBoss) {
        BlockPos bossLocation = bounty.getBossLocation();
        if (bossLocation == null) return;

        // If boss exists, just mark as spawned and let it stay
        if (existingBoss != null) {
            bounty.setBossSpawned(true);
            return;
        }

        // If already marked as spawned but boss is gone, don't respawn
        if (bounty.isBossSpawned()) {
            // The spawned flag stays true after the boss dies or despawns, so a killed boss is not
            // respawned. Only removeExistingBoss resets the flag.
            return;
        }

        // Only spawn if player is nearby
        if (isPlayerNearLocation(player, bossLocation)) {
            spawnBoss(player, bounty);
        }
    }

    private static boolean isPlayerNearLocation(ServerPlayer player, BlockPos location) {
        double dist = player.distanceToSqr(location.getX(), location.getY(), location.getZ());
        // Compares squared distances to avoid a square root: 40 × 40 = 1600. The distance is
        // measured to the block's corner coordinates, not its centre.
        return dist < 1600.0; // 40 block radius
    }

    /**
     * Spawn the boss for this bounty
     */
    public static void spawnBoss(ServerPlayer player, Bounty bounty) {
        ServerLevel level = Compat.level(player);

        EntityType<?> entityType = bounty.getTargetEntity();
        Entity entity = Compat.create(entityType, level);

        // create may return null for a type that cannot be instantiated. In that case the ground
        // search is skipped.
        BlockPos spawnPos = (entity == null) ? null : findSafeSpawnLocation(
            level,
            bounty.getBossLocation(),
            entity,
            BountyCraftConfig.BOSS_SIZE_SCALE.get().floatValue()
        );

        // When no usable column is found, the unspawned entity is dropped and the flag stays
        // false, so a later check retries.
        if (spawnPos == null) {
            if (entity != null) entity.discard();
            return;
        }

        if (entity instanceof LivingEntity living) {
            Compat.moveTo(living, spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);

            MobData data = MobData.of(living);
            data.boss = true;
            data.bountyId = bounty.getId();
            data.targetPlayer = player.getUUID();

            // Modifications are applied before addFreshEntity, so the mob enters the world already
            // scaled, equipped and named.
            applyBossModifications(living, player, bounty, data);

            if (living instanceof Mob mob) {
                // Persistence keeps the boss from despawning once the player moves away.
                mob.setPersistenceRequired();
            }

            level.addFreshEntity(living);
            bounty.setBossSpawned(true);
            Net.syncBounties(player);
        } else if (entity != null) {
            // Entity types that are not LivingEntity never become bosses.
            entity.discard();
        }
    }

    /**
     * Find existing boss for this bounty
     */
    public static LivingEntity findExistingBoss(ServerPlayer player, Bounty bounty) {
        BlockPos center = bounty.getBossLocation();
        if (center == null) return null;

        // The search box is a unit cube at the location, grown by 128 on every side, so it is 257
        // blocks wide. Only loaded entities are seen.
        AABB box = AABB.unitCubeFromLowerCorner(Vec3.atCenterOf(center)).inflate(128);

        List<LivingEntity> entities = Compat.level(player).getEntitiesOfClass(
            LivingEntity.class,
            box,
            e -> MobData.isBossFor(e, bounty.getId())
        );

        // If more than one entity matches, only the first is returned.
        return entities.isEmpty() ? null : entities.get(0);
    }

    /**
     * Remove existing boss mob
     */
    public static void removeExistingBoss(ServerPlayer player, Bounty bounty) {
        LivingEntity existing = findExistingBoss(player, bounty);
        if (existing != null && !existing.isRemoved()) {
            existing.discard();
        }
        // The flag is reset even when no boss was found, which allows a fresh spawn.
        bounty.setBossSpawned(false);
    }

    /**
     * Find a safe spawn location near the specified position, affected by entity size.
     */
    private static BlockPos findSafeSpawnLocation(ServerLevel level, BlockPos center, Entity entity, float scale) {
        // Calculate dimensions for collision checking
        EntityDimensions size = entity.getType().getDimensions().scale(scale);
        
        // Try to find a safe spot in a wider radius
        BlockPos bestPos = null;
        // Scans a 17 × 17 area (289 columns). x is the outer loop, so the first fitting column is
        // the lowest x, then lowest z, not the one nearest the centre.
        int maxRadius = 8;

        for (int x = -maxRadius; x <= maxRadius; x++) {
            for (int z = -maxRadius; z <= maxRadius; z++) {
                // The centre's y is ignored; the height of each column comes from the heightmap.
                BlockPos testPos = center.offset(x, 0, z);

                // Find ground level
                BlockPos groundPos = findGroundLevel(level, testPos);
                if (groundPos == null) continue;

                // Check if spot is safe for the base block
                if (!isSafeSpawnLocation(level, groundPos)) continue;

                // If we found a "safe" block, check if the entity actually FITS
                if (bestPos == null) bestPos = groundPos;
                
                // The box uses the type's dimensions multiplied by the boss scale. The first safe
                // column is kept as a fallback even if the boss does not fit there.
                AABB spawnBox = size.makeBoundingBox(groundPos.getX() + 0.5, groundPos.getY(), groundPos.getZ() + 0.5);
                if (level.noCollision(entity, spawnBox)) {
                    return groundPos;
                }
            }
        }

        // May return a spot where the scaled boss collides. Returns null only when no column
        // passed the ground and safety checks.
        return bestPos; // Fallback to the best "ground level" found even if collision occurs
    }

    private static BlockPos findGroundLevel(ServerLevel level, BlockPos startPos) {
        // Surface height from the heightmap
        int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, startPos.getX(), startPos.getZ());

        // The heightmap gives the first free y above the surface, so topY - 1 is the topmost
        // surface block. This heightmap ignores leaves, so under a canopy the blocks above may not
        // be air and the column is rejected.
        BlockPos testPos = new BlockPos(startPos.getX(), topY - 1, startPos.getZ());

        // If block below is not air and the two blocks above are air, spawn spot exists
        if (!level.getBlockState(testPos).isAir() &&
            level.getBlockState(testPos.above()).isAir() &&
            level.getBlockState(testPos.above(2)).isAir()) {
            // Returns the air block above the surface. A liquid surface can pass here; the liquid
            // check in isSafeSpawnLocation rejects it.
            return testPos.above(); // Spawn ON the block
        }

        return null;
    }

    /**
     * Checks only two blocks of headroom whatever the scale. Whether a larger boss fits is tested
     * separately with noCollision.
     */
    private static boolean isSafeSpawnLocation(ServerLevel level, BlockPos pos) {
        // Must have air above for entity
        return level.getBlockState(pos).isAir() &&
               level.getBlockState(pos.above()).isAir() &&
               // Block below must be solid (not air, not lava, not water)
               !level.getBlockState(pos.below()).isAir() &&
               !level.getBlockState(pos.below()).liquid();
    }

    /**
     * Apply modifications to boss mobs (HP, damage, AI, equipment)
     */
    private static void applyBossModifications(LivingEntity entity, ServerPlayer targetPlayer, Bounty bounty, MobData data) {
        double hpMult = BountyCraftConfig.BOSS_HEALTH_MULTIPLIER.get();
        double dmgMult = BountyCraftConfig.BOSS_DAMAGE_MULTIPLIER.get();
        float sizeScale = BountyCraftConfig.BOSS_SIZE_SCALE.get().floatValue();

        // Increase health
        AttributeInstance healthAttr = entity.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            // For example, a base of 20 with a multiplier of 3.0 gives 60.
            double newHealth = healthAttr.getBaseValue() * hpMult;
            healthAttr.setBaseValue(newHealth);
            // Without this, current health would stay at the old value after the maximum is
            // raised.
            entity.setHealth(entity.getMaxHealth());
        }

        // Increase damage (if mob has attack damage attribute)
        AttributeInstance damageAttr = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttr != null) {
            double newDamage = damageAttr.getBaseValue() * dmgMult;
            damageAttr.setBaseValue(newDamage);
        }

        data.scale = sizeScale;
        Compat.setScale(entity, sizeScale);

        if (entity instanceof Mob mob) {
            // Target player
            mob.setTarget(targetPlayer);
            
            // Add a player-targeting goal
            // Priority 1 with mustSee false. This goal picks the nearest player, which can replace
            // the bounty player set just above.
            ((MobAccessor) mob).bountycraft$getTargetSelector().addGoal(1, new NearestAttackableTargetGoal<>(mob, Player.class, false));
        }

        // Creeper-specific tweaks
        if (entity instanceof Creeper) {
            data.creeper = true;
        }

        // Immune to zombification (hoglins and piglins)
        if (entity instanceof Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
        }

        if (entity instanceof AbstractPiglin piglin) {
            piglin.setImmuneToZombification(true);
        }

        EntityType<?> type = entity.getType();

        // Vindicator / Pillager equipment
        if (type == Mobs.VINDICATOR && entity.getMainHandItem().isEmpty()) {
            // HARD and VERY_HARD get diamond, MEDIUM gets iron, every other difficulty gets stone.
            // Existing held items are never replaced.
            ItemStack axe = switch (bounty.getDifficulty()) {
                case HARD, VERY_HARD -> new ItemStack(Items.DIAMOND_AXE);
                case MEDIUM -> new ItemStack(Items.IRON_AXE);
                default -> new ItemStack(Items.STONE_AXE);
            };
            entity.setItemInHand(InteractionHand.MAIN_HAND, axe);
        }

        if (type == Mobs.PILLAGER && entity.getMainHandItem().isEmpty()) {
            ItemStack crossbow = new ItemStack(Items.CROSSBOW);
            // Relies on enum declaration order: any difficulty declared after HARD also gets Quick
            // Charge.
            if (bounty.getDifficulty().ordinal() >= MobDifficulty.HARD.ordinal()) {
                Compat.enchant(crossbow, Enchantments.QUICK_CHARGE, 1);
            }
            entity.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        }

        // Sun-burn immune mobs
        if (type == Mobs.ZOMBIE || type == Mobs.SKELETON || type == Mobs.HUSK || type == Mobs.STRAY) {
            // 6000 ticks is 5 minutes at 20 ticks per second, after which the effect ends. The
            // effect is ambient and shows no particles.
            entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0, true, false));
            data.noSunBurn = true;

            // Ranged bow for skeleton/stray
            if (type == Mobs.STRAY || type == Mobs.SKELETON) {
                if (entity.getMainHandItem().isEmpty()) {
                    ItemStack bow = new ItemStack(Items.BOW);
                    switch (bounty.getDifficulty()) {
                        case HARD -> Compat.enchant(bow, Enchantments.POWER, 2);
                        case VERY_HARD -> {
                            Compat.enchant(bow, Enchantments.POWER, 3);
                            Compat.enchant(bow, Enchantments.INFINITY, 1);
                        }
                        case MEDIUM -> Compat.enchant(bow, Enchantments.POWER, 1);
                        default -> {
                        }
                    }
                    entity.setItemInHand(InteractionHand.MAIN_HAND, bow);
                }
            }
        }

        // Wither Skeletons: sun-burn flag + stone sword
        if (type == Mobs.WITHER_SKELETON) {
            if (entity.getMainHandItem().isEmpty()) {
                entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE_SWORD));
            }
            // Wither skeletons get the flag but not the fire resistance effect.
            data.noSunBurn = true;
        }

        // Endermen: flag + water breathing
        if (type == Mobs.ENDERMAN) {
            data.enderman = true;
            entity.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 6000, 0, true, false));
        }

        // Blazes: flag only
        if (type == Mobs.BLAZE) {
            data.blaze = true;
        }

        // Drowned: trident + melee and ranged attack goals
        if (type == Mobs.DROWNED) {
            if (entity.getMainHandItem().isEmpty()) {
                entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TRIDENT));
            }
            entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0, true, false));

            // Both goals run at priority 0 alongside the drowned's own goals. The ranged goal
            // fires every 40 ticks within 10 blocks.
            if (entity instanceof PathfinderMob pf && entity instanceof RangedAttackMob ram) {
                MobAccessor accessor = (MobAccessor) pf;
                accessor.bountycraft$getGoalSelector().addGoal(0, new MeleeAttackGoal(pf, 1.0, false));
                accessor.bountycraft$getGoalSelector().addGoal(0, new RangedAttackGoal(ram, 1.0, 40, 10.0f));
            }
        }

        // Witch fast potions
        if (type == Mobs.WITCH) {
            data.witchFastPotions = true;
        }

        // Passive mobs should be hostile + chase player.
        if (type == Mobs.PIG || type == Mobs.COW || type == Mobs.SHEEP || type == Mobs.CHICKEN) {
            data.passiveHostile = true;
            if (entity instanceof Mob mob) {
                // A melee goal is added only for mobs that have an attack damage attribute.
                // Otherwise only MoveToPlayerGoal is added, which approaches without attacking.
                mob.setTarget(targetPlayer);
                // Add a light melee approach (if possible).
                if (mob.getAttribute(Attributes.ATTACK_DAMAGE) != null && mob instanceof PathfinderMob pf) {
                    ((MobAccessor) mob).bountycraft$getGoalSelector().addGoal(2, new MeleeAttackGoal(pf, 1.1, true));
                }
                ((MobAccessor) mob).bountycraft$getGoalSelector().addGoal(3, new MoveToPlayerGoal(mob, 1.15));
            }
        }

        // Slime boss: large size + HP scaling
        if (type == Mobs.SLIME && entity instanceof Slime slime) {
            // setSize rewrites the max-health base from the size (8 × 8 = 64), which undoes the
            // earlier multiplier. It is applied again below, so with 3.0 the boss gets 192.
            slime.setSize(8, true);
            AttributeInstance slimeHealth = entity.getAttribute(Attributes.MAX_HEALTH);
            if (slimeHealth != null) {
                slimeHealth.setBaseValue(slimeHealth.getBaseValue() * hpMult);
                entity.setHealth(entity.getMaxHealth());
            }
        }

        // Custom name
        String name = entity.getType().getDescription().getString() + " Boss";
        // The suffix is a fixed English string appended to the type's translated name.
        entity.setCustomName(Component.literal(name));
        entity.setCustomNameVisible(true);

    }
}
