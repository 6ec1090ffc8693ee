package com.telvedex.bountycraft.mixin;

import com.telvedex.bountycraft.event.BountyEvents;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports positive damage applied to a living entity on the server side, unless the entity is
 * invulnerable to the source.
 */
@Mixin(class_1309.class)
abstract class LivingDamageMixin {

    @Inject(method = "method_6074", at = @At("HEAD"))
    private void bountycraft$damaged(class_1282 source, float amount, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        // Only the server side reports. !(amount > 0f) also rejects NaN, which amount <= 0f would
        // let through.
        if (self.method_37908().method_8608() || !(amount > 0f)) return;
        // Sources the entity is invulnerable to are never reported.
        if (self.method_5679(source)) return;
        BountyEvents.onLivingDamaged(self, source);
    }
}
