// Stand-in host: NeoForge's part. Finds the mod through META-INF/neoforge.mods.toml and its @Mod class, builds
// that class with a new mod bus and the physical side, fires the mod-bus registration events, and posts the
// NeoForge events on NeoForge.EVENT_BUS at the game's moments.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class NeoForgeHooks extends Hooks implements ClientHooks {
    private static final String METADATA = "META-INF/neoforge.mods.toml";
    // The event bus logs through log4j-api, which has no logging implementation here; its simple logger serves.
    static { System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory"); }
    final IEventBus modBus = BusBuilder.builder().build();

    /** Starts the loader afresh (new buses, no payload registrations) and builds each mod the metadata names. */
    public NeoForgeHooks(Path gameDir, Dist dist) {
        FMLPaths.gameDir = gameDir;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        PayloadRegistrar.TO_CLIENT.clear();
        PayloadRegistrar.TO_SERVER.clear();
        Hooks.current = this;
        try {
            URL url = getClass().getClassLoader().getResource(METADATA);
            if (url == null) throw new IllegalStateException("No " + METADATA + " on the class path");
            Path root = Path.of(url.toURI()).getParent().getParent();
            for (Config mod : new TomlParser().parse(url).<List<Config>>get("mods")) {
                Constructor<?> c = modClass(root, mod.get("modId")).getConstructors()[0];
                c.newInstance(Arrays.stream(c.getParameterTypes()).map(t -> t == IEventBus.class ? modBus : t == Dist.class ? dist : null).toArray());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the mods of " + METADATA, e);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /** The class annotated @Mod(modId) in the mod's folder, found by scanning its class files. */
    private Class<?> modClass(Path root, String modId) throws Exception {
        try (var files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!f.toString().endsWith(".class")) continue;
                if (!new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
                String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                if (c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId)) return c;
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class next to " + METADATA);
    }

    private static <T extends Event> T post(T event) { return NeoForge.EVENT_BUS.post(event); }

    @Override public void serverStarting(MinecraftServer s) { post(new ServerStartingEvent(s)); }
    @Override public void serverStopped(MinecraftServer s) { post(new ServerStoppedEvent(s)); }
    @Override public void registerCommands(CommandDispatcher<CommandSourceStack> d) { post(new RegisterCommandsEvent(d)); }
    @Override public void serverTickEnd(MinecraftServer s) { post(new ServerTickEvent.Post(s)); }
    @Override public void playerTickEnd(Player p) { post(new PlayerTickEvent.Post(p)); }
    @Override public boolean allowDamage(LivingEntity e, DamageSource s, float amount) { return !post(new LivingIncomingDamageEvent(e, s)).isCanceled(); }
    @Override public void afterDamage(LivingEntity e, DamageSource s, float amount, boolean blocked) { post(new LivingDamageEvent.Post(e, s)); }
    @Override public void death(LivingEntity e, DamageSource s) { post(new LivingDeathEvent(e, s)); }
    @Override public void startTracking(Entity t, ServerPlayer p) { post(new PlayerEvent.StartTracking(p, t)); }

    @Override
    public InteractionResult useBlock(Player p, Level level, InteractionHand hand, BlockHitResult hit) {
        post(new PlayerInteractEvent.RightClickBlock(p, hit.getBlockPos()));
        return InteractionResult.PASS;
    }

    @Override public void join(ServerPlayer p) { post(new PlayerEvent.PlayerLoggedInEvent(p)); }
    @Override public void leave(ServerPlayer p) { post(new PlayerEvent.PlayerLoggedOutEvent(p)); }
    @Override public void copyFrom(ServerPlayer o, ServerPlayer n, boolean alive) { post(new PlayerEvent.Clone(n, o)); }
    @Override public void respawn(ServerPlayer o, ServerPlayer n, boolean alive) { post(new PlayerEvent.PlayerRespawnEvent(n)); }
    @Override public void wake(LivingEntity e, BlockPos pos) { if (e instanceof Player p) post(new PlayerWakeUpEvent(p)); }
    @Override public byte[] encodeServerbound(CustomPacketPayload payload) { return PayloadRegistrar.encode(PayloadRegistrar.TO_SERVER, payload); }
    @Override public void receiveOnServer(ServerPlayer p, Identifier type, byte[] data) { PayloadRegistrar.receive(PayloadRegistrar.TO_SERVER, type, data, p); }
    @Override public void receiveOnClient(Identifier type, byte[] data) { PayloadRegistrar.receive(PayloadRegistrar.TO_CLIENT, type, data, Minecraft.getInstance().player); }
    @Override public boolean clientReceives(Identifier type) { return PayloadRegistrar.TO_CLIENT.containsKey(type); }

    // --- Client ---
    @Override public void startClient(Minecraft client) { modBus.post(new RegisterKeyMappingsEvent(client.options)); }
    @Override public void clientTickEnd(Minecraft client) { post(new ClientTickEvent.Post()); }
    @Override public void hud(GuiGraphicsExtractor g) { post(new RenderGuiEvent.Post(g)); }
    @Override public void screenInit(Minecraft client, Screen screen) { post(new ScreenEvent.Init.Post(screen)); }
    @Override public void clientDisconnect(Minecraft client) { post(new ClientPlayerNetworkEvent.LoggingOut()); }
}
