/*
 * Three volatile static flags that DailyQuestPool reads while building pools. initializeFromConfig
 * copies in their config values, and the fields can be reassigned afterwards; volatile makes each
 * write visible to other threads.
 */
package com.telvedex.bountycraft.bounty;

import com.telvedex.bountycraft.config.BountyCraftConfig;

/**
 * Runtime-mutable flags mirroring selected BountyCraftConfig values; can be changed on the fly.
 */
public final class RuntimeToggles {
    private RuntimeToggles() {}

    public static volatile boolean includeModdedMobs = true;
    public static volatile boolean includeModdedStructures = true;
    public static volatile boolean disableVanillaBounties = false;

    public static void initializeFromConfig() {
        includeModdedMobs = BountyCraftConfig.INCLUDE_MODDED_MOBS.get();
        includeModdedStructures = BountyCraftConfig.INCLUDE_MODDED_STRUCTURES.get();
        disableVanillaBounties = BountyCraftConfig.DISABLE_VANILLA_BOUNTIES.get();
    }
}
