/*
 * Checks the dawn refresh with the game that GameTestBase provides. At the start of each day,
 * unfinished active bounties are removed, completed ones stay, the daily pool is redrawn and one
 * chat notice is posted. Waking from sleep in the morning refreshes again. The notices counted in
 * chat show that each dawn is handled once.
 */
package com.telvedex.bountycraft.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.GameTestBase;
import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Each morning, and on waking in it, unfinished bounties go and a new pool is drawn. */
class DawnRefreshTest extends GameTestBase {
    private static long notices(TestGame game) {
        // Counts the notice lines in the chat so far, so the count only grows across the test.
        return game.chat().lines().filter(l -> l.startsWith("✦ New bounties are available!")).count();
    }

    @Test
    void morningRefreshesOnceAndWakingInTheMorningRefreshesAgain() {
        PlayerBountyData data = PlayerBountyData.of(game.dev);
        Bounty open = game.give("kill minecraft:zombie 3");
        Bounty done = game.give("kill minecraft:skeleton 3");
        done.complete();
        List<Bounty> pool = List.copyOf(data.getCurrentDailyQuests());

        game.tick(12000);
        // Day time 23900 plus 90 ticks reaches 23990, just before the 24000 that starts the next
        // day, so no notice is expected yet.
        game.session.server.setDayTime(23900);
        game.tick(90);
        assertEquals(0, notices(game));
        // Thirty more ticks cross 24000 and bring exactly one notice.
        game.tick(30);
        assertEquals(1, notices(game));
        assertEquals(List.of(done), data.getActiveBounties());
        assertFalse(data.getActiveBounties().contains(open));
        assertNotEquals(pool, data.getCurrentDailyQuests());
        // Further ticks within the same morning add no second notice.
        game.tick(900);
        assertEquals(1, notices(game));

        // Day time 42000 falls in the following night, so the player can sleep.
        game.session.server.setDayTime(24000 + 18000);
        game.run("/sleep");
        // The wake-up refresh has not come after 99 ticks of sleep, but it has after the 100th,
        // once the player is awake.
        game.tick(99);
        assertEquals(1, notices(game));
        game.tick(1);
        assertFalse(game.dev.isSleeping());
        assertEquals(2, notices(game));
    }
}
