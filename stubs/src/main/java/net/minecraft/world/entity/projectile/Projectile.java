// Stand-in for the game's projectile: flies along its motion with gravity and hits the first living entity or
// the ground in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    public void shoot(double dx, double dy, double dz, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(dx, dy, dz).normalize();
        double spread = 0.0075 * inaccuracy;
        setDeltaMovement(dir.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread).scale(velocity));
    }

    @Override
    public void tick() {
        tickCount++;
        if (level().isClientSide()) return;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        int steps = Math.max(1, (int) Math.ceil(motion.length() / 0.25));
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 p = from.add(motion.scale((double) i / steps));
            setPos(p.x, p.y, p.z);
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.3), e -> e != owner && e.isAlive())) {
                onHitEntity(e);
                discard();
                return;
            }
            // Ground hits come from the column's motion-blocking height map in this stub, while
            // the game traces the motion against block shapes, so walls and overhangs are not met.
            if (p.y < level().getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(p.x), (int) Math.floor(p.z))) {
                onHitBlock(p);
                discard();
                return;
            }
        }
        setDeltaMovement(motion.add(0, -0.05, 0));
        if (tickCount > 200) discard();
    }

    protected abstract void onHitEntity(LivingEntity target);

    protected void onHitBlock(Vec3 at) {}
}
