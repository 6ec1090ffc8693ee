// Stand-in for the game's targeting goal: take the nearest living entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    /**
     * mustSee is ignored here; in the game it limits targets to those the mob can see.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        double range = mob.getAttribute(Attributes.FOLLOW_RANGE).getValue();
        LivingEntity best = null;
        for (LivingEntity e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range), e -> e != mob && e.isAlive())) {
            if (e instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
            if (best == null || mob.distanceToSqr(e) < mob.distanceToSqr(best)) best = e;
        }
        if (best == null) return false;
        // The target is set inside canUse here; the game sets it in start.
        mob.setTarget(best);
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return mob.getTarget() != null && mob.getTarget().isAlive();
    }
}
