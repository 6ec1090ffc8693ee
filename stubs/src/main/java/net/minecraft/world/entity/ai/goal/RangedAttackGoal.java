// Stand-in for the game's ranged goal: shoot the visible target in range at a fixed interval.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob shooter;
    private final int interval;
    private final float range;
    private int attackTime = -1;

    public RangedAttackGoal(RangedAttackMob shooter, double speed, int interval, float range) {
        this.shooter = shooter;
        this.mob = (Mob) shooter;
        this.interval = interval;
        this.range = range;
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
        if (--attackTime <= 0 && mob.distanceTo(t) <= range && mob.hasLineOfSight(t)) {
            attackTime = interval;
            shooter.performRangedAttack(t, 1.0f);
        }
    }
}
