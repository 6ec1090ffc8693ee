// Stand-in for the game's advancements of one player, kept across respawns and saved with the world.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Starts from the criteria saved as granted, by advancement id; ids no longer known are dropped. */
    public PlayerAdvancements(CompoundTag saved, ServerAdvancementManager manager) {
        for (String id : saved.keySet()) {
            AdvancementHolder adv = manager.get(Identifier.parse(id));
            if (adv != null) for (Tag t : saved.getList(id).orElseThrow()) getOrStartProgress(adv).grant(((StringTag) t).value());
        }
    }

    /** The player object it belongs to now (a new one after each respawn). */
    public void setPlayer(ServerPlayer player) { this.player = player; }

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

    /** The granted criteria by advancement id, as saved with the world. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((adv, p) -> {
            ListTag granted = new ListTag();
            p.getCompletedCriteria().forEach(c -> granted.add(StringTag.valueOf(c)));
            tag.put(adv.id().toString(), granted);
        });
        return tag;
    }
}
