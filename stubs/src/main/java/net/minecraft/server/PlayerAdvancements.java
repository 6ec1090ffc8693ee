// Stand-in for the game's advancements of one player.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder adv) {
        return progress.computeIfAbsent(adv, a -> new AdvancementProgress(a.value()));
    }

    public boolean award(AdvancementHolder adv, String criterion) {
        AdvancementProgress p = getOrStartProgress(adv);
        boolean wasDone = p.isDone();
        boolean changed = p.grant(criterion);
        if (!wasDone && p.isDone()) {
            player.sendSystemMessage(Component.literal(player.getScoreboardName() + " has made the advancement [" + adv.id() + "]"));
        }
        return changed;
    }
}
