// Stand-in host: one game session - the loader booted, the integrated server started on a world folder, players
// joined - driven tick by tick. The launcher and the tests both run the game through it.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

public class GameSession {
    public final String loader;
    public final Path gameDir;
    public final MinecraftServer server;
    /** The client, once a player joins through one (its loader part started first); else null. */
    public Minecraft client;

    /**
     * Boots the loader (fabric or neoforge) with the mod found on the class path, on a client (with its integrated
     * server) or a dedicated server, and starts the server.
     */
    public GameSession(String loader, Path gameDir, String world, boolean client) {
        this.loader = loader;
        this.gameDir = gameDir;
        switch (loader) {
            case "fabric" -> new FabricHooks(gameDir);
            case "neoforge" -> new NeoForgeHooks(gameDir, client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
            default -> throw new IllegalArgumentException("Unknown loader " + loader);
        }
        server = new MinecraftServer(gameDir.resolve(world));
        server.start();
    }

    /**
     * A player joins, with a fixed id per name so its saved file is found again; an operator gets level 4. With a
     * client, the client starts first (the loader runs its client entrypoints) and the player joins through it.
     */
    public ServerPlayer join(String name, boolean op, boolean withClient) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (withClient && client == null) {
            client = new Minecraft(gameDir);
            ClientHooks.current().startClient(client);
        }
        ServerPlayer player = server.getPlayerList().join(name, id, op ? 4 : 0, withClient);
        if (withClient && client.player == null) client.join(player.connection.link);
        return player;
    }

    public ServerPlayer player(String name) { return server.getPlayerList().getPlayerByName(name); }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            if (client != null && client.player != null) client.tick();
        }
    }

    /** Runs a command line as this player, as if typed in chat. */
    public int command(ServerPlayer player, String line) {
        return server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, player.getPermissionLevel()), line);
    }

    public <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.setPos(x, y, z);
        level.addFreshEntity(e);
        return e;
    }

    /** The player right-clicks a block: the loader may take the click, else a chest opens. */
    public static InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(HitResult.Type.BLOCK, Vec3.atCenterOf(pos), pos);
        InteractionResult r = Hooks.current.useBlock(player, player.level(), InteractionHand.MAIN_HAND, hit);
        if (r == InteractionResult.PASS && player.level().getBlockEntity(pos) instanceof ChestBlockEntity chest) chest.open();
        return r;
    }

    /** Respawns a dead player; the new player object takes its place. */
    public static ServerPlayer respawn(ServerPlayer player) { return player.getServer().getPlayerList().respawn(player); }

    /** The client leaves the world; the loader hears of it on both sides. */
    public void disconnect() {
        ServerPlayer player = client.getConnection().link.player;
        client.disconnect();
        server.getPlayerList().remove(player);
    }

    /** Stops the server (the client leaving first), saving the world. */
    public void stop() {
        if (client != null && client.player != null) disconnect();
        server.stop();
    }
}
