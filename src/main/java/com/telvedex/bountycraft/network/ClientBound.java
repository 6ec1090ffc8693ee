package com.telvedex.bountycraft.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Indirection for incoming S2C payloads. The client installs its handler here;
 * until then payloads are ignored.
 */
public final class ClientBound {
    private ClientBound() {}

    /**
     * Volatile, so a handler installed from one thread is seen by any thread calling handle. Until
     * one is installed, payloads are dropped.
     */
    private static volatile Consumer<CustomPacketPayload> handler = p -> {};

    public static void setHandler(Consumer<CustomPacketPayload> h) { handler = h; }

    public static void handle(CustomPacketPayload payload) { handler.accept(payload); }
}
