// Stand-in host: Fabric Loader's part. Finds the mod through fabric.mod.json, calls its entrypoints, and fires
// the Fabric API events at the game's moments.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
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

/**
 * Boots a Fabric-style loader: the constructor clears the listed events' listeners, the payload
 * types, the receivers and the HUD elements of an earlier start, reads the first fabric.mod.json
 * on the class path, makes itself Hooks.current and runs the main entrypoints, and startClient
 * later runs the client ones. Unlike Fabric Loader, which reads every mod's fabric.mod.json, only
 * the first one found is used.
 */
public class FabricHooks extends Hooks implements ClientHooks {
    private static final List<Event<?>> EVENTS = List.of(ServerLifecycleEvents.SERVER_STARTING, ServerLifecycleEvents.SERVER_STOPPED,
            ServerTickEvents.END_SERVER_TICK, ServerLivingEntityEvents.ALLOW_DAMAGE, ServerLivingEntityEvents.AFTER_DAMAGE,
            ServerLivingEntityEvents.AFTER_DEATH, EntityTrackingEvents.START_TRACKING, UseBlockCallback.EVENT,
            ServerPlayConnectionEvents.JOIN, ServerPlayConnectionEvents.DISCONNECT, ServerPlayerEvents.COPY_FROM,
            ServerPlayerEvents.AFTER_RESPAWN, EntitySleepEvents.STOP_SLEEPING, CommandRegistrationCallback.EVENT,
            ClientTickEvents.END_CLIENT_TICK, ScreenEvents.AFTER_INIT, ClientPlayConnectionEvents.DISCONNECT);

    final JsonObject metadata;

    /** Starts the loader afresh (no listener of an earlier start stays) and runs the mod's main entrypoints. */
    public FabricHooks(Path gameDir) {
        FabricLoader.gameDir = gameDir;
        EVENTS.forEach(Event::clear);
        PayloadTypeRegistry.clientboundPlay().clear();
        PayloadTypeRegistry.serverboundPlay().clear();
        ServerPlayNetworking.clear();
        ClientPlayNetworking.clear();
        HudElementRegistry.ELEMENTS.clear();
        String json = ClassPath.find("fabric\\.mod\\.json").values().stream().findFirst()
                .orElseThrow(() -> new IllegalStateException("No fabric.mod.json on the class path"));
        metadata = JsonParser.parseString(json).getAsJsonObject();
        Hooks.current = this;
        for (Object o : entrypoints("main")) ((ModInitializer) o).onInitialize();
    }

    List<Object> entrypoints(String kind) {
        List<Object> out = new ArrayList<>();
        JsonObject eps = metadata.getAsJsonObject("entrypoints");
        if (eps == null || !eps.has(kind)) return out;
        for (var e : eps.getAsJsonArray(kind)) {
            try {
                out.add(Class.forName(e.getAsString()).getConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create entrypoint " + e, ex);
            }
        }
        return out;
    }

    @Override public void serverStarting(MinecraftServer s) { ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(l -> l.onServerStarting(s)); }
    @Override public void serverStopped(MinecraftServer s) { ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(l -> l.onServerStopped(s)); }
    @Override public void serverTickEnd(MinecraftServer s) { ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(s)); }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> d) {
        // Fabric passes the server's own command environment and a context backed by its
        // registries, but here every listener gets INTEGRATED and an empty context.
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(d, new net.minecraft.commands.CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED));
    }

    @Override
    public boolean allowDamage(LivingEntity e, DamageSource s, float amount) {
        for (var l : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) if (!l.allowDamage(e, s, amount)) return false;
        return true;
    }

    @Override
    public void afterDamage(LivingEntity e, DamageSource s, float amount, boolean blocked) {
        // Fabric passes the base damage and the damage actually taken as two values, but here both
        // are the same amount.
        ServerLivingEntityEvents.AFTER_DAMAGE.listeners().forEach(l -> l.afterDamage(e, s, amount, amount, blocked));
    }

    @Override public void death(LivingEntity e, DamageSource s) { ServerLivingEntityEvents.AFTER_DEATH.listeners().forEach(l -> l.afterDeath(e, s)); }
    @Override public void startTracking(Entity t, ServerPlayer p) { EntityTrackingEvents.START_TRACKING.listeners().forEach(l -> l.onStartTracking(t, p)); }

    @Override
    public InteractionResult useBlock(Player p, Level level, InteractionHand hand, BlockHitResult hit) {
        for (var l : UseBlockCallback.EVENT.listeners()) {
            InteractionResult r = l.interact(p, level, hand, hit);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    }

    @Override public void join(ServerPlayer p) { ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(p.connection, ServerPlayNetworking.sender(p), p.getServer())); }
    @Override public void leave(ServerPlayer p) { ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(p.connection, p.getServer())); }
    @Override public void copyFrom(ServerPlayer o, ServerPlayer n, boolean alive) { ServerPlayerEvents.COPY_FROM.listeners().forEach(l -> l.copyFromPlayer(o, n, alive)); }
    @Override public void respawn(ServerPlayer o, ServerPlayer n, boolean alive) { ServerPlayerEvents.AFTER_RESPAWN.listeners().forEach(l -> l.afterRespawn(o, n, alive)); }
    @Override public void wake(LivingEntity e, BlockPos pos) { EntitySleepEvents.STOP_SLEEPING.listeners().forEach(l -> l.onStopSleeping(e, pos)); }
    @Override public byte[] encodeServerbound(CustomPacketPayload payload) { return PayloadTypeRegistry.serverboundPlay().encode(payload); }
    @Override public void receiveOnServer(ServerPlayer p, Identifier type, byte[] data) { ServerPlayNetworking.receive(p, type, data); }
    @Override public void receiveOnClient(Identifier type, byte[] data) { ClientPlayNetworking.receive(type, data); }
    @Override public boolean clientReceives(Identifier type) { return ClientPlayNetworking.receives(type); }

    // --- Client ---
    @Override public void startClient(Minecraft client) { for (Object o : entrypoints("client")) ((ClientModInitializer) o).onInitializeClient(); }
    @Override public void clientTickEnd(Minecraft client) { ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client)); }
    /**
     * Each element renders with a fixed 1.0, where Fabric hands it a DeltaTracker for that frame.
     */
    @Override public void hud(GuiGraphicsExtractor g) { HudElementRegistry.ELEMENTS.values().forEach(e -> e.render(g, 1.0f)); }
    @Override public void clientDisconnect(Minecraft client) { ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(client.getConnection(), client)); }

    @Override
    public void screenInit(Minecraft client, Screen screen) {
        ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(client, screen, screen.width, screen.height));
    }
}
