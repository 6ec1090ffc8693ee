// Stand-in for Fabric API's server networking: payloads to a player's client, and receivers for payloads from it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    /**
     * Only the player is offered here, while Fabric's context also gives a response sender.
     */
    public interface Context { ServerPlayer player(); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.link.clientReceives(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.link.sendToClient(payload.type().id(), PayloadTypeRegistry.clientboundPlay().encode(payload));
    }

    /** The host hands a payload's bytes from the player's client here. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, Identifier id, byte[] data) {
        StreamCodec<? super FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.serverboundPlay().codec(id);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
        if (codec == null || handler == null) return;
        CustomPacketPayload payload = codec.decode(new FriendlyByteBuf(data));
        handler.receive(payload, () -> player);
    }

    public static PacketSender sender(ServerPlayer player) { return payload -> send(player, payload); }

    public static void clear() { RECEIVERS.clear(); }
}
