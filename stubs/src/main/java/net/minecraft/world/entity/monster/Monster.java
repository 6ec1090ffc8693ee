// Stand-in for the game's hostile mob; undead kinds catch fire in daylight under the open sky.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class Monster extends PathfinderMob {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    protected boolean burnsInDaylight() { return false; }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && burnsInDaylight() && level().isBrightOutside() && !isInWaterOrRain()
                && getY() >= level().getHeight(Heightmap.Types.MOTION_BLOCKING, blockPosition().getX(), blockPosition().getZ())) {
            igniteForSeconds(8);
        }
    }

    /** Shoots an arrow at the target; shared by the ranged monsters. */
    protected void shootArrow(LivingEntity target) {
        Arrow arrow = new Arrow(this, level());
        arrow.setPos(getX(), getEyeY() - 0.1, getZ());
        arrow.shoot(target.getX() - getX(), target.getEyeY() - arrow.getY(), target.getZ() - getZ(), 1.6f, 2f);
        level().addFreshEntity(arrow);
    }
}
