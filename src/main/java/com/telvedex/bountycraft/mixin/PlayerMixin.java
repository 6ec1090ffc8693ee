/*
 * Attaches one PlayerBountyData to each player and writes it under the BountyCraftPlayer tag on
 * every save. Loading prefers that tag and deserializes with the current item mapping. When the
 * tag is missing, it looks for a bountycraft:bounty_data entry inside an old ForgeCaps compound
 * and reads it with the MC_1_20_1 mapping instead. A log line then reports how many active
 * bounties came across.
 */
package com.telvedex.bountycraft.mixin;

import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.compat.LegacyItems;
import com.telvedex.bountycraft.compat.Nbt;
import com.telvedex.bountycraft.data.BountyDataHolder;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerMixin implements BountyDataHolder {

    @Unique
    private final PlayerBountyData bountycraft$data = new PlayerBountyData();

    @Override
    public PlayerBountyData bountycraft$getData() {
        return this.bountycraft$data;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void bountycraft$save(ValueOutput out, CallbackInfo ci) {
        // Written unconditionally, unlike the mob record, so every saved player carries the tag
        // even with no bounties.
        out.store("BountyCraftPlayer", CompoundTag.CODEC,
                this.bountycraft$data.serializeNBT(((Player)(Object)this).level().registryAccess()));
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void bountycraft$load(ValueInput in, CallbackInfo ci) {
        Player self = (Player)(Object)this;
        Optional<CompoundTag> saved = in.read("BountyCraftPlayer", CompoundTag.CODEC);
        if (saved.isPresent()) {
            // Deserializes into the existing object; LegacyItems.CURRENT selects the
            // current-format path in the deserializer.
            this.bountycraft$data.deserializeNBT(saved.get(), self.level().registryAccess(), LegacyItems.CURRENT);
        } else {
            in.read("ForgeCaps", CompoundTag.CODEC).ifPresent(caps -> this.bountycraft$importLegacy(self, caps));
        }
    }

    /**
     * Forge 1.20.1 stored this under a capability key on the player; import it
     * from there when no current data exists.
     */
    @Unique
    private void bountycraft$importLegacy(Player self, CompoundTag forgeCaps) {
        // Without the legacy key there is nothing to import, and the data object keeps the state
        // it was created with.
        if (!Nbt.hasCompound(forgeCaps, "bountycraft:bounty_data")) return;
        this.bountycraft$data.deserializeNBT(Nbt.getCompound(forgeCaps, "bountycraft:bounty_data"),
                self.level().registryAccess(), LegacyItems.MC_1_20_1);
        // Counts active bounties after deserializing, so the log reports what was actually
        // imported.
        BountyCraft.LOGGER.info("Imported {} bounties for {} from BountyCraft 1.1.x (Forge 1.20.1) data",
                this.bountycraft$data.getActiveBounties().size(), self.getName().getString());
    }
}
