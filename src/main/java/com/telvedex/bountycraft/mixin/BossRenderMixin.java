package com.telvedex.bountycraft.mixin;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.client.SelfTest;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales a boss's rendered model by the scale the client has stored for its entity id, applied to the
 * entity's {@code class_4587} at the start of rendering.
 */
@Mixin(class_922.class)
abstract class BossRenderMixin {

    /**
     * Static, so every renderer of this type shares one set, which is never cleared; each distinct
     * scale is logged at most once per run.
     */
    @Unique
    private static final Set<Float> bountycraft$loggedScales = new HashSet<>();

    @Inject(
            method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At("HEAD")
    )
    private void bountycraft$bossScale(
            class_1309 entity, float yaw, float partialTicks, class_4587 poseStack, class_4597 buffers, int light,
            CallbackInfo ci) {
        Float scale = ClientState.BOSS_SCALES.get(entity.method_5628());
        // The null check must come first, because comparing to 1.0F unboxes the Float. A scale of
        // 1 is skipped since it would change nothing.
        if (scale == null || scale == 1.0F) return;
        poseStack.method_22905(scale, scale, scale);
        // Log each distinct scale only once during a self-test run.
        if (SelfTest.ENABLED && bountycraft$loggedScales.add(scale)) {
            BountyCraft.LOGGER.info("[selftest] boss drawn at scale {}", scale);
        }
    }
}
