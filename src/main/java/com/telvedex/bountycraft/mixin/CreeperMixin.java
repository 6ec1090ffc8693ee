/*
 * Runs at the tail of the vanilla explosion method, so boss handling follows the normal blast
 * instead of replacing it. BossEvents is reached only on a server level, and only for creepers
 * whose record sets both the boss and creeper flags.
 */
package com.telvedex.bountycraft.mixin;

import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.event.BossEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands a boss creeper's explosion to {@link BossEvents}, with the radius
 * doubled for a powered creeper.
 */
@Mixin(Creeper.class)
public abstract class CreeperMixin {

    @Shadow
    private int explosionRadius;

    @Shadow
    public abstract boolean isPowered();

    @Inject(method = "explodeCreeper", at = @At("TAIL"))
    private void bountycraft$bossExplosion(CallbackInfo ci) {
        Creeper self = (Creeper)(Object)this;
        MobData data = MobData.peek(self);
        // A null record means the creeper was never given mod data, so it explodes as a plain
        // creeper.
        if (data == null || !data.boss || !data.creeper) return;
        // Server side only.
        if (!(self.level() instanceof ServerLevel)) return;
        // Example: an explosionRadius of 3 passes 6.0 for a powered creeper and 3.0 otherwise.
        float radius = this.explosionRadius * (this.isPowered() ? 2.0F : 1.0F);
        BossEvents.onBossCreeperExploded(self, data, radius);
    }
}
