package com.telvedex.bountycraft.mixin;

import com.telvedex.bountycraft.event.BountyEvents;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports positive damage applied to a living entity on the server side, unless the entity is
 * invulnerable to the source.
 */
@Mixin(LivingEntity.class)
abstract class LivingDamageMixin {

    @Inject(method = "actuallyHurt", at = @At("HEAD"))
    private void bountycraft$damaged(DamageSource source, float amount, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Only the server side reports. !(amount > 0f) also rejects NaN, which amount <= 0f would
        // let through.
        if (self.level().isClientSide() || !(amount > 0f)) return;
        // Sources the entity is invulnerable to are never reported.
        if (self.isInvulnerableTo(source)) return;
        BountyEvents.onLivingDamaged(self, source);
    }
}
