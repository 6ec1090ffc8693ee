/*
 * Drives the bounty tracker screen with the J key mapping while two bounties are active. Its
 * Track, notification, X and Claim buttons must change the player's bounty data on the server. A
 * completion synced from the server must turn the row's button to Claim and drop the tracking, and
 * J must both open and close the screen. The game field is shared with pressJ, which needs it to
 * tick.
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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.client.gui.BountyTrackerScreen;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** J opens and closes the tracker; its buttons send their payloads and it follows the syncs. */
class TrackerScreenTest {
    @TempDir
    Path dir;

    private TestGame game;

    /**
     * Each press is followed by one tick so the key is handled before the screen is checked.
     */
    private void pressJ() {
        mc().keyPress(GLFW.GLFW_KEY_J);
        game.tick(1);
    }

    @Test
    void jTogglesTheTrackerAndItsButtonsDriveTheServer() {
        game = TestGame.start(dir, TestGame.LOADER, true);
        assertTrue(Arrays.asList(mc().options.keyMappings).contains(KeyBindings.OPEN_BOUNTY_GUI));
        game.run("/bountycraft debug accept Dev 0");
        // Accepting index 0 twice takes two different bounties, since the first accept removes
        // that entry from the pool (6 become 5, as the commands test shows).
        game.run("/bountycraft debug accept Dev 0");
        PlayerBountyData data = PlayerBountyData.of(game.dev);
        pressJ();
        assertInstanceOf(BountyTrackerScreen.class, mc().screen);
        assertEquals(2, buttons("Track").size());

        click(button("Track"));
        game.tick(1);
        // The first Track button tracks the first active bounty, and only one row then shows
        // Untrack.
        assertEquals(data.getActiveBounties().get(0).getId(), data.getTrackedBounty().getId());
        assertEquals(1, buttons("Untrack").size());

        // The button with an empty label is the one that turns notifications off in this test.
        click(button(""));
        game.tick(1);
        assertFalse(data.isNotificationsEnabled());

        // The second X removes the second bounty, leaving one row and one X.
        click(buttons("X").get(1));
        game.tick(1);
        assertEquals(1, data.getActiveBounties().size());
        assertEquals(1, buttons("X").size());

        // The tracked bounty completes: the sync turns its button to Claim and the screen untracks it.
        data.getActiveBounties().get(0).complete();
        Net.syncBounties(game.dev);
        game.tick(2);
        assertNull(data.getTrackedBounty());
        assertTrue(shows("(Completed)"));
        // Claiming the last bounty empties the active list and closes the screen.
        click(button("Claim"));
        game.tick(1);
        assertTrue(data.getActiveBounties().isEmpty());
        assertNull(mc().screen);

        pressJ();
        // An empty tracker still opens and shows its empty message, and a second J closes it.
        assertTrue(shows("No active bounties."));
        pressJ();
        assertNull(mc().screen);
        game.session.stop();
    }
}
