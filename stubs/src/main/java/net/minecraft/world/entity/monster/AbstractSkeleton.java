// Stand-in for the game's skeletons (skeleton, stray, wither skeleton): archers that burn by day.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractSkeleton extends Monster implements RangedAttackMob {
    public AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean burnsInDaylight() { return getType() != EntityTypes.WITHER_SKELETON; }

    @Override
    public void performRangedAttack(LivingEntity target, float power) { shootArrow(target); }
}
