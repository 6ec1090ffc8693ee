/*
 * Five fixed difficulty tiers, easiest first, each holding its entity types in declaration order.
 * getEntityTypes returns the constant's own varargs array, not a copy.
 */
package com.telvedex.bountycraft.bounty;

import com.telvedex.bountycraft.compat.Mobs;

import net.minecraft.world.entity.EntityType;

public enum MobDifficulty {
    VERY_EASY(Mobs.PIG, Mobs.COW, Mobs.SHEEP, Mobs.CHICKEN),
    EASY(Mobs.ZOMBIE, Mobs.SKELETON, Mobs.SPIDER, Mobs.HUSK, Mobs.STRAY),
    MEDIUM(Mobs.CAVE_SPIDER, Mobs.SLIME),
    HARD(Mobs.CREEPER, Mobs.WITCH, Mobs.PILLAGER, Mobs.BLAZE, Mobs.PIGLIN, Mobs.HOGLIN),
    VERY_HARD(Mobs.EVOKER, Mobs.WITHER_SKELETON, Mobs.ENDERMAN);

    private final EntityType<?>[] entityTypes;

    MobDifficulty(EntityType<?>... types) {
        this.entityTypes = types;
    }

    public EntityType<?>[] getEntityTypes() {
        return entityTypes;
    }
}
