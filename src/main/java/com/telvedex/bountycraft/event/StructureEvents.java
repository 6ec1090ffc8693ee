package com.telvedex.bountycraft.event;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.player.PlayerBountyData;
import com.telvedex.bountycraft.util.NotificationHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.Blocks;

// "Clear a pillager outpost" has no native trigger. We listen for right
// clicks on chests near the outpost and complete the bounty when a chest
// that still has its loot table is opened — a proxy for clearing the raid.
public final class StructureEvents {

    private StructureEvents() {
    }

    public static void onRightClickBlock(ServerPlayer player, BlockPos pos) {
        // Only the plain chest block counts; trapped chests and barrels are different blocks and
        // are ignored.
        if (player.level().getBlockState(pos).getBlock() != Blocks.CHEST) return;

        if (player.level().getBlockEntity(pos) instanceof RandomizableContainer chest) {
            // Vanilla clears the loot table once loot is generated. Placed or already looted
            // chests therefore never count.
            if (chest.getLootTable() != null) {
                PlayerBountyData data = PlayerBountyData.of(player);
                boolean changed = false;

                // Every matching bounty near this chest completes on the same click.
                for (Bounty bounty : data.getActiveBounties()) {
                    if (bounty.getType() == BountyType.CLEAR_STRUCTURE && !bounty.isCompleted()) {
                        BlockPos structLoc = bounty.getStructureLocation();
                        // Squared distance, so this means within 50 blocks of the stored location.
                        if (structLoc != null && pos.distSqr(structLoc) < 2500) {
                            if ("Pillager Outpost".equals(bounty.getStructureType())) {
                                // Absolute Y level, not a height relative to the structure.
                                if (pos.getY() > 60) { // Approximate outpost tower height
                                    bounty.complete();
                                    NotificationHelper.notifyBountyComplete(player, bounty);
                                    changed = true;
                                }
                            }
                        }
                    }
                }

                // One sync after the loop covers all bounties completed by this click.
                if (changed) {
                    Net.syncBounties(player);
                }
            }
        }
    }
}
