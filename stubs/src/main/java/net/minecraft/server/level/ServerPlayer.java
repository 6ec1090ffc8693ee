// Stand-in for the game's server-side player: its server and level, connection, messages, advancements,
// operator level and the entities it tracks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final PlayerAdvancements advancements;
    private final List<Component> systemMessages = new ArrayList<>();
    private final List<Component> overlayMessages = new ArrayList<>();
    /** Entity ids this player's client is told about. */
    public final Set<Integer> tracked = new HashSet<>();
    private int permissionLevel;
    private boolean disconnected;
    /** The launcher prints what the player receives through this. */
    public static Consumer<String> messageListener = s -> {};

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
        this.advancements = server.getPlayerList().getPlayerAdvancements(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public boolean hasDisconnected() { return disconnected; }
    /**
     * Only the flag is set, whereas the game also ejects passengers and wakes a sleeping player.
     */
    public void disconnect() { disconnected = true; }

    /**
     * The message is stored and passed to messageListener instead of being sent to a client as a
     * packet.
     */
    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
        messageListener.accept("[" + getScoreboardName() + "] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
        messageListener.accept("[" + getScoreboardName() + " overlay] " + message.getString());
    }

    public List<Component> getSystemMessages() { return systemMessages; }
    public List<Component> getOverlayMessages() { return overlayMessages; }
}
