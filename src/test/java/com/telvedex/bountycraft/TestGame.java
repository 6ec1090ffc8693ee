package com.telvedex.bountycraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.telvedex.bountycraft.boss.BossMobSpawner;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.player.PlayerBountyData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import standin.GameSession;

/**
 * Starts the game the way the launcher does - the loader boots the mod from its metadata, the
 * server starts on a fresh world folder and Dev joins as an operator - for one test.
 */
public final class TestGame {
    /** The loader the tests run under: -Dbountycraft.loader=fabric (the default) or neoforge. */
    public static final String LOADER = System.getProperty("bountycraft.loader", "fabric");
    public final GameSession session;
    public ServerPlayer dev;

    private TestGame(GameSession session) {
        this.session = session;
    }

    public static TestGame start(Path dir, String loader, boolean client) {
        TestGame game = new TestGame(new GameSession(loader, dir, "world", client));
        game.dev = game.session.join("Dev", true, client);
        return game;
    }

    /** The loader under test, server side only. */
    public static TestGame start(Path dir) {
        return start(dir, LOADER, false);
    }

    /** Writes the config file before the start, so the mod reads it on init. */
    public static void writeConfig(Path dir, String toml) {
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/bountycraft-common.toml"), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs a command as Dev and returns what Dev was told while it ran. */
    public String run(String line) {
        int before = dev.getSystemMessages().size();
        session.command(dev, line);
        List<Component> all = dev.getSystemMessages();
        StringBuilder sb = new StringBuilder();
        for (Component c : all.subList(before, all.size())) sb.append(c.getString()).append('\n');
        return sb.toString();
    }

    /** Gives Dev a bounty with the debug command and returns it. */
    public Bounty give(String what) {
        run("/bountycraft debug give Dev " + what);
        List<Bounty> active = PlayerBountyData.of(dev).getActiveBounties();
        return active.get(active.size() - 1);
    }

    /** Walks Dev to the bounty's boss location and lets a second pass, so the boss appears; returns it. */
    public LivingEntity approach(Bounty boss) {
        dev.teleportTo(boss.getBossLocation().getX(), boss.getBossLocation().getY(), boss.getBossLocation().getZ());
        tick(20);
        return BossMobSpawner.findExistingBoss(dev, boss);
    }

    /** Dev kills the entity with a melee hit. */
    public void kill(LivingEntity e) {
        e.hurtServer((ServerLevel) e.level(), dev.damageSources().playerAttack(dev), 1000);
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        return session.spawn(type, dev.level(), x, Level.GROUND_TOP + 1, z);
    }

    public void tick(int n) {
        session.tick(n);
    }

    /** Everything Dev was told so far, one message a line. */
    public String chat() {
        StringBuilder sb = new StringBuilder();
        for (Component c : dev.getSystemMessages()) sb.append(c.getString()).append('\n');
        return sb.toString();
    }
}
