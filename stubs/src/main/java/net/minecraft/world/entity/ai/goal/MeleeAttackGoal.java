// Stand-in for the game's melee goal: walk at the target and hit it when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30, 30);
        mob.getNavigation().moveTo(t, speed);
        double reach = mob.getBbWidth() * 2.0 + t.getBbWidth();
        if (--cooldown <= 0 && mob.distanceToSqr(t) <= reach * reach && mob.level() instanceof ServerLevel sl) {
            cooldown = 20;
            mob.doHurtTarget(sl, t);
        }
    }
}
