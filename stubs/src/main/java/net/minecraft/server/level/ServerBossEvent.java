// Stand-in for the game's server boss bar: shown to the players added to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /** A player's client shows the bar (its name and progress) from its next tick, until it is removed. */
    public void addPlayer(ServerPlayer p) {
        if (players.add(p)) show(p);
    }

    public void removePlayer(ServerPlayer p) {
        if (players.remove(p)) p.connection.link.runOnClient(() -> Minecraft.getInstance().bossBars.remove(getId()));
    }

    public void removeAllPlayers() { new ArrayList<>(players).forEach(this::removePlayer); }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        players.forEach(this::show);
    }

    @Override
    public void setName(Component name) {
        super.setName(name);
        players.forEach(this::show);
    }

    private void show(ServerPlayer p) {
        String text = name.getString();
        float now = progress;
        p.connection.link.runOnClient(() -> Minecraft.getInstance().bossBars.put(getId(), new Minecraft.BossBar(text, now)));
    }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}
