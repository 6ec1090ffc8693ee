// Stand-in for the game's client end of the play connection: the loopback link to the integrated server.
package net.minecraft.client.multiplayer;

import standin.Connection;

public class ClientPacketListener {
    public final Connection link;

    public ClientPacketListener(Connection link) {
        this.link = link;
    }
}
