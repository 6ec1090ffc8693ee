// Stand-in for the game's server end of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Connection;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Connection link;

    public ServerGamePacketListenerImpl(ServerPlayer player, Connection link) {
        this.player = player;
        this.link = link;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return link.clientReceives(type.id()); }
}
