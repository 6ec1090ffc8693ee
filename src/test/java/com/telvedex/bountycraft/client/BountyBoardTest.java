/*
 * Drives the test client through the villager trade screen's Bounties button into the bounty
 * board, with a cap of one active bounty. It checks the rows against the server's pool, a row
 * stripe's colour in the drawn frame, the Accept buttons turning into disabled Full buttons once
 * the cap is reached, the refresh cost moving from free to one emerald, and scrolling. Ticks
 * follow each click so the server's answer reaches the client before the screen is read.
 */
package com.telvedex.bountycraft.client;

import static com.telvedex.bountycraft.client.Ui.button;
import static com.telvedex.bountycraft.client.Ui.buttons;
import static com.telvedex.bountycraft.client.Ui.click;
import static com.telvedex.bountycraft.client.Ui.mc;
import static com.telvedex.bountycraft.client.Ui.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.client.gui.BountySelectionScreen;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The villager trade screen's Bounties button opens the bounty board, which follows the server. */
class BountyBoardTest {
    @TempDir
    Path dir;

    @Test
    void boardListsThePoolAcceptsUpToTheCapPricesRefreshesAndScrolls() {
        TestGame.writeConfig(dir, "[general]\nmaxPlayerBounties = 1\n");
        TestGame game = TestGame.start(dir, TestGame.LOADER, true);
        game.tick(1);
        Inventory inv = mc().player.getInventory();
        mc().setScreen(new MerchantScreen(new MerchantMenu(0, inv), inv, Component.literal("Trades")));
        click(button("Bounties"));
        game.tick(2);

        BountySelectionScreen board = assertInstanceOf(BountySelectionScreen.class, mc().screen);
        List<Bounty> pool = board.getAvailableBounties();
        // Six is the size of the pool drawn under the default config, the same number the commands
        // test sees from debug request.
        assertEquals(6, pool.size());
        Bounty first = pool.get(0);
        assertTrue(shows("Slots: 0/1"));
        // Only the first ten characters of the name are matched, so the check holds however the
        // row ends the name.
        assertTrue(shows(first.getDisplayName().substring(0, 10)));
        assertTrue(shows(first.getReward().getEmeralds() + " Emerald"));
        // The first row's stripe, left of its name, has the difficulty colour.
        int stripe = first.getType() == BountyType.BOSS_HUNT ? 0xAA00FF : Map.of("VERY_EASY", 0x55FF55,
                "EASY", 0x99FF55, "MEDIUM", 0xFFFF55, "HARD", 0xFFAA00, "VERY_HARD", 0xFF5555).get(first.getDifficulty().name());
        // Reads the last frame's pixel just left of the first row's name, and the mask drops the
        // alpha byte before comparing.
        assertEquals(stripe, mc().frame.getRGB(92, 50) & 0xFFFFFF);
        assertEquals(6, buttons("Accept").size());
        // The §a code makes the cost green, which is shown while the first refresh is still free.
        assertTrue(button("Refresh").getTooltip().message().getString().endsWith("\u00a7aCost: FREE"));

        click(button("Accept"));
        game.tick(2);
        assertTrue(shows("Slots: 1/1"));
        // With a cap of 1 reached, the other five rows show a Full button instead of Accept, and
        // that button cannot be clicked.
        assertEquals(5, buttons("Full").size());
        assertFalse(button("Full").active);

        // The one free refresh is used; the next costs an emerald Dev doesn't have (red).
        click(button("Refresh"));
        game.tick(2);
        // The §c code turns the cost red, because the player holds no emerald.
        assertTrue(button("Refresh").getTooltip().message().getString().endsWith("\u00a7cCost: 1 Emerald"));
        assertTrue(shows("Cost: 1 Emerald"));

        int y = board.children().get(0).getY();
        // One notch of downward scroll is expected to move the first child widget up by 20 pixels.
        board.mouseScrolled(200, 100, 0, -1);
        assertEquals(y - 20, board.children().get(0).getY());
        game.session.stop();
    }
}
