// Stand-in for the game's thrown splash potion: on impact its potion reaches the living entities within 4 blocks.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThrownSplashPotion extends Projectile {
    private ItemStack item = ItemStack.EMPTY;

    public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) {
        super(type, level);
    }

    public ThrownSplashPotion(Level level, LivingEntity owner, ItemStack item) {
        this(EntityTypes.SPLASH_POTION, level);
        setOwner(owner);
        this.item = item;
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    public ItemStack getItem() { return item; }

    @Override
    protected void onHitEntity(LivingEntity target) { splash(target.position()); }

    @Override
    protected void onHitBlock(Vec3 at) { splash(at); }

    private void splash(Vec3 at) {
        if (!(level() instanceof ServerLevel sl)) return;
        PotionContents contents = item.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return;
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4), e -> e.isAlive() && e.distanceToSqr(at) < 16)) {
            // In this stub only harming and slowness act, at full strength for each entity in
            // range; the game applies every effect of the potion and weakens it with distance from
            // the impact.
            if (contents.is(Potions.HARMING)) e.hurtServer(sl, damageSources().indirectMagic(this, getOwner()), 6);
            else if (contents.is(Potions.SLOWNESS)) e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 1800, 0));
        }
    }
}
