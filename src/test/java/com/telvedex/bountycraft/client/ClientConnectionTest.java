/*
 * Checks two things about the client connection. The server's netcheck names every
 * server-to-client payload while no client receivers are present, and reports none missing once
 * the test client has joined. Disconnecting then empties the client's copy of the settings and
 * bounties and leaves no client player.
 */
package com.telvedex.bountycraft.client;

import static com.telvedex.bountycraft.client.Ui.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.network.Payloads;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's receivers decide what the server may send; leaving the world clears the client state. */
class ClientConnectionTest {
    @TempDir
    Path dir;

    @Test
    void netcheckSeesTheClientsReceivers() {
        String alone = TestGame.start(dir.resolve("server")).run("/bountycraft debug netcheck Dev");
        // The first game has no client, so each payload id in the list must appear in its netcheck
        // reply.
        for (var e : Payloads.SERVER_TO_CLIENT) assertTrue(alone.contains(e.type().id().toString()), alone);
        TestGame game = TestGame.start(dir.resolve("client"), TestGame.LOADER, true);
        assertTrue(game.run("/bountycraft debug netcheck Dev").contains("missing=none"));
        game.session.stop();
    }

    @Test
    void leavingTheWorldClearsTheClientState() {
        TestGame game = TestGame.start(dir, TestGame.LOADER, true);
        game.run("/bountycraft debug accept Dev 0");
        // One tick is enough for the settings and the accepted bounty to reach the client.
        game.tick(1);
        assertTrue(ClientState.hasSettings());
        assertEquals(1, ClientState.DATA.getActiveBounties().size());
        // Disconnecting must empty the client's copies even though the session itself is stopped
        // only afterwards.
        game.session.disconnect();
        assertFalse(ClientState.hasSettings());
        assertTrue(ClientState.DATA.getActiveBounties().isEmpty());
        assertNull(mc().player);
        game.session.stop();
    }
}
