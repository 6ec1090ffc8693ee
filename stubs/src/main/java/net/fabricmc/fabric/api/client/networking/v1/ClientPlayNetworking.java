// Stand-in for Fabric API's client networking: payloads to the server, and receivers for payloads from it.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    /**
     * Only the client is offered here, while Fabric's context also gives the player and a response
     * sender.
     */
    public interface Context { Minecraft client(); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getConnection() == null) throw new IllegalStateException("Not connected to a server");
        Minecraft.getInstance().getConnection().link.sendToServer(payload.type().id(), PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    /** Whether a receiver is registered for the type: the server may send it. */
    public static boolean receives(Identifier id) { return RECEIVERS.containsKey(id); }

    /** The host hands a payload's bytes from the server here. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, byte[] data) {
        StreamCodec<? super FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(id);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (codec == null || handler == null) return;
        CustomPacketPayload payload = codec.decode(new FriendlyByteBuf(data));
        handler.receive(payload, Minecraft::getInstance);
    }

    public static void clear() { RECEIVERS.clear(); }
}
