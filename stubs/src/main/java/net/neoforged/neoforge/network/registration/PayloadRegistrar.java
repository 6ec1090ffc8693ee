// Stand-in for NeoForge's payload registrar: the codec and handler of each payload type, per direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Registrations by payload id; the loader clears them when it boots. */
    public static final Map<Identifier, Entry<?>> TO_CLIENT = new HashMap<>(), TO_SERVER = new HashMap<>();

    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        byte[] encode(CustomPacketPayload payload) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            codec.encode(buf, (T) payload);
            return buf.toBytes();
        }

        void handle(byte[] data, Player player) { handler.handle(codec.decode(new FriendlyByteBuf(data)), () -> player); }
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(TO_CLIENT, type, new Entry<>(codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(TO_SERVER, type, new Entry<>(codec, handler));
    }

    private PayloadRegistrar register(Map<Identifier, Entry<?>> direction, CustomPacketPayload.Type<?> type, Entry<?> entry) {
        if (direction.putIfAbsent(type.id(), entry) != null) throw new IllegalArgumentException("Payload type already registered: " + type.id());
        return this;
    }

    /** The payload's bytes, written by the codec registered for it in this direction. */
    public static byte[] encode(Map<Identifier, Entry<?>> direction, CustomPacketPayload payload) {
        Entry<?> entry = direction.get(payload.type().id());
        if (entry == null) throw new IllegalArgumentException("Unregistered payload type " + payload.type().id());
        return entry.encode(payload);
    }

    /** Bytes that arrived: decoded and handed to the registered handler, with the receiving side's player. */
    public static void receive(Map<Identifier, Entry<?>> direction, Identifier id, byte[] data, Player player) {
        Entry<?> entry = direction.get(id);
        if (entry != null) entry.handle(data, player);
    }
}
