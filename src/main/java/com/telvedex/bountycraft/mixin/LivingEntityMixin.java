/*
 * Adds a lazily created mod record to every living entity through the holder interface, and saves
 * and loads it with the entity's own data. On the server, each tick hands an entity whose record
 * is flagged boss to BossEvents. Loading prefers the BountyCraftMob tag and tries the legacy
 * ForgeData tag only when that tag is absent.
 */
package com.telvedex.bountycraft.mixin;

import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.data.MobDataHolder;
import com.telvedex.bountycraft.event.BossEvents;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin implements MobDataHolder {

    /**
     * Null until something asks for a record or a load supplies one, and it stays null for
     * ordinary entities.
     */
    @Unique
    private MobData bountycraft$mob;

    @Override
    public MobData bountycraft$peekMobData() {
        // Never allocates; a null result means the entity has no record.
        return this.bountycraft$mob;
    }

    @Override
    public MobData bountycraft$mobData() {
        // Creates the record on first use, so later calls return the same object.
        if (this.bountycraft$mob == null) this.bountycraft$mob = new MobData();
        return this.bountycraft$mob;
    }

    /** Server-side boss tick — only ever does work for boss-flagged entities. */
    @Inject(method = "tick", at = @At("HEAD"))
    private void bountycraft$bossTick(CallbackInfo ci) {
        MobData d = this.bountycraft$mob;
        LivingEntity self = (LivingEntity)(Object)this;
        if (d != null && d.boss && !self.level().isClientSide()) BossEvents.onBossTick(self, d);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void bountycraft$save(ValueOutput out, CallbackInfo ci) {
        // No tag is written when there is no record or when shouldSave declines, so such entities
        // reload with no BountyCraftMob key.
        if (this.bountycraft$mob != null && this.bountycraft$mob.shouldSave()) {
            out.store("BountyCraftMob", CompoundTag.CODEC, this.bountycraft$mob.save());
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void bountycraft$load(ValueInput in, CallbackInfo ci) {
        Optional<CompoundTag> saved = in.read("BountyCraftMob", CompoundTag.CODEC);
        if (saved.isPresent()) {
            // Goes through the creating getter, so the tag loads into the existing record or into
            // a new one.
            bountycraft$mobData().load(saved.get());
        } else {
            in.read("ForgeData", CompoundTag.CODEC).ifPresent(this::bountycraft$importLegacy);
        }
    }

    /**
     * Import of a legacy ForgeData mob tag. The record is kept only if the
     * legacy load reports success.
     */
    @Unique
    private void bountycraft$importLegacy(CompoundTag forge) {
        MobData imported = new MobData();
        // The fresh record replaces the field only when the legacy load returns true; otherwise
        // any existing record stays.
        if (imported.loadLegacyForgeData(forge)) this.bountycraft$mob = imported;
        // Boss size follows the SCALE attribute now, so an imported scale is applied to it.
        if (this.bountycraft$mob == imported && imported.scale > 0) Compat.setScale((LivingEntity)(Object)this, imported.scale);
    }
}
