// Stand-in for the game's player list: joining (with the saved player file), leaving (saving it), respawning, and each
// player's advancements (one progress across respawns, in its own file).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.Level;
import standin.Connection;
import standin.Hooks;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** A player joins: its saved file (if any) is read, it enters its level, and the loader hears of it. */
    public ServerPlayer join(String name, UUID id, int permissionLevel, boolean withClient) {
        CompoundTag saved = server.read(file(id));
        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, Identifier.parse(saved.getString("Dimension").orElse("minecraft:overworld")));
        ServerLevel level = server.getLevel(dim) != null ? server.getLevel(dim) : server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name, id);
        // The level comes from the caller, whereas the game takes it from its operator list.
        player.setPermissionLevel(permissionLevel);
        var spawn = level.getRespawnData().pos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        if (!saved.isEmpty()) player.load(saved);
        player.connection = new ServerGamePacketListenerImpl(player, new Connection(player, withClient));
        level.addFreshEntity(player);
        players.add(player);
        Hooks.current.join(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        Hooks.current.leave(player);
        // The player's advancement progress stays in the map after leaving, whereas the game drops
        // it when the player is removed.
        save(player);
        player.level().removeEntity(player);
        players.remove(player);
        player.disconnect();
    }

    public void save(ServerPlayer player) {
        CompoundTag tag = player.save();
        tag.putString("Dimension", player.level().dimension().location().toString());
        server.write(file(player.getUUID()), tag);
        server.write("advancements/" + player.getUUID() + ".snbt", player.getAdvancements().save());
    }

    private static String file(UUID id) { return "playerdata/" + id + ".snbt"; }

    /** The player's progress: read from the world the first time, then the same for each new player object. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(),
                id -> new PlayerAdvancements(server.read("advancements/" + id + ".snbt"), server.getAdvancements()));
        a.setPlayer(player);
        return a;
    }

    /** A new player object takes the old one's place at the spawn point, as after death. */
    public ServerPlayer respawn(ServerPlayer old) {
        // The respawn always happens at the overworld spawn point, whereas the game uses the
        // player's own respawn position and dimension when one is set.
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, old.getScoreboardName(), old.getUUID());
        player.setPermissionLevel(old.getPermissionLevel());
        player.connection = new ServerGamePacketListenerImpl(player, old.connection.link);
        old.connection.link.player = player;
        Hooks.current.copyFrom(old, player, false);
        old.level().removeEntity(old);
        old.discard();
        var spawn = level.getRespawnData().pos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        level.addFreshEntity(player);
        players.set(players.indexOf(old), player);
        Hooks.current.respawn(old, player, false);
        return player;
    }
}
