package com.telvedex.bountycraft.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.telvedex.bountycraft.compat.BossScale;

import net.minecraft.class_1297;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scales a boss's real dimensions by its boss scale when its dimensions are refreshed, and scales its
 * eye height to match.
 */
@Mixin(class_1297.class)
abstract class BossSizeMixin {

    @ModifyExpressionValue(
            method = "method_18382",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_18377(Lnet/minecraft/class_4050;)Lnet/minecraft/class_4048;")
    )
    private class_4048 bountycraft$bossSize(class_4048 size) {
        float s = BossScale.of((class_1297) (Object) this);
        // Zero or negative scales count as unset, so the size is never collapsed or flipped; 1 is
        // skipped as a no-op.
        return s > 0f && s != 1f ? size.method_18383(s) : size;
    }

    /**
     * The size passed in is already scaled by bountycraft$bossSize. With s = 2 it is halved back,
     * and an eye height of 1.5 becomes 3.0.
     */
    @WrapOperation(
            method = "method_18382",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_18378(Lnet/minecraft/class_4050;Lnet/minecraft/class_4048;)F")
    )
    private float bountycraft$bossEyeHeight(class_1297 self, class_4050 pose, class_4048 size, Operation<Float> original) {
        float s = BossScale.of(self);
        // This guard also keeps 1f / s from dividing by zero.
        if (s <= 0f || s == 1f) return original.call(self, pose, size);
        // Compute the eye height from the unscaled size, then scale the result.
        return original.call(self, pose, size.method_18383(1f / s)) * s;
    }
}
