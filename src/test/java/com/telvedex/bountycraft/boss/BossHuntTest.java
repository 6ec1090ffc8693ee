/*
 * Follows a boss bounty through its life on a fresh server. The tests cover the boss spawning near
 * its location with its stats, gear and target, the client learning which entity is the boss, the
 * boss retreating and coming back as Dev leaves and returns, and its removal once the bounty is
 * killed, removed or completed. A last test covers the creeper boss's blast. All tests go through
 * the approach helper, which can also hand back the bounty in a one-slot array, so a test can
 * check the bounty's flags after acting on the boss.
 */
package com.telvedex.bountycraft.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.GameTestBase;
import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

/** Boss hunts: the boss appears near its location, retreats, dies, and is tidied away. */
class BossHuntTest extends GameTestBase {
    /** Gives a boss bounty (60 blocks along +x) and walks Dev there so the boss appears. */
    private LivingEntity approach(String mob, Bounty[] out) {
        // The out array works as an out parameter: pass null when only the entity is needed,
        // otherwise slot 0 receives the new bounty.
        Bounty b = game.give("boss " + mob);
        if (out != null) out[0] = b;
        return game.approach(b);
    }

    /**
     * Walks the enchantments on the main-hand item and matches each holder's registry key against
     * the wanted one, returning 0 when it is not there.
     */
    private static int level(LivingEntity e, net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key) {
        var enchantments = e.getMainHandItem().get(DataComponents.ENCHANTMENTS);
        for (var entry : enchantments.entrySet()) {
            if (((Holder.Reference<?>) entry.getKey()).key().equals(key)) return entry.getValue();
        }
        return 0;
    }

    @Test
    void oneBossAppearsNearItsLocationScaledEquippedNamedAndHunting() {
        Bounty[] b = new Bounty[1];
        LivingEntity boss = approach("minecraft:pillager", b);
        game.tick(40);
        // Exactly one boss within 200 blocks of Dev after 40 more ticks means the same bounty did
        // not spawn a second boss.
        assertEquals(1, game.dev.level().getEntitiesOfClass(LivingEntity.class, game.dev.getBoundingBox().inflate(200), MobData::isBoss).size());
        assertEquals("Pillager Boss", boss.getName().getString());
        // The boss must be within 13 blocks of (60, 64, 0), the bounty's location 60 blocks along
        // +x.
        assertTrue(boss.distanceToSqr(60, 64, 0) < 13 * 13);
        // Expected stats: 48 max health, 7.5 attack damage and scale 2; the 1.2 width is the
        // hitbox after that scaling.
        assertEquals(48.0f, boss.getMaxHealth());
        assertEquals(7.5, boss.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
        assertEquals(2.0, boss.getAttribute(Attributes.SCALE).getValue());
        assertEquals(1.2f, boss.getBbWidth(), 1e-4);
        assertSame(Items.CROSSBOW, boss.getMainHandItem().getItem());
        assertEquals(1, level(boss, Enchantments.QUICK_CHARGE));
        assertSame(game.dev, ((Mob) boss).getTarget());
        assertTrue(b[0].isBossSpawned());

        // Further bounties are given in the same world: the skeleton boss must have Power 2 and
        // fire resistance, and the vindicator boss a diamond axe.
        LivingEntity skeleton = approach("minecraft:skeleton", null);
        assertEquals(2, level(skeleton, Enchantments.POWER));
        assertTrue(skeleton.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertSame(Items.DIAMOND_AXE, approach("minecraft:vindicator", null).getMainHandItem().getItem());
    }

    @Test
    void devSeesTheBossBarWithItsHealthAndHisClientLearnsWhichEntityIsTheBoss() {
        // Replaces the server-only game with one that also runs a client, in a subfolder, because
        // the base class has already started a game in dir.
        game = TestGame.start(dir.resolve("client"), TestGame.LOADER, true);
        Bounty[] b = new Bounty[1];
        LivingEntity boss = approach("minecraft:zombie", b);
        // A quarter of max health, so the bar's progress must read 0.25.
        boss.setHealth(boss.getMaxHealth() / 4);
        game.tick(20);
        // The client's map goes from bounty id to the boss's entity id.
        assertEquals(boss.getId(), ClientState.BOSS_ENTITIES.get(b[0].getId()));
        assertEquals(new Minecraft.BossBar("Zombie Boss", 0.25f), game.session.client.bossBars.get(b[0].getId()));
        assertTrue(game.session.client.frameText.contains("Zombie Boss"));
        // One tick after the kill, every boss bar must be gone.
        game.kill(boss);
        game.tick(1);
        assertTrue(game.session.client.bossBars.isEmpty());
    }

    @Test
    void bossRetreatsWhenDevIsFarAndReturnsWhenHeComesBack() {
        Bounty[] b = new Bounty[1];
        LivingEntity first = approach("minecraft:zombie", b);
        // x = 260 is 200 blocks from the location at x = 60; within 20 ticks the boss must be
        // gone, Dev told, and the bounty no longer marked as spawned.
        game.dev.teleportTo(260, 64, 0);
        game.tick(20);
        assertTrue(first.isRemoved());
        assertTrue(game.chat().contains("Boss has retreated! Return to the area to re-engage."));
        assertFalse(b[0].isBossSpawned());
        // Back at the location, 20 ticks must bring a boss for the same bounty again.
        game.dev.teleportTo(60, 64, 0);
        game.tick(20);
        assertNotNull(BossMobSpawner.findExistingBoss(game.dev, b[0]));

        // With the bell off, it retreats without a word.
        PlayerBountyData.of(game.dev).setNotificationsEnabled(false);
        game.dev.teleportTo(260, 64, 0);
        game.tick(20);
        // Splitting all of Dev's chat on the message counts how often it appears: still one, from
        // the first retreat only.
        assertEquals(1, game.chat().split("Boss has retreated!", -1).length - 1);
    }

    @Test
    void killingCompletesRemovingDespawnsAndLeftoversGo() {
        Bounty[] b = new Bounty[1];
        // A kill alone must mark the bounty completed.
        game.kill(approach("minecraft:zombie", b));
        assertTrue(b[0].isCompleted());

        // b is reused: each approach overwrites b[0] with the newest bounty.
        LivingEntity removed = approach("minecraft:husk", b);
        // The debug remove command must remove the husk at once, with no tick in between.
        game.run("/bountycraft debug remove Dev 1");
        assertTrue(removed.isRemoved());

        LivingEntity leftover = approach("minecraft:stray", b);
        // Completing the bounty directly, rather than by a kill, leaves the stray alive; within 20
        // ticks it must be removed.
        b[0].complete();
        game.tick(20);
        assertTrue(leftover.isRemoved());
    }

    @Test
    void creeperBossBlastHurtsPushesAndLeavesAStrongerCreeper() {
        Bounty[] b = new Bounty[1];
        // Two creeper bosses for different bounties; the second is put 1 block from the first to
        // show the blast spares other bosses.
        LivingEntity creeper = approach("minecraft:creeper", b);
        LivingEntity otherBoss = approach("minecraft:creeper", null);
        otherBoss.teleportTo(creeper.getX() + 1, creeper.getY(), creeper.getZ());
        // Zombies at 2 and 8 blocks along +x from the creeper test the blast's reach.
        Zombie near = game.spawn(EntityTypes.ZOMBIE, creeper.getX() + 2, creeper.getZ());
        Zombie beyond = game.spawn(EntityTypes.ZOMBIE, creeper.getX() + 8, creeper.getZ());
        // Dev is moved 30 blocks away along z before the blast.
        game.dev.teleportTo(creeper.getX(), creeper.getY(), creeper.getZ() + 30);
        ((net.minecraft.world.entity.monster.Creeper) creeper).explodeCreeper();

        // The other boss must be unhurt, the near zombie hurt and pushed along +x, and the far
        // zombie unhurt but still pushed along +x.
        assertEquals(otherBoss.getMaxHealth(), otherBoss.getHealth());
        assertTrue(near.getHealth() < near.getMaxHealth() && near.getDeltaMovement().x > 0);
        assertEquals(beyond.getMaxHealth(), beyond.getHealth());
        assertTrue(beyond.getDeltaMovement().x > 0);
        // Bosses for the first bounty within 2 blocks of the creeper, other than the creeper
        // itself: there must be exactly one, with 40 max health, and the exploded creeper must be
        // removed.
        List<LivingEntity> bosses = game.dev.level().getEntitiesOfClass(LivingEntity.class, creeper.getBoundingBox().inflate(2),
                e -> e != creeper && MobData.isBossFor(e, b[0].getId()));
        assertEquals(1, bosses.size());
        assertEquals(40.0f, bosses.get(0).getMaxHealth());
        assertTrue(creeper.isRemoved());
    }
}
