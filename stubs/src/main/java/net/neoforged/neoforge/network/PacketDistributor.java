// Stand-in for NeoForge's server-side sending: a payload to one player's client over its connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.link.sendToClient(payload.type().id(), PayloadRegistrar.encode(PayloadRegistrar.TO_CLIENT, payload));
    }
}
