// Stand-in for the game's melee goal: walk at the target and hit it when in reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends AttackGoal {
    private final double speed;
    private int cooldown;

    /**
     * followingTargetEvenIfNotSeen is ignored here; in the game it keeps the mob chasing a target
     * it cannot see.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        super(mob);
        this.speed = speed;
    }

    @Override
    protected void attack(LivingEntity t) {
        mob.getNavigation().moveTo(t, speed);
        double reach = mob.getBbWidth() * 2.0 + t.getBbWidth();
        if (--cooldown <= 0 && mob.distanceToSqr(t) <= reach * reach && mob.level() instanceof ServerLevel sl) {
            cooldown = 20;
            mob.doHurtTarget(sl, t);
        }
    }
}
