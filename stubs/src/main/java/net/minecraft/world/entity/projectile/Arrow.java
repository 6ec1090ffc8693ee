// Stand-in for the game's arrow: damage grows with speed; the owner is credited.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(LivingEntity owner, Level level) {
        this(EntityTypes.ARROW, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        // Base damage is fixed at 2 here, with no critical bonus as the game adds.
        float damage = (float) Math.ceil(getDeltaMovement().length() * 2.0);
        if (level() instanceof ServerLevel sl) target.hurtServer(sl, damageSources().arrow(this, getOwner()), damage);
    }
}
