// Stand-in for the game's pillager: a crossbow archer.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Pillager extends Monster implements RangedAttackMob {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
    }

    /**
     * Plain arrow here, not the game's crossbow shot.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float power) { shootArrow(target); }
}
