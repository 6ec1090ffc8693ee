/*
 * Awards a mod advancement once; the id goes through Ids.mod and the server's advancement list,
 * and a null player or unknown id simply returns.
 */
package com.telvedex.bountycraft.util;

import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.compat.Ids;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;

public class AdvancementHelper {

    /**
     * Grants an advancement to a player.
     */
    public static void award(ServerPlayer player, String id) {
        if (player == null) return;
        AdvancementHolder adv = Compat.server(player).getAdvancements()
            .get(Ids.mod(id));
        if (adv == null) return;
        // Advancements already done are skipped, so repeat calls do nothing.
        if (!player.getAdvancements().getOrStartProgress(adv).isDone()) {
            player.getAdvancements().award(adv, "impossible");
        }
    }
}
