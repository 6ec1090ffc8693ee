// Stand-in host: the few vanilla-style commands a player needs to try the mod by hand (time, teleport, summon,
// attack, shoot, give, setblock, use, trade, sleep, kill, respawn, weather, dimension).
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Registers the host commands on a Brigadier dispatcher, each needing permission level 2. The self
 * helper throws a syntax error when no player runs the command, done reports success and returns
 * 1, and fail reports failure and returns 0. Several commands differ from vanilla: weather treats
 * any word other than clear as rain, time set takes only a number, give takes one player, and kill
 * acts only on the caller, with no message.
 */
public final class HostCommands {
    /** A namespaced id: everything up to the next space. */
    private static final ArgumentType<String> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };

    private HostCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("time").requires(Commands.hasPermission(2)).then(Commands.literal("set")
                .then(Commands.argument("time", IntegerArgumentType.integer(0)).executes(c -> {
                    c.getSource().getServer().setDayTime(IntegerArgumentType.getInteger(c, "time"));
                    return done(c, "Set the time to " + IntegerArgumentType.getInteger(c, "time"));
                }))));
        d.register(Commands.literal("weather").requires(Commands.hasPermission(2))
                .then(Commands.argument("kind", StringArgumentType.word()).executes(c -> {
                    boolean rain = !StringArgumentType.getString(c, "kind").equals("clear");
                    c.getSource().getServer().getAllLevels().forEach(l -> l.setRaining(rain));
                    return done(c, "Weather: " + (rain ? "rain" : "clear"));
                })));
        d.register(Commands.literal("tp").requires(Commands.hasPermission(2)).then(xyz(c -> {
            BlockPos p = pos(c);
            self(c).teleportTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
            return done(c, "Teleported to " + p.getX() + " " + p.getY() + " " + p.getZ());
        }, null)));
        d.register(Commands.literal("dimension").requires(Commands.hasPermission(2))
                .then(Commands.argument("id", ID).executes(c -> {
                    ServerPlayer p = self(c);
                    ServerLevel to = p.getServer().getLevel(ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                            Identifier.parse(c.getArgument("id", String.class))));
                    if (to == null) return fail(c, "No such dimension");
                    p.level().removeEntity(p);
                    to.addFreshEntity(p);
                    return done(c, "Now in " + to.dimension().location());
                })));
        d.register(Commands.literal("summon").requires(Commands.hasPermission(2))
                .then(Commands.argument("type", ID).executes(c -> summon(c, self(c).blockPosition().offset(3, 0, 0)))
                        .then(xyz(c -> summon(c, pos(c)), null))));
        d.register(Commands.literal("attack").requires(Commands.hasPermission(2)).executes(c -> attack(c, 10))
                .then(Commands.argument("damage", IntegerArgumentType.integer(0)).executes(c -> attack(c, IntegerArgumentType.getInteger(c, "damage")))));
        d.register(Commands.literal("shoot").requires(Commands.hasPermission(2)).executes(c -> {
            ServerPlayer p = self(c);
            LivingEntity t = nearest(p, LivingEntity.class, 32);
            if (t == null) return fail(c, "Nothing to shoot at");
            Arrow arrow = new Arrow(p, p.level());
            arrow.shoot(t.getX() - p.getX(), t.getEyeY() - arrow.getY(), t.getZ() - p.getZ(), 3.0f, 0f);
            p.level().addFreshEntity(arrow);
            return done(c, "Shot at " + t.getName().getString());
        }));
        d.register(Commands.literal("give").requires(Commands.hasPermission(2)).then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("item", ID).executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.literal("setblock").requires(Commands.hasPermission(2)).then(xyz(null,
                Commands.argument("block", ID).executes(c -> setblock(c, false))
                        .then(Commands.literal("loot").executes(c -> setblock(c, true))))));
        d.register(Commands.literal("use").requires(Commands.hasPermission(2)).then(xyz(c -> {
            GameSession.useBlock(self(c), pos(c));
            return done(c, "Used the block");
        }, null)));
        d.register(Commands.literal("trade").requires(Commands.hasPermission(2)).executes(c -> {
            Villager v = nearest(self(c), Villager.class, 6);
            if (v == null) return fail(c, "No villager in reach");
            // As a right-click on the villager: the client opens its trade screen at its next tick.
            self(c).connection.link.runOnClient(() -> {
                Inventory inv = Minecraft.getInstance().player.getInventory();
                Minecraft.getInstance().setScreen(new MerchantScreen(new MerchantMenu(0, inv), inv, v.getName()));
            });
            return done(c, "Trading with " + v.getName().getString());
        }));
        d.register(Commands.literal("sleep").requires(Commands.hasPermission(2)).executes(c -> {
            self(c).startSleeping(self(c).blockPosition());
            return done(c, "Sleeping");
        }));
        d.register(Commands.literal("kill").requires(Commands.hasPermission(2)).executes(c -> {
            self(c).kill(self(c).level());
            return 1;
        }));
        d.register(Commands.literal("respawn").requires(Commands.hasPermission(2)).executes(c -> {
            if (self(c).isAlive()) return fail(c, "Not dead");
            GameSession.respawn(self(c));
            return 1;
        }));
    }

    private interface Run {
        int run(CommandContext<CommandSourceStack> c) throws CommandSyntaxException;
    }

    private static com.mojang.brigadier.builder.RequiredArgumentBuilder<CommandSourceStack, Integer> xyz(Run run, ArgumentBuilder<CommandSourceStack, ?> next) {
        // Coordinates are whole numbers with no relative (~) form, unlike vanilla's position
        // arguments. Run and next attach after z, so both need all three numbers.
        var z = Commands.argument("z", IntegerArgumentType.integer(Integer.MIN_VALUE));
        if (run != null) z.executes(run::run);
        if (next != null) z.then(next);
        return Commands.argument("x", IntegerArgumentType.integer(Integer.MIN_VALUE))
                .then(Commands.argument("y", IntegerArgumentType.integer(Integer.MIN_VALUE)).then(z));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c) {
        return new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z"));
    }

    private static ServerPlayer self(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        if (c.getSource().getPlayer() == null) throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(Component.literal("A player is required")).create();
        return c.getSource().getPlayer();
    }

    private static int done(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendFailure(Component.literal(message));
        return 0;
    }

    private static <T extends LivingEntity> T nearest(ServerPlayer p, Class<T> type, double range) {
        T best = null;
        // The search box is a cube inflated by range on each axis, so a target in a corner can lie
        // farther than range. The nearest one by squared distance wins.
        for (T e : p.level().getEntitiesOfClass(type, p.getBoundingBox().inflate(range), e -> e != p && e.isAlive())) {
            if (best == null || e.distanceToSqr(p) < best.distanceToSqr(p)) best = e;
        }
        return best;
    }

    private static int summon(CommandContext<CommandSourceStack> c, BlockPos at) throws CommandSyntaxException {
        var type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(c.getArgument("type", String.class)));
        if (type.isEmpty()) return fail(c, "Unknown entity type");
        Entity e = type.get().create(self(c).level(), net.minecraft.world.entity.EntitySpawnReason.COMMAND);
        e.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        self(c).level().addFreshEntity(e);
        return done(c, "Summoned new " + e.getName().getString() + " (id " + e.getId() + ")");
    }

    private static int attack(CommandContext<CommandSourceStack> c, int damage) throws CommandSyntaxException {
        ServerPlayer p = self(c);
        LivingEntity t = nearest(p, LivingEntity.class, 6);
        if (t == null) return fail(c, "Nothing in reach");
        t.hurtServer(p.level(), p.damageSources().playerAttack(p), damage);
        return done(c, "Hit " + t.getName().getString() + " (" + (int) t.getHealth() + "/" + (int) t.getMaxHealth() + ")");
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(c, "player");
        var item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(c.getArgument("item", String.class)));
        if (item.isEmpty()) return fail(c, "Unknown item");
        p.getInventory().add(new ItemStack(item.get(), count));
        return done(c, "Gave " + count + " " + item.get() + " to " + p.getScoreboardName());
    }

    private static int setblock(CommandContext<CommandSourceStack> c, boolean loot) throws CommandSyntaxException {
        Block b = Blocks.BY_ID.get(Identifier.parse(c.getArgument("block", String.class)).toString());
        if (b == null) return fail(c, "Unknown block");
        Level level = self(c).level();
        level.setBlock(pos(c), b.defaultBlockState());
        if (loot && level.getBlockEntity(pos(c)) instanceof ChestBlockEntity chest) {
            chest.setLootTable(ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("loot_table")),
                    Identifier.withDefaultNamespace("chests/pillager_outpost")));
        }
        return done(c, "Changed the block at " + pos(c).getX() + " " + pos(c).getY() + " " + pos(c).getZ());
    }
}
