// Stand-in for the game's creeper: swells near its target, then explodes, hurting what is in reach.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int explosionRadius = 3;
    private boolean powered;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isPowered() { return powered; }

    @Override
    public void tick() {
        super.tick();
        LivingEntity t = getTarget();
        if (!level().isClientSide() && isAlive()) {
            swell = t != null && distanceToSqr(t) < 9 ? swell + 1 : 0;
            if (swell >= 30) explodeCreeper();
        }
    }

    /** The blast: every living entity within twice the radius takes explosion damage that falls off with distance. */
    public void explodeCreeper() {
        if (!(level() instanceof ServerLevel sl)) return;
        float radius = explosionRadius * (powered ? 2.0f : 1.0f);
        double reach = radius * 2.0;
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(reach), e -> e != this && e.isAlive())) {
            double d = e.distanceTo(this);
            if (d < reach) e.hurtServer(sl, damageSources().explosion(this, this), (float) ((1 - d / reach) * reach * 4 + 1));
        }
        discard();
    }
}
