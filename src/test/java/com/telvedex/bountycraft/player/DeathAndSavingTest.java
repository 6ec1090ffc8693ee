/*
 * Verifies that the player's bounty data survives death, respawn and a server restart, and that a
 * save in the older Forge layout is read in. A death clears a spawned boss's flag and sends a chat
 * notice unless notifications are off. The respawned player object still carries the bounties and
 * the claim count. The restart test captures debug command output, stops the session, and starts a
 * new game in the same folder to compare. The import test writes SNBT player and entity files
 * before the game first starts.
 */
package com.telvedex.bountycraft.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.data.MobData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.GameSession;

/** Bounties outlive death and respawn, and the world's saves, including the 1.20.1 (Forge) ones. */
class DeathAndSavingTest {
    @TempDir
    Path dir;

    @Test
    void deathAndRespawnKeepBountiesAndResetASpawnedBoss() {
        TestGame game = TestGame.start(dir);
        Bounty boss = game.give("boss minecraft:zombie");
        boss.setBossSpawned(true);
        game.give("kill minecraft:zombie 3");
        PlayerBountyData.of(game.dev).incrementClaimedCount();

        game.run("/kill");
        assertFalse(boss.isBossSpawned());
        assertTrue(game.chat().contains("The boss is still out there! Find it again."));
        // Respawning gives a new ServerPlayer, and the data is read from that one.
        ServerPlayer respawned = GameSession.respawn(game.dev);
        PlayerBountyData data = PlayerBountyData.of(respawned);
        assertEquals(2, data.getActiveBounties().size());
        assertEquals(1, data.getTotalClaimedCount());

        // With the bell off, the notice is not sent.
        game.dev = respawned;
        data.setNotificationsEnabled(false);
        boss.setBossSpawned(true);
        game.run("/kill");
        assertFalse(game.chat().contains("The boss is still out there!"));
    }

    @Test
    void bountiesCountersAndSettingsComeBackAfterARestart() {
        TestGame first = TestGame.start(dir);
        PlayerBountyData before = PlayerBountyData.of(first.dev);
        // Accepts from the pool, adds progress to a given bounty, refreshes, then accepts again.
        // The save then holds active bounties, one used refresh and a changed pool.
        first.run("/bountycraft debug accept Dev 0");
        first.give("kill minecraft:zombie 3").incrementProgress();
        first.run("/bountycraft debug refresh Dev");
        first.run("/bountycraft debug accept Dev 0");
        String pool = first.run("/bountycraft debug pool Dev");
        before.setNotificationsEnabled(false);
        Zombie boss = first.spawn(EntityTypes.ZOMBIE, 5, 5);
        // Marks the zombie as the boss of the first active bounty, to check that a mob's marks
        // come back with the world.
        MobData.of(boss).boss = true;
        MobData.of(boss).bountyId = before.getActiveBounties().get(0).getId();
        String active = first.run("/bountycraft debug active Dev");
        first.session.stop();

        TestGame second = TestGame.start(dir);
        PlayerBountyData after = PlayerBountyData.of(second.dev);
        // The debug listings taken before the stop must read the same after the restart.
        assertEquals(active, second.run("/bountycraft debug active Dev"));
        assertEquals(pool, second.run("/bountycraft debug pool Dev"));
        assertEquals(1, after.getDailyRefreshCount());
        assertEquals(before.getRefreshNonce(), after.getRefreshNonce());
        assertFalse(after.isNotificationsEnabled());
        assertTrue(MobData.isBossFor(find(second, boss.getUUID()), after.getActiveBounties().get(0).getId()));
    }

    private static Entity find(TestGame game, UUID id) {
        for (Entity e : game.dev.level().getAllEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    @Test
    void legacyForgePlayerCapsAndMobDataAreImported() throws Exception {
        // The offline-mode id the server gives a player of this name, used here to name the save
        // file.
        UUID dev = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes());
        Path world = dir.resolve("world");
        Files.createDirectories(world.resolve("playerdata"));
        Files.createDirectories(world.resolve("entities"));
        // Old layout: bounty data sits under ForgeCaps, and the reward item has a byte Count and a
        // tag holding its enchantment.
        Files.writeString(world.resolve("playerdata/" + dev + ".snbt"), "{ForgeCaps:{\"bountycraft:bounty_data\":{totalClaimedCount:3,"
                + "bounties:[{id:[I;1,2,3,4],type:\"BOSS_HUNT\",targetEntity:\"minecraft:husk\",targetCount:1,"
                + "reward:{emeralds:2,items:[{id:\"minecraft:diamond_sword\",Count:1b,tag:{Enchantments:[{id:\"sharpness\",lvl:2s}]}}]}}]}}}");
        // The husk's id is written as two longs, 7 and 9, and read back below as new UUID(7, 9);
        // its boss marks and scale sit under ForgeData.
        Files.writeString(world.resolve("entities/overworld.snbt"), "{Entities:[{id:\"minecraft:husk\",Pos:[3.5d,64.0d,3.5d],"
                + "UUIDMost:7L,UUIDLeast:9L,ForgeData:{BountyCraftBoss:1b,BountyId:[I;1,2,3,4],BossScale:2.0f}}]}");

        TestGame game = TestGame.start(dir);
        PlayerBountyData data = PlayerBountyData.of(game.dev);
        assertEquals(3, data.getTotalClaimedCount());
        Bounty b = data.getActiveBounties().get(0);
        // Only count and item id are compared, so the enchantment from the old tag is not checked
        // here.
        assertEquals("1 minecraft:diamond_sword", b.getReward().getItems().get(0).toString());
        assertTrue(game.run("/bountycraft debug bosses").contains("boss minecraft:husk bounty=" + b.getId()));
        assertEquals(2.0f, MobData.peek(find(game, new UUID(7, 9))).scale);
        assertTrue(game.run("/bountycraft debug bosses").contains("scale=2.0 "));
    }
}
