/*
 * Walks a mob toward the player whose UUID is stored in its MobData and keeps looking at them; the
 * boss spawner adds it for passive-mob bosses so they chase their bounty player.
 */
package com.telvedex.bountycraft.boss;

import com.telvedex.bountycraft.data.MobData;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class MoveToPlayerGoal extends Goal {
    private final Mob mob;
    private final double speed;
 
    public MoveToPlayerGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Looks the target up afresh on each call, so it returns null on a non-server level, when the
     * mob has no MobData or target, or when that player isn't in this level.
     */
    private Player getTargetPlayer() {
        if (this.mob.level() instanceof ServerLevel sLevel) {
            MobData data = MobData.peek(this.mob);
            if (data == null || data.targetPlayer == null) return null;
            return sLevel.getPlayerByUUID(data.targetPlayer);
        }
        return null;
    }

    @Override
    public boolean canUse() {
        Player target = this.getTargetPlayer();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        // The start range of 2.5 to 64 is narrower than the continue range of 2.2 to 66, so a
        // player at 2.3 blocks keeps the chase going but wouldn't start it.
        double dist = this.mob.distanceTo(target);
        return dist > 2.5 && dist < 64.0;
    }

    @Override
    public boolean canContinueToUse() {
        Player target = this.getTargetPlayer();
        if (target == null || !target.isAlive()) {
            return false;
        }
        
        double dist = this.mob.distanceTo(target);
        return dist > 2.2 && dist < 66.0;
    }

    @Override
    public void tick() {
        Player target = this.getTargetPlayer();
        if (target != null) {
            this.mob.getLookControl().setLookAt(target, 30.0f, 30.0f);
            // Asks for a new path every tick, so the mob keeps following a player who moves.
            this.mob.getNavigation().moveTo(target, this.speed);
        }
    }
}
