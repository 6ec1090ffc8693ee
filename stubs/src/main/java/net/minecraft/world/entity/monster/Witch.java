// Stand-in for the game's witch: throws a harming potion.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public class Witch extends Monster implements RangedAttackMob {
    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Always harming here; the game's witch picks among several potions by the target's state
        // and distance.
        ThrownSplashPotion potion = new ThrownSplashPotion(level(), this, PotionContents.createItemStack(Items.SPLASH_POTION, Potions.HARMING));
        potion.setPos(getX(), getEyeY() - 0.1, getZ());
        potion.shoot(target.getX() - getX(), target.getEyeY() - potion.getY(), target.getZ() - getZ(), 0.75f, 8f);
        level().addFreshEntity(potion);
    }
}
