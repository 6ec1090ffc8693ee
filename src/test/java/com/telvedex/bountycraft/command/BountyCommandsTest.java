/*
 * Runs the /bountycraft commands as the test player Dev and compares their chat replies with the
 * expected text. It covers the weights and modded-mob toggles, the debug branches that draw,
 * accept, track, give, remove and claim bounties, refresh costs and the dawn redraw, reward spec
 * parsing and the legacy import. It also checks that a player who is not an operator is refused
 * the debug and reload branches but may read the status. The "§a", "§c" and "§e" prefixes in
 * replies are colour codes.
 */
package com.telvedex.bountycraft.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.bounty.RuntimeToggles;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every /bountycraft command answers as the code says. */
class BountyCommandsTest {
    @TempDir
    Path dir;

    @Test
    void togglesAndWeights() {
        TestGame game = TestGame.start(dir);
        // The default quest type weights are 60, 25 and 15.
        assertTrue(game.run("/bountycraft weights").startsWith("QuestType Weights - Kill:60 Boss:25 Structure:15\n"));
        assertEquals("Modded mobs inclusion set to false\n", game.run("/bountycraft modded mobs off"));
        assertFalse(RuntimeToggles.includeModdedMobs);
        // An unknown category is answered in red and changes nothing.
        assertEquals("§cUnknown category: weather\n", game.run("/bountycraft modded weather on"));
    }

    @Test
    void debugListsAcceptsTracksRemovesAndGives() {
        // A cap of 5 leaves room for the one accept plus the four gives below, where the default
        // cap of 4 would refuse the last give.
        TestGame.writeConfig(dir, "[general]\nmaxPlayerBounties = 5\n");
        TestGame game = TestGame.start(dir);
        assertTrue(game.run("/bountycraft debug request Dev").startsWith("pool size=6"));
        assertTrue(game.run("/bountycraft debug accept Dev 0").endsWith("accept -> true\n"));
        // An index past the end of the pool is refused.
        assertEquals("accept -> false\n", game.run("/bountycraft debug accept Dev 99"));
        // The accepted bounty leaves the pool, so 6 become 5.
        assertTrue(game.run("/bountycraft debug pool Dev").startsWith("pool size=5"));
        assertEquals("track -> true\n", game.run("/bountycraft debug track Dev 0"));
        assertTrue(game.run("/bountycraft debug active Dev").contains(" tracked "));
        for (String give : new String[] {"kill minecraft:zombie 3", "boss minecraft:witch", "explore Woodland Mansion 1", "clear Pillager Outpost 5"}) {
            // The reply echoes the give without a trailing one-digit count, so "clear Pillager
            // Outpost 5" is answered as "give clear Pillager Outpost -> true".
            assertEquals("give " + give.replaceAll(" \\d$", "") + " -> true\n", game.run("/bountycraft debug give Dev " + give));
        }
        String active = game.run("/bountycraft debug active Dev");
        // Explore bounties target minecraft:player, and structure names are listed with
        // underscores in place of spaces.
        assertTrue(active.contains("KILL_MOBS minecraft:zombie 0/3") && active.contains("BOSS_HUNT minecraft:witch 0/1")
                && active.contains("EXPLORE_STRUCTURE minecraft:player 0/1 structure=Woodland_Mansion")
                && active.contains("CLEAR_STRUCTURE minecraft:pillager 0/5 structure=Pillager_Outpost"), active);
        // Removal also posts a dismissal line, which is stripped before comparing.
        assertEquals("remove -> true\n", game.run("/bountycraft debug remove Dev 0").replace("✗ Bounty dismissed\n", ""));
        // Index 0 now holds an unfinished bounty, so claiming it fails.
        assertEquals("claim -> false\n", game.run("/bountycraft debug claim Dev 0"));
        assertEquals("give unknown entity minecraft:nothing -> false\n", game.run("/bountycraft debug give Dev kill minecraft:nothing"));
        assertEquals("bosses=0\n", game.run("/bountycraft debug bosses"));
        // With no client attached, sync_bounties is reported among the missing payloads.
        assertTrue(game.run("/bountycraft debug netcheck Dev").contains("missing=bountycraft:sync_bounties,"));
    }

    @Test
    void refreshIsFreeThenCostsEmeraldsAndDawnRedraws() {
        TestGame game = TestGame.start(dir);
        assertEquals("§aQuests refreshed!\nrefresh -> true\n", game.run("/bountycraft debug refresh Dev"));
        // The first refresh of the day is free, and the second needs an emerald the player does
        // not yet have.
        assertEquals("§cNeed 1 emerald to refresh!\nrefresh -> false\n", game.run("/bountycraft debug refresh Dev"));
        game.run("/give Dev minecraft:emerald 3");
        assertTrue(game.run("/bountycraft debug refresh Dev").startsWith("§ePaid 1 emerald to refresh quests\n"));
        // The paid refresh takes 1 of the 3 emeralds given, leaving 2.
        assertEquals(2, game.dev.getInventory().countItem(net.minecraft.world.item.Items.EMERALD));
        assertTrue(game.run("/bountycraft debug dawn Dev").contains("New bounties are available!"));
        // Dawn resets the daily refresh count to 0.
        assertEquals(0, PlayerBountyData.of(game.dev).getDailyRefreshCount());
    }

    @Test
    void rewardSpecsAndLegacyImport() {
        TestGame game = TestGame.start(dir);
        // "@2-5" sets the count range and "#10" the weight, and the parsed stack holds 2, the low
        // end of the range.
        assertEquals("rewardspec 2x{id:\"minecraft:diamond\",count:2} weight=10 range=2-5\n",
                game.run("/bountycraft debug rewardspec minecraft:diamond@2-5#10"));
        // Without "@" or "#" a spec gets weight 1 and range 1-1, and item components are given in
        // square brackets.
        assertEquals("rewardspec 1x{id:\"minecraft:diamond_sword\",count:1,components:{\"minecraft:enchantments\":{\"minecraft:sharpness\":3}}} weight=1 range=1-1\n",
                game.run("/bountycraft debug rewardspec minecraft:diamond_sword[enchantments={\"minecraft:sharpness\":3}]"));
        // The NBT-style StoredEnchantments form is read into the stored_enchantments component,
        // with level 5.
        assertTrue(game.run("/bountycraft debug rewardspec minecraft:enchanted_book{StoredEnchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}")
                .contains("\"minecraft:stored_enchantments\":{\"minecraft:sharpness\":5}"));
        // An id without a namespace is refused.
        assertEquals("rewardspec -> false\n", game.run("/bountycraft debug rewardspec diamond"));
        assertEquals("legacy bounties=1 claimed=12 progress=1/3 item=1x{id:\"minecraft:enchanted_book\",count:1,components:"
                + "{\"minecraft:stored_enchantments\":{\"minecraft:sharpness\":5}}} item=7x{id:\"minecraft:iron_ingot\",count:7}\n",
                game.run("/bountycraft debug legacy Dev"));
    }

    @Test
    void nonOperatorIsRefusedTheGamemasterBranches() {
        TestGame game = TestGame.start(dir);
        // Alex joins as a player who is not an operator.
        ServerPlayer alex = game.session.join("Alex", false, false);
        game.session.command(alex, "/bountycraft debug pool Alex");
        game.session.command(alex, "/bountycraft reload");
        game.session.command(alex, "/bountycraft status");
        // Each command answers with exactly one message: the first two are refused as incorrect
        // arguments, while status is allowed and answers.
        assertEquals(3, alex.getSystemMessages().size());
        assertTrue(alex.getSystemMessages().get(0).getString().startsWith("§cIncorrect argument for command"));
        assertTrue(alex.getSystemMessages().get(1).getString().startsWith("§cIncorrect argument for command"));
        assertTrue(alex.getSystemMessages().get(2).getString().startsWith("Modded mobs:"));
    }
}
