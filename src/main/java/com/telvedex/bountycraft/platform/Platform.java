package com.telvedex.bountycraft.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tiny platform-abstraction layer so the shared ({@code common}) source set can stay
 * loader-agnostic. Raw networking calls go through this interface, which a loader
 * side installs via {@link Holder#set}.
 */
public interface Platform {

    /** Loader name (for diagnostics). */
    String loaderName();

    /** Send a CUSTOM payload to one player. */
    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /** Whether {@code player}'s connection can currently receive payloads of {@code type}. */
    boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type);

    /** Null until the loader side calls {@link Holder#set}. */
    final class Holder {
        /**
         * Static and unsynchronised, so the loader side should call set once at startup, before
         * any common code calls get.
         */
        private static Platform INSTANCE;
        private Holder() {}
        public static void set(Platform p) { INSTANCE = p; }
    }

    /** The active platform. Throws if no platform has been set. */
    static Platform get() {
        // Fails fast rather than returning null, so a missing loader hook shows up at the first
        // use.
        if (Holder.INSTANCE == null) {
            throw new IllegalStateException("BountyCraft platform not initialised");
        }
        return Holder.INSTANCE;
    }
}
