// Stand-in host: the moments at which the game calls the loader (Fabric or NeoForge), which each loader fills in.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Hooks {
    /** The running loader's hooks; none until the launcher picks a loader. */
    public static Hooks current = new Hooks() {};

    public void serverStarting(MinecraftServer server) {}
    public void serverStopped(MinecraftServer server) {}
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {}
    public void serverTickEnd(MinecraftServer server) {}
    public void playerTickEnd(Player player) {}
    public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) { return true; }
    public void afterDamage(LivingEntity entity, DamageSource source, float amount, boolean blocked) {}
    public void death(LivingEntity entity, DamageSource source) {}
    public void startTracking(Entity target, ServerPlayer viewer) {}
    public InteractionResult useBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public void join(ServerPlayer player) {}
    public void leave(ServerPlayer player) {}
    public void copyFrom(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {}
    public void respawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {}
    public void wake(LivingEntity entity, BlockPos pos) {}

    /** A payload's bytes arrived at the server from this player's client. */
    public void receiveOnServer(ServerPlayer player, Identifier type, byte[] data) {}

    /** A payload's bytes arrived at the client. */
    public void receiveOnClient(Identifier type, byte[] data) {}

    /** Whether the client side registered a receiver for this payload type. */
    public boolean clientReceives(Identifier type) { return false; }

    /** The payload's bytes as the loader's client side encodes them for the server. */
    public byte[] encodeServerbound(CustomPacketPayload payload) { throw new UnsupportedOperationException("No loader"); }
}
