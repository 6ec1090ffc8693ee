// Stand-in for the game's server: the overworld and the nether, players, time, tasks, commands, and saving the
// world folder (SNBT files) on stop.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import standin.Hooks;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final List<Runnable> tasks = new ArrayList<>();
    private long seed;
    private long gameTime;
    private long dayTime;
    private int sleepTicks;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        CompoundTag data = read("level.snbt");
        // When level.snbt has no seed, the seed is the hash code of the world folder's name,
        // whereas the game chooses a seed when it creates the world.
        seed = data.getLongOr("Seed", worldDir.toAbsolutePath().normalize().getFileName().toString().hashCode());
        gameTime = data.getLongOr("Time", 0);
        dayTime = data.getLongOr("DayTime", 0);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        for (ServerLevel level : levels.values()) {
            for (Tag t : read(entityFile(level)).getList("Entities").orElse(new ListTag())) {
                CompoundTag c = (CompoundTag) t;
                BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(c.getString("id").orElse(""))).ifPresent(type -> {
                    Entity e = type.create(level, net.minecraft.world.entity.EntitySpawnReason.LOAD);
                    if (e == null) return;
                    e.load(c);
                    level.addFreshEntity(e);
                });
            }
        }
    }

    /** Starting: the loader hears of it and the commands are registered. */
    public void start() {
        Hooks.current.registerCommands(commands.getDispatcher());
        standin.HostCommands.register(commands.getDispatcher());
        Hooks.current.serverStarting(this);
    }

    public void stop() {
        for (var p : new ArrayList<>(playerList.getPlayers())) playerList.remove(p);
        saveAll();
        Hooks.current.serverStopped(this);
    }

    public void saveAll() {
        for (var p : playerList.getPlayers()) playerList.save(p);
        CompoundTag data = new CompoundTag();
        data.putLong("Seed", seed);
        data.putLong("Time", gameTime);
        data.putLong("DayTime", dayTime);
        write("level.snbt", data);
        for (ServerLevel level : levels.values()) {
            ListTag list = new ListTag();
            for (Entity e : level.getAllEntities()) if (!(e instanceof Player) && !e.isRemoved()) list.add(e.save());
            CompoundTag tag = new CompoundTag();
            tag.put("Entities", list);
            write(entityFile(level), tag);
        }
    }

    private static String entityFile(ServerLevel level) {
        return "entities/" + level.dimension().location().getPath() + ".snbt";
    }

    public CompoundTag read(String file) {
        Path p = worldDir.resolve(file);
        try {
            return Files.exists(p) ? TagParser.parseCompoundFully(Files.readString(p)) : new CompoundTag();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + p + ": " + e.getMessage(), e);
        }
    }

    public void write(String file, CompoundTag tag) {
        Path p = worldDir.resolve(file);
        try {
            Files.createDirectories(p.getParent());
            Files.writeString(p, tag.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void tick() {
        gameTime++;
        dayTime++;
        List<Runnable> now = new ArrayList<>(tasks);
        tasks.clear();
        now.forEach(Runnable::run);
        for (var p : new ArrayList<>(playerList.getPlayers())) if (p.connection != null) p.connection.link.tickServer();
        for (ServerLevel level : levels.values()) level.tick();
        skipNightWhenAllSleep();
        Hooks.current.serverTickEnd(this);
    }

    /** When every player has slept for 100 ticks, the night passes to the next morning and they wake. */
    private void skipNightWhenAllSleep() {
        var players = playerList.getPlayers();
        // This check covers every player on the server, whatever their level, and needs all of
        // them asleep, whereas the game decides for each level on its own and follows its
        // sleeping-percentage rule.
        boolean allAsleep = !players.isEmpty() && players.stream().allMatch(Player::isSleeping);
        sleepTicks = allAsleep ? sleepTicks + 1 : 0;
        if (sleepTicks >= 100) {
            dayTime = (dayTime / 24000L + 1) * 24000L;
            sleepTicks = 0;
            for (var p : new ArrayList<>(players)) p.stopSleeping();
        }
    }

    /**
     * The task is always queued and runs at the start of the next tick, whereas the game runs it
     * at once when called on the server thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public long getSeed() { return seed; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
}
