/*
 * Checks, on a server started fresh for each test, the behaviours a boss adds to its base mob.
 * Each test gives Dev a boss bounty for one mob type through the debug command and walks him to
 * its location so the boss appears. It then moves the boss to a set offset from Dev with place and
 * ticks the server to see what the boss does on its own.
 */
package com.telvedex.bountycraft.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.GameTestBase;


import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** What makes a boss more than a big mob: potions, teleports, passive anger, sun immunity, no idling. */
class BossBehaviourTest extends GameTestBase {
    /**
     * The mob id follows "boss " in the debug give command; the returned entity is the boss found
     * after Dev reaches the bounty's location.
     */
    private LivingEntity approach(String mob) {
        return game.approach(game.give("boss " + mob));
    }

    /**
     * Offsets are blocks along x and z from Dev; the boss takes Dev's height, so both stand at the
     * same level.
     */
    private void place(LivingEntity e, double dx, double dz) {
        e.teleportTo(game.dev.getX() + dx, game.dev.getY(), game.dev.getZ() + dz);
    }

    @Test
    void witchThrowsHarmingNearAndSlownessFar() {
        LivingEntity witch = approach("minecraft:witch");
        // At 5 blocks the witch must hurt Dev, and at 9 blocks it must slow him instead; 80 ticks
        // leaves time for a throw at each distance.
        place(witch, 5, 0);
        float health = game.dev.getHealth();
        game.tick(80);
        assertTrue(game.dev.getHealth() < health);
        place(witch, 9, 0);
        game.tick(80);
        assertTrue(game.dev.hasEffect(MobEffects.SLOWNESS));
    }

    @Test
    void endermanTeleportsToAFarTargetAndHealsInWater() {
        LivingEntity ender = approach("minecraft:enderman");
        // 36 blocks is past the 32 the assertion allows, so passing shows the enderman closed the
        // gap within a single tick.
        place(ender, 36, 0);
        game.tick(1);
        assertTrue(ender.distanceTo(game.dev) < 32);
        // Water at the enderman's own block, with health set to 10, must raise its health within 2
        // ticks.
        game.dev.level().setBlock(ender.blockPosition(), Blocks.WATER.defaultBlockState());
        ender.setHealth(10);
        game.tick(2);
        assertTrue(ender.getHealth() > 10);
    }

    @Test
    void passiveBossTurnsOnThePlayerAndHurtsOnContact() {
        Mob cow = (Mob) approach("minecraft:cow");
        // The target is cleared first, so the assertion shows the cow chose Dev by itself; at 2
        // blocks it touches him, and exactly 9 health must be lost over 20 ticks.
        cow.setTarget(null);
        place(cow, 2, 0);
        float health = game.dev.getHealth();
        game.tick(20);
        assertSame(game.dev, cow.getTarget());
        assertEquals(health - 9, game.dev.getHealth());
    }

    @Test
    void undeadBossDoesNotBurnByDayButOtherBossesKeepTheirFire() {
        LivingEntity boss = approach("minecraft:zombie");
        // The plain zombie 20 blocks off is the control: after 100 ticks it must have lost health,
        // while the boss stays at full health.
        Zombie plain = game.spawn(EntityTypes.ZOMBIE, game.dev.getX() + 20, game.dev.getZ());
        game.tick(100);
        assertEquals(boss.getMaxHealth(), boss.getHealth());
        assertTrue(plain.getHealth() < plain.getMaxHealth());
        LivingEntity cow = approach("minecraft:cow");
        cow.igniteForSeconds(5);
        game.tick(2);
        assertTrue(cow.isOnFire());
    }

    @Test
    void idleBossIsMovedNearThePlayer() {
        LivingEntity boss = approach("minecraft:zombie");
        game.session.server.setDayTime(14000);
        place(boss, 30, 0);
        game.tick(20);
        // After 20 ticks the boss must still be 8 or more blocks away, so it is not moved at once;
        // after 200 more ticks its horizontal distance must lie between 2.5 and 9 blocks.
        assertFalse(boss.distanceTo(game.dev) < 8);
        game.tick(200);
        double d = Math.hypot(boss.getX() - game.dev.getX(), boss.getZ() - game.dev.getZ());
        assertTrue(d >= 2.5 && d <= 9, "distance " + d);
    }
}
