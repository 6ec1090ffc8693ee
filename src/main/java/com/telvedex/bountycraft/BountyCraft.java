package com.telvedex.bountycraft;

import com.telvedex.bountycraft.bounty.RewardSpecs;
import com.telvedex.bountycraft.bounty.RuntimeToggles;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.event.BossBars;
import com.telvedex.bountycraft.event.RefreshSystem;
import com.telvedex.bountycraft.platform.Platform;

import java.nio.file.Path;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared constants and entry points. A loader entrypoint constructs a
 * {@link Platform} adapter and calls {@link #init(Platform, Path)}.
 *
 * <p>The server reference is set on server start and cleared in
 * {@link #onServerStopped(MinecraftServer)}.
 */
public final class BountyCraft {

    public static final String MOD_ID = "bountycraft";
    public static final Logger LOGGER = LoggerFactory.getLogger("BountyCraft");

    /**
     * Volatile because this field is written on server start and stop and may be read from other
     * threads. It is null whenever no server is running.
     */
    private static volatile MinecraftServer server;

    private BountyCraft() {
    }

    /**
     * Stores the platform adapter, loads the config, and initializes runtime
     * toggles from it.
     */
    public static void init(Platform platform, Path configDir) {
        Platform.Holder.set(platform);
        BountyCraftConfig.init(configDir);
        RuntimeToggles.initializeFromConfig();
        LOGGER.info("BountyCraft initialised on {}", platform.loaderName());
    }

    public static void onServerStarting(MinecraftServer s) {
        server = s;
        // Toggles are re-read on every server start, not only in init, so each session begins from
        // the config values.
        RuntimeToggles.initializeFromConfig();
        RewardSpecs.clearCache();
        RefreshSystem.reset();
        BossBars.clear();
    }

    public static void onServerStopped(MinecraftServer s) {
        BossBars.clear();
        RefreshSystem.reset();
        RewardSpecs.clearCache();
        // The reference is cleared last, so the teardown calls above still run while a server is
        // set.
        server = null;
    }

    public static MinecraftServer server() {
        return server;
    }

    /** Returns the running server's registry access; throws if no server is running. */
    public static HolderLookup.Provider registries() {
        // The field is copied into a local first, so the null check and registryAccess use the
        // same value even if the server stops between the two.
        MinecraftServer s = server;
        if (s == null) throw new IllegalStateException("BountyCraft: no server running");
        return s.registryAccess();
    }
}
