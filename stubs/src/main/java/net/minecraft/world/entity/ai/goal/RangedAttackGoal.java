// Stand-in for the game's ranged goal: shoot the visible target in range at a fixed interval.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends AttackGoal {
    private final RangedAttackMob shooter;
    private final int interval;
    private final float range;
    private int attackTime = -1;

    /**
     * speed is ignored here; the game's goal uses it to move the mob.
     */
    public RangedAttackGoal(RangedAttackMob shooter, double speed, int interval, float range) {
        super((Mob) shooter);
        this.shooter = shooter;
        this.interval = interval;
        this.range = range;
    }

    @Override
    protected void attack(LivingEntity t) {
        if (--attackTime <= 0 && mob.distanceTo(t) <= range && mob.hasLineOfSight(t)) {
            attackTime = interval;
            // Power is fixed here; the game scales it with distance over range.
            shooter.performRangedAttack(t, 1.0f);
        }
    }
}
