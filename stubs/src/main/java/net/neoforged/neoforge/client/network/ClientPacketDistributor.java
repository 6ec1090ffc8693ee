// Stand-in for NeoForge's client-side sending: a payload to the server over the client's connection.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getConnection() == null) throw new IllegalStateException("Not connected to a server");
        Minecraft.getInstance().getConnection().link.sendToServer(payload.type().id(), PayloadRegistrar.encode(PayloadRegistrar.TO_SERVER, payload));
    }
}
