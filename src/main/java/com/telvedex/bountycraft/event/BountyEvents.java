/*
 * Handles kill credit and death effects for bounties on the server. onLivingDamaged records the
 * last player to hit each entity and when a boss last dealt damage. onLivingDeath uses that record
 * through creditedPlayer to pick who gets a kill, then creditKill advances every matching active
 * bounty, notifies and syncs once. A player's own death clears the spawned flag on open boss
 * hunts. onPlayerRespawn re-sends state now and again on a later server task.
 */
package com.telvedex.bountycraft.event;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.player.PlayerBountyData;
import com.telvedex.bountycraft.util.NotificationHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Kill and death accounting: progress, completion and sync are decided here
 * from the death and damage events.
 */
public final class BountyEvents {
    private BountyEvents() {}

    /** Central death handling: player deaths reset boss bounties, kills credit bounties. */
    public static void onLivingDeath(LivingEntity killed, DamageSource source) {
        // A player killed by another player also goes through kill crediting below, so both
        // branches can run for one death.
        if (killed instanceof ServerPlayer player) {
            onPlayerDeath(player);
        }
        ServerPlayer killer = creditedPlayer(killed, source);
        if (killer != null) {
            creditKill(killer, killed);
        }
    }

    /**
     * The player credited with a kill: the direct attacker if it is a player,
     * otherwise the last player who hit the mob, if that was recent enough.
     */
    private static ServerPlayer creditedPlayer(LivingEntity killed, DamageSource source) {
        // getEntity is the responsible entity, e.g. the shooter rather than the arrow, so ranged
        // player kills credit directly.
        if (source.getEntity() instanceof ServerPlayer sp) return sp;

        MobData data = MobData.peek(killed);
        if (data == null || data.lastHitPlayer == null) return null;
        if (!(killed.level() instanceof ServerLevel sl)) return null;
        // For example, a last hit at tick 1000 and a death at tick 1601 gives no credit.
        if (sl.getGameTime() - data.lastHitTime > 600) return null; // 30s credit window

        // Returns null when that player is offline, so no bounty is credited.
        return sl.getServer().getPlayerList().getPlayer(data.lastHitPlayer);
    }

    private static void creditKill(ServerPlayer killer, LivingEntity killed) {

        PlayerBountyData bountyData = PlayerBountyData.of(killer);
        boolean anyProgress = false;

        for (Bounty bounty : bountyData.getActiveBounties()) {
            if (bounty.isCompleted()) continue;
            boolean progressMade = false;

            // One kill can advance several KILL_MOBS bounties for the same target type.
            if (bounty.getType() == BountyType.KILL_MOBS && killed.getType() == bounty.getTargetEntity()) {
                int oldProgress = bounty.getCurrentProgress();
                bounty.incrementProgress();
                progressMade = true;
                // The completion message is sent only when this kill crossed the target. Otherwise
                // the progress count is shown.
                if (bounty.isCompleted() && oldProgress < bounty.getTargetCount()) {
                    NotificationHelper.notifyBountyComplete(killer, bounty);
                } else {
                    NotificationHelper.notifyBountyProgress(killer, bounty.getDisplayName(), bounty.getCurrentProgress(), bounty.getTargetCount());
                }
            }

            if (bounty.getType() == BountyType.BOSS_HUNT && MobData.isBossFor(killed, bounty.getId())) {
                bounty.complete();
                // Clears the spawned flag and bar immediately, so the next player tick treats the
                // hunt as finished.
                bounty.setBossSpawned(false);
                BossBars.remove(bounty.getId());
                NotificationHelper.notifyBountyComplete(killer, bounty);
                progressMade = true;
            }

            // Structure clears count kills within 96 blocks of the structure:
            // the Elder Guardian completes an Ocean Monument, Pillagers count
            // for an outpost, otherwise the bounty's target mob counts.
            if (bounty.getType() == BountyType.CLEAR_STRUCTURE) {
                String st = bounty.getStructureType();
                // With no known location every kill counts as at the structure. Otherwise it must
                // be within 96 blocks (9216 squared).
                boolean atStructure = bounty.getStructureLocation() == null
                        || killed.blockPosition().distSqr(bounty.getStructureLocation()) <= 96 * 96;
                if (st != null && atStructure) {
                    // Structure names are matched case-sensitively here, unlike the
                    // case-insensitive checks in BossEvents.
                    if (st.equals("Ocean Monument")) {
                        if (killed.getType() == Mobs.ELDER_GUARDIAN) {
                            bounty.complete();
                            NotificationHelper.notifyBountyComplete(killer, bounty);
                            progressMade = true;
                        }
                    } else if (st.equals("Pillager Outpost")) {
                        if (killed.getType() == Mobs.PILLAGER) {
                            progressMade = countStructureKill(killer, bounty, "Pillagers");
                        }
                    } else if (bounty.getStructureLocation() != null
                            && killed.getType() == bounty.getTargetEntity()) {
                        progressMade = countStructureKill(killer, bounty,
                                bounty.getTargetEntity().getDescription().getString());
                    }
                }
            }

            if (progressMade) anyProgress = true;
        }

        if (anyProgress) Net.syncBounties(killer);
    }

    /** Shared progress step for structure-clearing bounties. */
    private static boolean countStructureKill(ServerPlayer killer, Bounty bounty, String label) {
        int before = bounty.getCurrentProgress();
        bounty.incrementProgress();
        if (bounty.isCompleted()) {
            NotificationHelper.notifyBountyComplete(killer, bounty);
        } else if (bounty.getCurrentProgress() != before) {
            NotificationHelper.notifyBountyProgress(killer, label, bounty.getCurrentProgress(), bounty.getTargetCount());
        }
        // Always reports progress, so the caller syncs even when incrementProgress left the count
        // unchanged.
        return true;
    }

    private static void onPlayerDeath(ServerPlayer player) {
        PlayerBountyData bountyData = PlayerBountyData.of(player);
        boolean anyChanged = false;
        for (Bounty bounty : bountyData.getActiveBounties()) {
            if (bounty.getType() == BountyType.BOSS_HUNT && !bounty.isCompleted()) {
                // Only bosses currently marked spawned are reset. The boss entity itself isn't
                // touched here.
                if (bounty.isBossSpawned()) {
                    bounty.setBossSpawned(false);
                    anyChanged = true;
                    if (bountyData.isNotificationsEnabled()) player.sendSystemMessage(Component.literal("The boss is still out there! Find it again.")
                            .withStyle(ChatFormatting.RED));
                }
            }
        }
        if (anyChanged) Net.syncBounties(player);
    }

    /**
     * Remembers the last player to hit an entity, and when a boss last dealt
     * damage.
     */
    public static void onLivingDamaged(LivingEntity target, DamageSource source) {
        // Only hits caused by a player on something other than themselves are recorded. MobData.of
        // is used so the record exists for creditedPlayer later.
        if (source.getEntity() instanceof ServerPlayer sp && target != sp) {
            MobData data = MobData.of(target);
            data.lastHitPlayer = sp.getUUID();
            data.lastHitTime = sp.level().getGameTime();
        }
        // Any living boss that damages something gets stamped, which keepEngaged reads as
        // engagement for 200 ticks.
        if (source.getEntity() instanceof LivingEntity attacker && attacker != target) {
            MobData boss = MobData.peek(attacker);
            if (boss != null && boss.boss) {
                boss.lastDamageDealt = attacker.level().getGameTime();
            }
        }
    }

    /** Re-send bounty and notification state to the client after respawn. */
    public static void onPlayerRespawn(ServerPlayer player) {
        Net.syncBounties(player);
        Net.syncNotificationSettings(player);
        // Sync once more on a later server task, if the player is still connected.
        Compat.server(player).execute(() -> {
            if (!player.hasDisconnected()) Net.syncBounties(player);
        });
    }

}
