/*
 * Zombie kills credited to the test player advance a three-zombie kill bounty given before each
 * test. A kill can be direct, by an arrow the player shot, or by fire after a recent hit from the
 * player. Steps before the last show as overlay lines, and completion sends a chat notice and a
 * level-up sound. With notifications off, none of these are sent, but progress still counts.
 */
package com.telvedex.bountycraft.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.GameTestBase;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.player.PlayerBountyData;


import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Kills credited to Dev move his kill bounties on. */
class KillProgressTest extends GameTestBase {
    private Bounty hunt;

    @BeforeEach
    void start() {
        game.session.server.setDayTime(14000); // night: zombies don't burn
        hunt = game.give("kill minecraft:zombie 3");
    }

    @Test
    void threeZombiesKilledCompleteTheHuntWithNotices() {
        // The first two kills show as 1/3 and 2/3 overlay lines, read back by index in order; the
        // third kill completes the bounty.
        for (int i = 0; i < 3; i++) game.kill(game.spawn(EntityTypes.ZOMBIE, 3, 0));
        assertTrue(hunt.isCompleted());
        assertEquals("Hunt 3 Zombies: 1/3", game.dev.getOverlayMessages().get(0).getString());
        assertEquals("Hunt 3 Zombies: 2/3", game.dev.getOverlayMessages().get(1).getString());
        assertTrue(game.chat().endsWith("✓ Bounty Complete: Hunt 3 Zombies\n  Reward: 5 Emeralds, 3 Iron Ingot\nPress J to open the tracker and Claim\n"));
        assertTrue(game.dev.level().sounds.get(0).startsWith("minecraft:entity.player.levelup@"));
    }

    @Test
    void arrowsAndRecentHitsCountButOtherMobsAndOldHitsDoNot() {
        ServerLevel level = game.dev.level();
        Zombie shot = game.spawn(EntityTypes.ZOMBIE, 6, 0);
        shot.setHealth(1);
        Arrow arrow = new Arrow(game.dev, level);
        // Fires along x toward the zombie's eye height at speed 3 with no spread. The zombie was
        // set to 1 health, so the hit kills it and the credit must come through the arrow's
        // shooter.
        arrow.shoot(6, shot.getEyeY() - arrow.getY(), 0, 3.0f, 0);
        level.addFreshEntity(arrow);
        game.tick(5);
        assertEquals(1, hunt.getCurrentProgress());

        game.kill(game.spawn(EntityTypes.SKELETON, 3, 0));
        assertEquals(1, hunt.getCurrentProgress());

        Zombie burned = game.spawn(EntityTypes.ZOMBIE, 3, 0);
        Zombie late = game.spawn(EntityTypes.ZOMBIE, 3, 1);
        burned.hurtServer(level, game.dev.damageSources().playerAttack(game.dev), 1);
        late.hurtServer(level, game.dev.damageSources().playerAttack(game.dev), 1);
        // Both zombies took the player's hit at the same time. The first dies to fire 590 ticks
        // later and counts; the second dies 610 ticks after its hit and does not, so the credit
        // window ends between those two ages.
        game.tick(590);
        burned.hurtServer(level, level.damageSources().onFire(), 100);
        assertEquals(2, hunt.getCurrentProgress());
        game.tick(20);
        late.hurtServer(level, level.damageSources().onFire(), 100);
        assertEquals(2, hunt.getCurrentProgress());
    }

    @Test
    void withNotificationsOffNothingIsSentAndProgressStillCounts() {
        PlayerBountyData.of(game.dev).setNotificationsEnabled(false);
        for (int i = 0; i < 3; i++) game.kill(game.spawn(EntityTypes.ZOMBIE, 3, 0));
        assertTrue(hunt.isCompleted());
        assertTrue(game.dev.getOverlayMessages().isEmpty());
        assertFalse(game.chat().contains("Bounty Complete"));
    }
}
