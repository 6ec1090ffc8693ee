/*
 * Checks the HUD for a tracked kill bounty. It shows the label with progress, the distance and a
 * "^" cue, and a grey compass square below the label, while the client holds a copy of a target
 * zombie. Once the zombie is removed it shows "No targets". It hides while the game GUI is hidden,
 * and disappears once the bounty is completed on the server and synced.
 */
package com.telvedex.bountycraft.client;

import static com.telvedex.bountycraft.client.Ui.mc;
import static com.telvedex.bountycraft.client.Ui.shows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.nio.file.Path;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD points at the tracked bounty's nearest target that the client has a copy of. */
class HudOverlayTest {
    @TempDir
    Path dir;

    @Test
    void hudShowsLabelCompassDistanceAndCueUntilHiddenOrComplete() {
        TestGame game = TestGame.start(dir, TestGame.LOADER, true);
        game.run("/bountycraft debug give Dev kill minecraft:zombie 3");
        game.run("/bountycraft debug track Dev 0");
        var dev = game.dev;
        // The zombie stands 20 blocks along x and 5 blocks up from the player, which the HUD is
        // expected to show as 20m.
        Zombie zombie = game.session.spawn(EntityTypes.ZOMBIE, dev.level(), dev.getX() + 20, dev.getY() + 5, dev.getZ());
        game.tick(5);
        // The HUD can only point at entities the client has a copy of, so the test first confirms
        // the zombie arrived.
        assertTrue(mc().level.getEntity(zombie.getId()) instanceof Zombie);
        assertTrue(shows("Hunt 3 Zombies (0/3)"));
        assertTrue(shows("20m"));
        assertTrue(mc().frameText.contains("^"));
        // The compass: a placeholder square under the label, centred.
        assertEquals(0x9A9A9A, mc().frame.getRGB(213, 28) & 0xFFFFFF);

        // The zombie goes: its copy leaves the client and nothing else is known to point at.
        zombie.discard();
        game.tick(5);
        assertNull(mc().level.getEntity(zombie.getId()));
        assertTrue(shows("No targets"));

        // With the GUI hidden the label must vanish, and it must come back a tick after the GUI is
        // shown again.
        mc().options.hideGui = true;
        game.tick(1);
        assertFalse(shows("Hunt 3"));
        mc().options.hideGui = false;
        game.tick(1);
        assertTrue(shows("Hunt 3"));

        // Completing the bounty on the server and syncing it leaves the frame with no HUD text at
        // all.
        PlayerBountyData.of(dev).getActiveBounties().get(0).complete();
        Net.syncBounties(dev);
        game.tick(1);
        assertTrue(mc().frameText.isEmpty());
        game.session.stop();
    }
}
