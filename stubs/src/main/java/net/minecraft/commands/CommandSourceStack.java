// Stand-in for the game's command source: who runs a command, with what permission, and where replies go.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerPlayer getPlayer() { return player; }
    public ServerLevel getLevel() { return player != null ? player.level() : server.overworld(); }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public String getTextName() { return player != null ? player.getScoreboardName() : "Server"; }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component m = message.get();
        send(m);
        if (broadcast) {
            // Goes to other players at permission level 2 or more, without the game's rule checks
            // or its console copy.
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p != player && p.getPermissionLevel() >= 2) p.sendSystemMessage(Component.literal("[" + getTextName() + ": " + m.getString() + "]"));
            }
        }
    }

    public void sendFailure(Component message) {
        send(Component.literal("§c" + message.getString()));
    }

    private void send(Component m) {
        if (player != null) player.sendSystemMessage(m);
        else ServerPlayer.messageListener.accept("[Server] " + m.getString());
    }
}
