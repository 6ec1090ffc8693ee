package com.telvedex.bountycraft.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.LivingEntity;

/**
 * Server-side boss bars for bounty bosses, one {@link ServerBossEvent} per bounty id, showing the
 * boss's name and health to the players watching it.
 */
public final class BossBars {

    /**
     * Plain static HashMap shared server-wide, so all calls must come from one thread. Entries
     * last until removed or cleaned up.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

    private BossBars() {
    }

    /** Shows (creating if needed) and updates the bounty boss's bar; a null boss removes the bar. */
    static void update(ServerPlayer player, UUID bountyId, LivingEntity boss) {
        if (boss == null) {
            remove(bountyId);
            return;
        }
        // The bar reuses the bounty id as its own id. Color and overlay are fixed at creation;
        // only progress and name change later.
        ServerBossEvent bar = BARS.computeIfAbsent(bountyId, id -> {
            ServerBossEvent b = new ServerBossEvent(id, boss.getDisplayName(), BossEvent.BossBarColor.PURPLE,
                    BossEvent.BossBarOverlay.NOTCHED_10);
            b.setDarkenScreen(false);
            return b;
        });
        // Health fraction clamped to 0..1, e.g. 15 of 20 gives 0.75, and 30 of 20 gives 1.0.
        bar.setProgress(Math.max(0.0f, Math.min(1.0f, boss.getHealth() / boss.getMaxHealth())));
        bar.setName(boss.getDisplayName());
        // Checking first avoids adding the same player again on every update.
        if (!bar.getPlayers().contains(player)) {
            bar.addPlayer(player);
        }
    }

    /** Removes a boss's bar from all its players. */
    public static void remove(UUID bountyId) {
        ServerBossEvent bar = BARS.remove(bountyId);
        if (bar != null) {
            bar.removeAllPlayers();
        }
    }

    /** Drops bars that no longer have any players. */
    static void cleanup() {
        BARS.entrySet().removeIf(e -> e.getValue().getPlayers().isEmpty());
    }

    /** Removes a player from all bossbars. */
    public static void removeAllFor(ServerPlayer player) {
        for (ServerBossEvent bar : BARS.values()) {
            bar.removePlayer(player);
        }
        // Bars left with no players are dropped, so a later update builds a new one.
        cleanup();
    }

    /** Removes every bar from every player. */
    public static void clear() {
        BARS.values().forEach(ServerBossEvent::removeAllPlayers);
        BARS.clear();
    }
}
