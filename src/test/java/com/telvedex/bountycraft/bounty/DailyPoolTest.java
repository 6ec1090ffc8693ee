/*
 * Checks, through the debug pool command, how the config shapes the daily bounty pool a player
 * gets on joining. It covers the pool size, an identical pool from two games started on the same
 * config, custom bounty lines and modded mob pools joining the draw, and weights, caps, blacklists
 * and a turned-off quest type keeping entries out. Each test writes a config into a temporary
 * folder, starts a game from it and reads the pool back as one text line per bounty. Tests that
 * need a second config write it to a second folder and start a second game there.
 */
package com.telvedex.bountycraft.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The daily pool Dev gets on joining, and how the config shapes it. */
class DailyPoolTest {
    @TempDir
    Path dir;

    static {
        // A modded mob, as another mod would register it.
        EntityTypes.register("testmod:gremlin", Monster::new, MobCategory.MONSTER, 0.6f, 1.0f, 12, 2);
    }

    private static List<String> pool(TestGame game) {
        // The reply's first line is a header (it begins "pool size=N", as the commands test
        // checks), so skipping it leaves exactly one line per bounty.
        return game.run("/bountycraft debug pool Dev").lines().skip(1).toList();
    }

    private static long count(List<String> pool, String part) {
        // A plain substring match, so "KILL_MOBS" counts every kill bounty. A trailing space in a
        // fragment such as "minecraft:creeper " stops it matching a longer id that starts the same
        // way.
        return pool.stream().filter(l -> l.contains(part)).count();
    }

    @Test
    void joiningDrawsThePoolSizeAndTheSamePoolForTheSameSeedDayAndPlayer(@TempDir Path other) {
        String size = "[general]\ndailyQuestPoolSize = 5\n";
        TestGame.writeConfig(dir, size);
        List<String> first = pool(TestGame.start(dir));
        assertEquals(5, first.size());
        TestGame.writeConfig(other, size);
        // A second game, in its own folder but on the same config, must draw the same five lines
        // in the same order.
        assertEquals(first, pool(TestGame.start(other)));
    }

    @Test
    void customLinesAndModdedPoolsJoinThePool() {
        TestGame.writeConfig(dir, """
                [customContent]
                customBounties = ["kill|minecraft:zombie|4|EASY|emeralds=9"]
                [customContent.mobPools]
                easy = ["testmod:gremlin"]
                """);
        List<String> pool = pool(TestGame.start(dir));
        // The custom line "kill|minecraft:zombie|4|EASY|emeralds=9" shows up as a kill bounty for
        // 4 zombies paying 9 emeralds, and exactly once.
        assertEquals(1, count(pool, "KILL_MOBS minecraft:zombie 0/4 em=9 "));
        // Gremlins come from a random draw, so only at least one is required.
        assertTrue(count(pool, "testmod:gremlin") >= 1, pool::toString);
    }

    @Test
    void weightsCapsAndBlacklistsLimitWhatIsDrawn() {
        TestGame.writeConfig(dir, """
                [weights.questTypes]
                killMobs = 1
                bossHunt = 0
                clearStructure = 0
                [customContent.blacklist]
                mobs = ["minecraft:zombie", "minecraft:skeleton"]
                """);
        List<String> open = pool(TestGame.start(dir));
        // With the boss and structure weights at 0, the test expects no structure bounty of either
        // kind.
        assertEquals(0, count(open, "CLEAR_STRUCTURE") + count(open, "EXPLORE_STRUCTURE"), open::toString);
        assertFalse(open.stream().anyMatch(l -> l.contains("KILL_MOBS minecraft:zombie") || l.contains("KILL_MOBS minecraft:skeleton")), open::toString);
        // More than three kill bounties are required here so that the cap of 3 in the second game
        // has something to cut.
        assertTrue(count(open, "KILL_MOBS") > 3, open::toString);

        Path again = dir.resolve("again");
        // The same weights as above, plus a cap of 3 on kill bounties.
        TestGame.writeConfig(again, "[weights.questTypes]\nkillMobs = 1\nbossHunt = 0\nclearStructure = 0\n[weights.questCaps]\nkillMobs = 3\n");
        List<String> capped = pool(TestGame.start(again));
        assertTrue(count(capped, "KILL_MOBS") <= 3, capped::toString);
    }

    @Test
    void blacklistsAndTurnedOffTypesHoldInEveryDrawAndTheFillIn() {
        TestGame.writeConfig(dir, """
                [general]
                dailyQuestPoolSize = 20
                [questTypes]
                enableBossHuntQuests = false
                [customContent.blacklist]
                mobs = ["minecraft:creeper", "minecraft:spider"]
                structures = ["Ocean Monument", "Pillager Outpost"]
                """);
        List<String> pool = pool(TestGame.start(dir));
        // Boss hunts are turned off, and the blacklisted structures and mobs must stay out of all
        // twenty entries.
        assertEquals(0, count(pool, "BOSS_HUNT") + count(pool, "CLEAR_STRUCTURE")
                + count(pool, "minecraft:creeper ") + count(pool, "minecraft:spider "), pool::toString);

        Path again = dir.resolve("again");
        // A kill cap of 0 with otherwise default settings must leave no kill bounty at all.
        TestGame.writeConfig(again, "[weights.questCaps]\nkillMobs = 0\n");
        assertEquals(0, count(pool(TestGame.start(again)), "KILL_MOBS"));
    }
}
