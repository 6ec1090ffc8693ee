/*
 * Registers the /bountycraft command tree with Brigadier and implements each subcommand as a
 * static handler. The "modded", "reload" and "debug" branches are gated by Compat.gamemaster();
 * "weights" and "status" are open and only read config and RuntimeToggles. The "modded" and
 * "reload" branches write the static RuntimeToggles fields that "status" and "weights" read back.
 * Debug handlers resolve a player argument, and sometimes a list index, into that player's
 * PlayerBountyData and hand the work to ServerActions, RefreshSystem or Net. Every handler reports
 * through ok or result, and its integer return is the Brigadier command result, usually 1 or 0 for
 * success.
 */
package com.telvedex.bountycraft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyReward;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.bounty.MobDifficulty;
import com.telvedex.bountycraft.bounty.RewardSpecs;
import com.telvedex.bountycraft.bounty.RuntimeToggles;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.compat.LegacyItems;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.compat.Nbt;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.data.MobData;
import com.telvedex.bountycraft.event.RefreshSystem;
import com.telvedex.bountycraft.network.Net;
import com.telvedex.bountycraft.network.Payloads;
import com.telvedex.bountycraft.network.ServerActions;
import com.telvedex.bountycraft.platform.Platform;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Holds only static builders and handlers, with no instance state, so the tree is built fresh each
 * time register is called.
 */
public class BountyCommands {

    /**
     * Builds the whole tree in one register call. A requires predicate on a literal hides that
     * literal and all of its children from sources that fail it, so one check covers every debug
     * subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("bountycraft")
                .then(Commands.literal("weights").executes(BountyCommands::weights))
                .then(Commands.literal("modded").requires(Compat.gamemaster())
                        .then(Commands.argument("category", StringArgumentType.string())
                                .then(Commands.argument("state", StringArgumentType.string())
                                        .executes(ctx -> {
                                            String category = StringArgumentType.getString(ctx, "category");
                                            String state = StringArgumentType.getString(ctx, "state");
                                            // Any state other than "on" or "true", in any case,
                                            // disables the category. For example, "ON" enables it,
                                            // while "yes" or "1" disable it.
                                            boolean enable = state.equalsIgnoreCase("on") || state.equalsIgnoreCase("true");
                                            // Categories are matched case-insensitively, so "Mobs"
                                            // and "MOBS" both set the mob toggle.
                                            if (category.equalsIgnoreCase("mobs")) {
                                                RuntimeToggles.includeModdedMobs = enable;
                                                // Broadcast is true so that a toggle change is
                                                // visible beyond the sender, unlike the read-only
                                                // reports that pass false.
                                                ok(ctx, "Modded mobs inclusion set to " + enable, true);
                                                return 1;
                                            }
                                            if (category.equalsIgnoreCase("structures")) {
                                                RuntimeToggles.includeModdedStructures = enable;
                                                ok(ctx, "Modded structures inclusion set to " + enable, true);
                                                return 1;
                                            }
                                            // An unknown category leaves both toggles as they were
                                            // and returns 0, so the command counts as failed.
                                            ctx.getSource().sendFailure(Component.literal("Unknown category: " + category));
                                            return 0;
                                        }))))
                .then(Commands.literal("status").executes(ctx -> {
                    ok(ctx, "Modded mobs: " + RuntimeToggles.includeModdedMobs + ", structures: "
                            + RuntimeToggles.includeModdedStructures, false);
                    return 1;
                }))
                .then(Commands.literal("reload").requires(Compat.gamemaster()).executes(ctx -> {
                    // Runs the config reload first and the toggle, cache and sync steps
                    // afterwards, so those later steps run against the freshly reloaded config
                    // rather than the old one.
                    String result = BountyCraftConfig.reload();
                    RuntimeToggles.initializeFromConfig();
                    RewardSpecs.clearCache();
                    // Settings are pushed only to players online at this moment. Each one gets its
                    // own Net.syncSettings call.
                    for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) Net.syncSettings(p);
                    ok(ctx, "BountyCraft config: " + result, true);
                    return 1;
                }))
                .then(debug()));
    }

    /**
     * Builds one multi-line read-only report with one group of settings per line and no trailing
     * newline after the last line, then always returns 1.
     */
    private static int weights(CommandContext<CommandSourceStack> ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("QuestType Weights - Kill:").append(BountyCraftConfig.QUEST_WEIGHT_KILL_MOBS.get())
                .append(" Boss:").append(BountyCraftConfig.QUEST_WEIGHT_BOSS_HUNT.get())
                .append(" Structure:").append(BountyCraftConfig.QUEST_WEIGHT_CLEAR_STRUCTURE.get()).append('\n');
        sb.append("Source Weights - Vanilla:").append(BountyCraftConfig.SOURCE_WEIGHT_VANILLA.get())
                .append(" Modded:").append(BountyCraftConfig.SOURCE_WEIGHT_MODDED.get())
                .append(" Custom:").append(BountyCraftConfig.SOURCE_WEIGHT_CUSTOM.get()).append('\n');
        sb.append("Custom Bounties - includeAll:").append(BountyCraftConfig.INCLUDE_ALL_CUSTOM_BOUNTIES.get())
                .append(" maxPerDay:").append(BountyCraftConfig.CUSTOM_BOUNTY_MAX_PER_DAY.get()).append('\n');
        sb.append("Structure Weights:");
        List<? extends String> structWeights = BountyCraftConfig.STRUCTURE_WEIGHTS.get();
        // An empty structure weight list prints " (none)" so the line never ends bare after the
        // colon.
        if (!structWeights.isEmpty()) {
            for (String line : structWeights) sb.append(' ').append(line);
        } else {
            sb.append(" (none)");
        }
        sb.append('\n');
        sb.append("Caps - Kill:").append(BountyCraftConfig.QUEST_CAP_KILL_MOBS.get())
                .append(" Boss:").append(BountyCraftConfig.QUEST_CAP_BOSS_HUNT.get())
                .append(" Structure:").append(BountyCraftConfig.QUEST_CAP_CLEAR_STRUCTURE.get()).append('\n');
        sb.append("Client Sync Enabled: ").append(BountyCraftConfig.SYNC_WEIGHTS_TO_CLIENTS.get()).append('\n');
        // Each difficulty is printed as min-max, so a very-easy range of 2 to 4 appears as
        // "VE=2-4".
        sb.append("Kill Quest Ranges: VE=").append(BountyCraftConfig.KILL_COUNT_VERY_EASY_MIN.get()).append('-').append(BountyCraftConfig.KILL_COUNT_VERY_EASY_MAX.get())
                .append(" E=").append(BountyCraftConfig.KILL_COUNT_EASY_MIN.get()).append('-').append(BountyCraftConfig.KILL_COUNT_EASY_MAX.get())
                .append(" M=").append(BountyCraftConfig.KILL_COUNT_MEDIUM_MIN.get()).append('-').append(BountyCraftConfig.KILL_COUNT_MEDIUM_MAX.get())
                .append(" H=").append(BountyCraftConfig.KILL_COUNT_HARD_MIN.get()).append('-').append(BountyCraftConfig.KILL_COUNT_HARD_MAX.get())
                .append(" VH=").append(BountyCraftConfig.KILL_COUNT_VERY_HARD_MIN.get()).append('-').append(BountyCraftConfig.KILL_COUNT_VERY_HARD_MAX.get()).append('\n');
        sb.append("Boss Scaling - Size:").append(BountyCraftConfig.BOSS_SIZE_SCALE.get())
                .append(" HealthMult:").append(BountyCraftConfig.BOSS_HEALTH_MULTIPLIER.get())
                .append(" DamageMult:").append(BountyCraftConfig.BOSS_DAMAGE_MULTIPLIER.get()).append('\n');
        sb.append("Runtime Toggles - Modded Mobs:").append(RuntimeToggles.includeModdedMobs)
                .append(" Modded Structures:").append(RuntimeToggles.includeModdedStructures);
        ok(ctx, sb.toString(), false);
        return 1;
    }

    /**
     * Every debug subcommand acts on a player named by argument, except "bosses" and "rewardspec".
     * The subtree is attached last in register.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> debug() {
        return Commands.literal("debug").requires(Compat.gamemaster())
                .then(Commands.literal("pool").then(player().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    // The "pool" subcommand reads the stored daily list directly, while "request"
                    // prints whatever ServerActions.requestDailyQuests returns under the same
                    // "pool" label.
                    return list(ctx, "pool", PlayerBountyData.of(p).getCurrentDailyQuests());
                })))
                .then(Commands.literal("request").then(player().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    return list(ctx, "pool", ServerActions.requestDailyQuests(p));
                })))
                .then(Commands.literal("active").then(player().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    return list(ctx, "active", PlayerBountyData.of(p).getActiveBounties());
                })))
                .then(Commands.literal("accept").then(player().then(index().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    // For accept, the index addresses the daily quest list. For claim, remove and
                    // track, it addresses the active list. An index past the end gives null, and
                    // the && short-circuit then skips the ServerActions call and reports false.
                    Bounty b = at(PlayerBountyData.of(p).getCurrentDailyQuests(), ctx);
                    return result(ctx, "accept", b != null && ServerActions.accept(p, b.getId()));
                }))))
                .then(Commands.literal("claim").then(player().then(index().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    Bounty b = at(PlayerBountyData.of(p).getActiveBounties(), ctx);
                    return result(ctx, "claim", b != null && ServerActions.claim(p, b.getId()));
                }))))
                .then(Commands.literal("remove").then(player().then(index().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    Bounty b = at(PlayerBountyData.of(p).getActiveBounties(), ctx);
                    return result(ctx, "remove", b != null && ServerActions.remove(p, b.getId()));
                }))))
                .then(Commands.literal("track").then(player().then(index().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    Bounty b = at(PlayerBountyData.of(p).getActiveBounties(), ctx);
                    // Success for track depends only on the index being in range, because the
                    // value of setTracked is not inspected.
                    if (b == null) return result(ctx, "track", false);
                    ServerActions.setTracked(p, b.getId());
                    return result(ctx, "track", true);
                }))))
                .then(Commands.literal("refresh").then(player().executes(ctx -> result(ctx, "refresh",
                        ServerActions.refresh(EntityArgument.getPlayer(ctx, "player"))))))
                .then(Commands.literal("dawn").then(player().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    // Passes the current game time and a day number computed by integer division.
                    // A dayTime worth two and a half days of ticks therefore yields day 2.
                    RefreshSystem.refreshBounties(p, PlayerBountyData.of(p), p.level().getGameTime(),
                            Compat.dayTime(p.level()) / RefreshSystem.TICKS_PER_DAY);
                    return result(ctx, "dawn", true);
                })))
                .then(Commands.literal("give").then(player().then(Commands.argument("type", StringArgumentType.word())
                        .then(Commands.argument("target", StringArgumentType.greedyString())
                                .executes(BountyCommands::give)))))
                .then(Commands.literal("bosses").executes(BountyCommands::bosses))
                // Lists server-to-client payload types the player's connection cannot receive.
                .then(Commands.literal("netcheck").then(player().executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    List<String> missing = new ArrayList<>();
                    // Collects the id of each server-to-client payload type that Platform reports
                    // the player's connection cannot take.
                    for (var e : Payloads.SERVER_TO_CLIENT) {
                        if (!Platform.get().canSend(p, e.type())) missing.add(e.type().id().toString());
                    }
                    ok(ctx, "netcheck s2c=" + Payloads.SERVER_TO_CLIENT.size()
                            + " c2s=" + Payloads.CLIENT_TO_SERVER.size()
                            + " missing=" + (missing.isEmpty() ? "none" : String.join(",", missing)), false);
                    // Returns 1 only when no payload type is missing, so scripts can test the
                    // command result.
                    return missing.isEmpty() ? 1 : 0;
                })))
                .then(Commands.literal("rewardspec")
                        .then(Commands.argument("spec", StringArgumentType.greedyString()).executes(ctx -> {
                            // A null entry means the spec could not be parsed, and the command
                            // reports false.
                            RewardSpecs.Entry e = RewardSpecs.parse(StringArgumentType.getString(ctx, "spec"), true);
                            if (e == null) return result(ctx, "rewardspec", false);
                            // The sample stack is created at the entry's minimum count. An empty
                            // stack makes the command return 0 even though the spec parsed.
                            ItemStack st = RewardSpecs.create(e, e.min());
                            ok(ctx, "rewardspec " + describe(st) + " weight=" + e.weight() + " range="
                                    + e.min() + "-" + e.max(), false);
                            return st.isEmpty() ? 0 : 1;
                        })))
                .then(Commands.literal("legacy").then(player().executes(BountyCommands::legacy)));
    }

    /**
     * Returns a new argument builder on every call, because Brigadier builders are mutable and
     * each branch chains its own children onto it.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> player() {
        return Commands.argument("player", EntityArgument.player());
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Integer> index() {
        // The minimum of 0 makes Brigadier reject negative indexes at parse time, so the at method
        // only has to check the upper bound.
        return Commands.argument("index", IntegerArgumentType.integer(0));
    }

    private static Bounty at(List<Bounty> list, CommandContext<CommandSourceStack> ctx) {
        int i = IntegerArgumentType.getInteger(ctx, "index");
        // An index equal to or beyond the size returns null. For example, index 3 on a three-entry
        // list gives null.
        return i < list.size() ? list.get(i) : null;
    }

    /**
     * Prints a line such as "claim -> false" and returns 1 or 0, so the command result mirrors
     * success.
     */
    private static int result(CommandContext<CommandSourceStack> ctx, String what, boolean success) {
        ok(ctx, what + " -> " + success, false);
        return success ? 1 : 0;
    }

    /**
     * Prints one line per bounty, prefixed "#i" with the same index that accept, claim, remove and
     * track take. Optional flags and locations are appended only when set. The command result is
     * the list size.
     */
    private static int list(CommandContext<CommandSourceStack> ctx, String label, List<Bounty> bounties) {
        StringBuilder sb = new StringBuilder(label).append(" size=").append(bounties.size());
        for (int i = 0; i < bounties.size(); i++) {
            Bounty b = bounties.get(i);
            sb.append("\n#").append(i).append(' ').append(b.getType()).append(' ').append(Ids.id(b.getTargetEntity()))
                    .append(' ').append(b.getCurrentProgress()).append('/').append(b.getTargetCount())
                    .append(b.isCompleted() ? " completed" : "").append(b.isTracked() ? " tracked" : "")
                    .append(b.isBossSpawned() ? " bossSpawned" : "")
                    .append(b.getStructureType() != null ? " structure=" + b.getStructureType().replace(' ', '_') : "")
                    .append(b.getBossLocation() != null ? " boss@" + pos(b.getBossLocation()) : "")
                    .append(b.getStructureLocation() != null ? " struct@" + pos(b.getStructureLocation()) : "")
                    .append(" em=").append(b.getReward().getEmeralds()).append(" items=")
                    .append(b.getReward().getItems().size()).append(" id=").append(b.getId());
        }
        ok(ctx, sb.toString(), false);
        return bounties.size();
    }

    /**
     * Formats a block position as "x,y,z" with no spaces, matching the space-separated fields
     * around it.
     */
    private static String pos(BlockPos p) {
        return p.getX() + "," + p.getY() + "," + p.getZ();
    }

    private static int give(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
        String type = StringArgumentType.getString(ctx, "type");
        // The target text is trimmed and split on runs of whitespace. When there is more than one
        // word, the last word is parsed as the count and the rest is rejoined with single spaces:
        // "zombie 5" gives target "zombie" and count 5, "ancient city 2" gives "ancient city" and
        // 2, and plain "zombie" gives count 1. If the last word is not a number, Integer.parseInt
        // throws NumberFormatException.
        String[] words = StringArgumentType.getString(ctx, "target").trim().split("\\s+");
        int count = words.length > 1 ? Integer.parseInt(words[words.length - 1]) : 1;
        String target = words.length > 1 ? String.join(" ", Arrays.copyOf(words, words.length - 1)) : words[0];
        // Copies the List.of result into an ArrayList so that the reward holds a modifiable list.
        // Every given bounty gets this same fixed reward.
        List<ItemStack> items = new ArrayList<>(List.of(new ItemStack(Items.IRON_INGOT, 3)));
        BountyReward reward = new BountyReward(5, items);
        Bounty b;
        switch (type) {
            case "kill", "boss" -> {
                EntityType<?> et = Ids.entity(target).orElse(null);
                // An id that Ids.entity cannot resolve stops the command before any bounty is
                // built and returns 0.
                if (et == null) return result(ctx, "give unknown entity " + target, false);
                boolean boss = type.equals("boss");
                // A boss bounty always targets one entity and ignores the parsed count. A kill
                // bounty uses the count.
                Bounty nb = new Bounty(UUID.randomUUID(), boss ? BountyType.BOSS_HUNT : BountyType.KILL_MOBS,
                        et, boss ? 1 : count, reward);
                nb.setDifficulty(MobDifficulty.HARD);
                nb.setAcceptOrigin(p.blockPosition());
                // The boss location is placed 60 blocks along positive X from where the player
                // stands.
                if (boss) nb.setBossLocation(p.blockPosition().offset(60, 0, 0));
                b = nb;
            }
            case "explore", "clear" -> {
                // A clear bounty targets Mobs.PILLAGER and an explore bounty targets Mobs.PLAYER.
                // Both take the parsed count and store the whole target text as the structure
                // type.
                Bounty nb = new Bounty(UUID.randomUUID(), type.equals("clear") ? BountyType.CLEAR_STRUCTURE
                        : BountyType.EXPLORE_STRUCTURE,
                        type.equals("clear") ? Mobs.PILLAGER : Mobs.PLAYER, count, reward);
                nb.setStructureType(target);
                b = nb;
            }
            default -> {
                return result(ctx, "give unknown type " + type, false);
            }
        }
        // The client is synced only when addBounty accepted the bounty, and that same boolean
        // becomes the command result.
        boolean added = PlayerBountyData.of(p).addBounty(b);
        if (added) Net.syncBounties(p);
        return result(ctx, "give " + type + " " + target, added);
    }

    /**
     * Scans every entity in every loaded level and reports those whose MobData is present with the
     * boss flag set. The command result is the number of bosses found.
     */
    private static int bosses(CommandContext<CommandSourceStack> ctx) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (ServerLevel level : ctx.getSource().getServer().getAllLevels()) {
            for (Entity e : level.getAllEntities()) {
                MobData d = MobData.peek(e);
                if (d != null && d.boss && e instanceof LivingEntity le) {
                    n++;
                    AttributeInstance scale = le.getAttribute(Attributes.SCALE);
                    // Shows "none" when the entity has no scale attribute instance, instead of
                    // dereferencing null.
                    Object shown = scale == null ? "none" : scale.getValue();
                    sb.append("\nboss ").append(Ids.id(le.getType())).append(" bounty=").append(d.bountyId)
                            .append(" hp=").append((int) le.getHealth()).append('/').append((int) le.getMaxHealth())
                            .append(" scale=").append(shown).append(" box=")
                            .append(String.format(Locale.ROOT, "%.2fx%.2f", le.getBbWidth(), le.getBbHeight()))
                            .append(" at=").append(pos(le.blockPosition()))
                            .append(" name=").append(le.getName().getString().replace(' ', '_'));
                    // Target, sight line, navigation state and the block at eye level of the boss.
                    if (le instanceof Mob mob) {
                        LivingEntity t = mob.getTarget();
                        sb.append(" target=").append(t == null ? "none" : t.getName().getString().replace(' ', '_'))
                                .append(" aggressive=").append(mob.isAggressive())
                                .append(" using=").append(mob.isUsingItem())
                                .append(" hand=").append(mob.getMainHandItem().getItem().toString())
                                .append(" nav=").append(mob.getNavigation().isDone() ? "idle" : "moving");
                        // Distance, with one decimal place, and line of sight are printed only
                        // when the mob has a target.
                        if (t != null) {
                            sb.append(" dist=").append(String.format(Locale.ROOT, "%.1f", mob.distanceTo(t)))
                                    .append(" los=").append(mob.hasLineOfSight(t));
                        }
                        // Takes the block at the boss's eye height and reports it as "air" or by
                        // block name.
                        BlockPos eye = BlockPos.containing(le.getX(), le.getEyeY(), le.getZ());
                        sb.append(" eyeIn=").append(level.getBlockState(eye).isAir() ? "air"
                                : level.getBlockState(eye).getBlock().toString());
                    }
                }
            }
        }
        // The header "bosses=n" comes first, and the per-boss lines follow it, each starting with
        // a newline.
        ok(ctx, "bosses=" + n + sb, false);
        return n;
    }

    /** Feeds an old-format bounty NBT to the player data load path and reports what was read. */
    private static int legacy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The player argument supplies only the level's registry access. Loading happens into a
        // fresh PlayerBountyData, so the player's own bounty data is not touched.
        ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
        CompoundTag book = new CompoundTag(); // old shape: "tag", not "components"
        book.putString("id", "minecraft:enchanted_book");
        book.putByte("Count", (byte) 1);
        CompoundTag bookTag = new CompoundTag();
        // The book's enchantments are stored as a list of id and level compounds under
        // StoredEnchantments, inside the "tag" compound.
        ListTag stored = new ListTag();
        CompoundTag ench = new CompoundTag();
        ench.putString("id", "minecraft:sharpness");
        ench.putShort("lvl", (short) 5);
        stored.add(ench);
        bookTag.put("StoredEnchantments", stored);
        book.put("tag", bookTag);
        CompoundTag iron = new CompoundTag(); // item without a tag, in the same list
        iron.putString("id", "minecraft:iron_ingot");
        iron.putByte("Count", (byte) 7);
        ListTag items = new ListTag();
        items.add(book);
        items.add(iron);
        // The reward compound sets emeralds to 4 and lists both items, the book first and the iron
        // ingot second.
        CompoundTag reward = new CompoundTag();
        reward.putInt("emeralds", 4);
        reward.put("items", items);
        // The bounty is a kill quest for three zombies with progress 1. Its id is written through
        // the Nbt helper rather than directly on the tag.
        CompoundTag bounty = new CompoundTag();
        Nbt.putUUID(bounty, "id", UUID.randomUUID());
        bounty.putString("type", "KILL_MOBS");
        bounty.putString("targetEntity", "minecraft:zombie");
        bounty.putInt("targetCount", 3);
        bounty.putInt("currentProgress", 1);
        bounty.put("reward", reward);
        ListTag bounties = new ListTag();
        bounties.add(bounty);
        // This top-level compound is the one that deserializeNBT receives, with the bounties list
        // and a claimed total of 12.
        CompoundTag cap = new CompoundTag();
        cap.put("bounties", bounties);
        cap.putInt("totalClaimedCount", 12);
        PlayerBountyData scratch = new PlayerBountyData();
        // Passes LegacyItems.MC_1_20_1 together with the level's registries, so the load path is
        // told which item format to expect.
        scratch.deserializeNBT(cap, p.level().registryAccess(), LegacyItems.MC_1_20_1);
        // If every field is read back, the report reads "bounties=1 claimed=12 progress=1/3"
        // followed by two item entries.
        StringBuilder sb = new StringBuilder("legacy bounties=").append(scratch.getActiveBounties().size())
                .append(" claimed=").append(scratch.getTotalClaimedCount());
        for (Bounty b : scratch.getActiveBounties()) {
            sb.append(" progress=").append(b.getCurrentProgress()).append('/').append(b.getTargetCount());
            for (var st : b.getReward().getItems()) sb.append(" item=").append(describe(st));
        }
        ok(ctx, sb.toString(), false);
        // Returns the number of bounties that loaded, so 0 shows that the bounty was dropped.
        return scratch.getActiveBounties().size();
    }

    /**
     * Encodes the stack with ItemStack.CODEC into NBT using a serialization context from
     * BountyCraft.registries(). Spaces are replaced so that the result is a single token, for
     * example "7x{...}". An encoding failure shows as "?", and an empty stack is reported as
     * "EMPTY" without being encoded.
     */
    private static String describe(ItemStack st) {
        if (st.isEmpty()) return "EMPTY";
        String components = ItemStack.CODEC.encodeStart(
                BountyCraft.registries().createSerializationContext(NbtOps.INSTANCE), st)
                .result().map(Object::toString).orElse("?");
        return st.getCount() + "x" + components.replace(' ', '_');
    }

    /**
     * Wraps every message in a literal component supplier. Passing true for broadcast also sends
     * the feedback to other operators, subject to the server's command feedback settings.
     */
    private static void ok(CommandContext<CommandSourceStack> ctx, String message, boolean broadcast) {
        ctx.getSource().sendSuccess(() -> Component.literal(message), broadcast);
    }
}
