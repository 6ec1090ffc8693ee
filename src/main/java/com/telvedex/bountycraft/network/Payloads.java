/*
 * Defines every custom packet as a record with a namespaced type id and a stream codec, then
 * groups them into two registration lists. SERVER_TO_CLIENT entries carry only a type and codec.
 * Each CLIENT_TO_SERVER entry also carries a handler that unpacks the record and calls the
 * matching ServerActions method with the sending player. Most codecs are composed from field
 * codecs in field order. SyncSettings reads and writes by hand, so its writer and reader must keep
 * the same sequence.
 */
package com.telvedex.bountycraft.network;

import com.telvedex.bountycraft.compat.Ids;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * The whole network surface. One record + its {@code CODEC} per packet; the
 * server handling lives in {@link ServerActions}.
 */
public final class Payloads {
    private Payloads() {}

    /**
     * Wraps Ids.mod(path) in a payload type; the type parameter is inferred from the field it is
     * assigned to, so each record's TYPE is typed to that record without a cast.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return new CustomPacketPayload.Type<>(Ids.mod(path));
    }

    /**
     * Writes the list size as a VarInt, then each compound tag in order; shared by the two
     * bounty-list payloads, whose tags come from Net's snapshot.
     */
    private static final StreamCodec<ByteBuf, List<CompoundTag>> TAG_LIST =
            ByteBufCodecs.COMPOUND_TAG.apply(ByteBufCodecs.list());

    /**
     * Encodes a UUID as two longs, 16 bytes, and is shared by every payload that carries a bounty
     * id.
     */
    private static final StreamCodec<ByteBuf, UUID> UUID_CODEC = UUIDUtil.STREAM_CODEC;

    // --- S2C ---

    public record SyncBounties(List<CompoundTag> bounties) implements CustomPacketPayload {
        /**
         * Each record uses a different path under the mod namespace, which keeps the packet types
         * apart.
         */
        public static final CustomPacketPayload.Type<SyncBounties> TYPE = payloadType("sync_bounties");
        /**
         * composite encodes the fields in the order listed and passes the decoded values to the
         * canonical constructor.
         */
        public static final StreamCodec<FriendlyByteBuf, SyncBounties> CODEC =
                StreamCodec.composite(TAG_LIST, SyncBounties::bounties, SyncBounties::new);
        @Override public Type<SyncBounties> type() { return TYPE; }
    }

    public record SyncDailyQuests(List<CompoundTag> quests, int refreshCount) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncDailyQuests> TYPE = payloadType("sync_daily_quests");
        /**
         * On the wire the tag list comes first and the refresh count follows as a VarInt, so a
         * count of 3 adds one byte.
         */
        public static final StreamCodec<FriendlyByteBuf, SyncDailyQuests> CODEC =
                StreamCodec.composite(TAG_LIST, SyncDailyQuests::quests,
                        ByteBufCodecs.VAR_INT, SyncDailyQuests::refreshCount, SyncDailyQuests::new);
        @Override public Type<SyncDailyQuests> type() { return TYPE; }
    }

    /** Links a boss entity to its bounty, with its scale. */
    public record SyncBossData(int entityId, UUID bountyId, float scale) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncBossData> TYPE = payloadType("sync_boss_data");
        /**
         * Example size: entity id 300 takes two VarInt bytes, the UUID 16 and the float 4, for 22
         * bytes of body.
         */
        public static final StreamCodec<FriendlyByteBuf, SyncBossData> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SyncBossData::entityId,
                UUID_CODEC, SyncBossData::bountyId,
                ByteBufCodecs.FLOAT, SyncBossData::scale,
                SyncBossData::new);
        @Override public Type<SyncBossData> type() { return TYPE; }
    }

    /**
     * Carries one boolean, one byte, the same shape as the client's ToggleNotifications request;
     * Net fills it from PlayerBountyData.
     */
    public record SyncNotificationSettings(boolean enabled) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncNotificationSettings> TYPE =
                payloadType("sync_notification_settings");
        public static final StreamCodec<FriendlyByteBuf, SyncNotificationSettings> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, SyncNotificationSettings::enabled,
                        SyncNotificationSettings::new);
        @Override public Type<SyncNotificationSettings> type() { return TYPE; }
    }

    /**
     * The ints and strings lists hold weight data only when hasWeights is true; Net sends both
     * empty otherwise.
     */
    public record SyncSettings(
            int maxBounties, int freeRefreshes, int refreshBaseCost, boolean refreshCostScaling,
            String refreshCostItem, boolean hasWeights, List<Integer> ints, List<String> strings
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncSettings> TYPE = payloadType("sync_settings");
        /**
         * Written by hand: the writer and reader below must handle the fields in the same order
         * and with the same types, because nothing on the wire marks field boundaries.
         */
        public static final StreamCodec<FriendlyByteBuf, SyncSettings> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.maxBounties);
                    buf.writeVarInt(p.freeRefreshes);
                    buf.writeVarInt(p.refreshBaseCost);
                    buf.writeBoolean(p.refreshCostScaling);
                    buf.writeUtf(p.refreshCostItem);
                    buf.writeBoolean(p.hasWeights);
                    buf.writeVarInt(p.ints.size());
                    // Each int is written as a fixed four bytes after a VarInt count, so the 13
                    // values Net sends take one count byte plus 52 bytes.
                    for (int v : p.ints) buf.writeInt(v);
                    buf.writeVarInt(p.strings.size());
                    // writeUtf prefixes each string with its length, and the count comes first so
                    // the reader knows how many strings to read.
                    for (String s : p.strings) buf.writeUtf(s);
                },
                buf -> {
                    // Each read mirrors the writer field for field; reading any field with a
                    // different type would shift every later value.
                    int max = buf.readVarInt();
                    int free = buf.readVarInt();
                    int cost = buf.readVarInt();
                    boolean scaling = buf.readBoolean();
                    String item = buf.readUtf();
                    boolean hasWeights = buf.readBoolean();
                    int n = buf.readVarInt();
                    List<Integer> ints = new ArrayList<>(n);
                    // The list is sized from the count just read and filled with readInt, matching
                    // the writer's writeInt.
                    for (int i = 0; i < n; i++) ints.add(buf.readInt());
                    int m = buf.readVarInt();
                    List<String> strings = new ArrayList<>(m);
                    for (int i = 0; i < m; i++) strings.add(buf.readUtf());
                    return new SyncSettings(max, free, cost, scaling, item, hasWeights, ints, strings);
                });
        @Override public Type<SyncSettings> type() { return TYPE; }
    }

    // --- C2S ---

    public record AcceptBounty(UUID bountyId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AcceptBounty> TYPE = payloadType("accept_bounty");
        public static final StreamCodec<FriendlyByteBuf, AcceptBounty> CODEC =
                StreamCodec.composite(UUID_CODEC, AcceptBounty::bountyId, AcceptBounty::new);
        @Override public Type<AcceptBounty> type() { return TYPE; }
    }

    public record ClaimBounty(UUID bountyId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClaimBounty> TYPE = payloadType("claim_bounty");
        public static final StreamCodec<FriendlyByteBuf, ClaimBounty> CODEC =
                StreamCodec.composite(UUID_CODEC, ClaimBounty::bountyId, ClaimBounty::new);
        @Override public Type<ClaimBounty> type() { return TYPE; }
    }

    public record RemoveBounty(UUID bountyId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RemoveBounty> TYPE = payloadType("remove_bounty");
        public static final StreamCodec<FriendlyByteBuf, RemoveBounty> CODEC =
                StreamCodec.composite(UUID_CODEC, RemoveBounty::bountyId, RemoveBounty::new);
        @Override public Type<RemoveBounty> type() { return TYPE; }
    }

    /** Sets the tracked bounty; an empty id is passed on as null. */
    public record SetTrackedBounty(Optional<UUID> bountyId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetTrackedBounty> TYPE = payloadType("set_tracked_bounty");
        public static final StreamCodec<FriendlyByteBuf, SetTrackedBounty> CODEC = StreamCodec.composite(
                ByteBufCodecs.optional(UUID_CODEC), SetTrackedBounty::bountyId, SetTrackedBounty::new);
        @Override public Type<SetTrackedBounty> type() { return TYPE; }
    }

    /** Reroll the daily quests. */
    public record RefreshQuests() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RefreshQuests> TYPE = payloadType("refresh_quests");
        public static final StreamCodec<FriendlyByteBuf, RefreshQuests> CODEC =
                StreamCodec.unit(new RefreshQuests());
        @Override public Type<RefreshQuests> type() { return TYPE; }
    }

    /** Ask for the current daily quests. */
    public record RequestDailyQuests() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RequestDailyQuests> TYPE = payloadType("request_daily_quests");
        public static final StreamCodec<FriendlyByteBuf, RequestDailyQuests> CODEC =
                StreamCodec.unit(new RequestDailyQuests());
        @Override public Type<RequestDailyQuests> type() { return TYPE; }
    }

    public record ToggleNotifications(boolean enabled) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ToggleNotifications> TYPE = payloadType("toggle_notifications");
        public static final StreamCodec<FriendlyByteBuf, ToggleNotifications> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, ToggleNotifications::enabled, ToggleNotifications::new);
        @Override public Type<ToggleNotifications> type() { return TYPE; }
    }

    /** Type+codec bundles for registration. */
    public record S2C<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {}

    /**
     * Adds the server handler, which receives the sending player and the decoded payload.
     */
    public record C2S<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
            BiConsumer<ServerPlayer, T> handler) {}

    /**
     * Adding a packet means adding its bundle here or to CLIENT_TO_SERVER, depending on its
     * direction; List.of makes both lists unmodifiable.
     */
    public static final List<S2C<?>> SERVER_TO_CLIENT = List.of(
            new S2C<>(SyncBounties.TYPE, SyncBounties.CODEC),
            new S2C<>(SyncDailyQuests.TYPE, SyncDailyQuests.CODEC),
            new S2C<>(SyncBossData.TYPE, SyncBossData.CODEC),
            new S2C<>(SyncNotificationSettings.TYPE, SyncNotificationSettings.CODEC),
            new S2C<>(SyncSettings.TYPE, SyncSettings.CODEC));

    public static final List<C2S<?>> CLIENT_TO_SERVER = List.of(
            new C2S<>(AcceptBounty.TYPE, AcceptBounty.CODEC,
                    (p, m) -> ServerActions.accept(p, m.bountyId())),
            new C2S<>(ClaimBounty.TYPE, ClaimBounty.CODEC,
                    (p, m) -> ServerActions.claim(p, m.bountyId())),
            new C2S<>(RemoveBounty.TYPE, RemoveBounty.CODEC,
                    (p, m) -> ServerActions.remove(p, m.bountyId())),
            new C2S<>(SetTrackedBounty.TYPE, SetTrackedBounty.CODEC,
                    (p, m) -> ServerActions.setTracked(p, m.bountyId().orElse(null))),
            new C2S<>(RefreshQuests.TYPE, RefreshQuests.CODEC,
                    (p, m) -> ServerActions.refresh(p)),
            new C2S<>(RequestDailyQuests.TYPE, RequestDailyQuests.CODEC,
                    (p, m) -> ServerActions.requestDailyQuests(p)),
            new C2S<>(ToggleNotifications.TYPE, ToggleNotifications.CODEC,
                    (p, m) -> ServerActions.toggleNotifications(p, m.enabled())));
}
