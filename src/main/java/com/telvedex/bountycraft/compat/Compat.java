/*
 * Static helpers over the game API that cover reaching a player's level and server, action-bar
 * messages, reading the spawn point and clock, creating and placing entities, server-side damage,
 * changing the scale attribute, the gamemaster permission check, resolving enchantments and
 * building splash-potion projectiles. None of the methods keep state between calls. Enchantment
 * resolution relies on the registry access returned by BountyCraft.registries(), and enchant goes
 * through enchantment, so both fail in the same way when the registry or key is absent.
 */
package com.telvedex.bountycraft.compat;

import com.telvedex.bountycraft.BountyCraft;

import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/**
 * Thin wrappers around the vanilla API calls the mod uses, so they all go through one place.
 */
public final class Compat {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private Compat() {}

    public static ServerLevel level(ServerPlayer player) {
        return player.level();
    }

    public static MinecraftServer server(ServerPlayer player) {
        // Reached through the player's level, so the result is whatever that level reports as its
        // server.
        return level(player).getServer();
    }

    // Shows the message in the action bar rather than in chat
    public static void overlay(ServerPlayer player, Component message) {
        player.sendOverlayMessage(message);
    }

    public static BlockPos sharedSpawn(ServerLevel level) {
        // Only the position of the level's respawn data is returned; any angle stored with it is
        // dropped.
        return level.getRespawnData().pos();
    }

    public static long dayTime(Level level) {
        return level.getOverworldClockTime();
    }

    public static boolean isDay(Level level) {
        return level.isBrightOutside();
    }


    // Creates the entity with EVENT as its spawn reason
    public static <T extends Entity> T create(EntityType<T> type, ServerLevel level) {
        // Vanilla create can return null when the type cannot be built in this level, so callers
        // have to check the result.
        return type.create(level, EntitySpawnReason.EVENT);
    }

    // Moves the entity to the position with zero rotation
    public static void moveTo(Entity entity, double x, double y, double z) {
        // Yaw and pitch are both set to zero, so any facing the entity had before the move is
        // lost.
        entity.snapTo(x, y, z, 0F, 0F);
    }

    // Only deals damage on the server side
    public static void hurt(LivingEntity target, DamageSource source, float amount) {
        // On a client-side level nothing happens and no error is raised, so calling this from
        // client code silently deals no damage.
        if (target.level() instanceof ServerLevel server) {
            target.hurtServer(server, source, amount);
        }
    }

    public static void setScale(LivingEntity entity, float scale) {
        // Entities without the scale attribute give null here, and the call then does nothing.
        AttributeInstance attribute = entity.getAttribute(Attributes.SCALE);
        if (attribute != null) {
            // Only the base value changes, so existing attribute modifiers still apply on top of
            // it; for example, 2.0 doubles the unmodified size.
            attribute.setBaseValue(scale);
        }
    }

    public static Predicate<CommandSourceStack> gamemaster() {
        // The predicate accepts only command sources that hold the gamemaster permission level.
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);
    }

    // Registry-object lookup -> Holder
    public static Holder<Enchantment> enchantment(ResourceKey<Enchantment> id) {
        // Both lookups throw rather than return empty, so an unregistered key surfaces as an
        // exception to the caller.
        return BountyCraft.registries()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(id);
    }

    public static void enchant(ItemStack stack, ResourceKey<Enchantment> id, int level) {
        stack.enchant(enchantment(id), level);
    }

    public static Projectile splashPotion(LivingEntity shooter, Holder<Potion> potion) {
        // The item stack carries the given potion as its contents, and the thrown entity later
        // applies those contents.
        var stack = PotionContents.createItemStack(Items.SPLASH_POTION, potion);
        // The projectile is only constructed here, in the shooter's level with the shooter as
        // owner; it is not aimed or spawned, so the caller must set its motion and add it to the
        // level.
        return new ThrownSplashPotion(shooter.level(), shooter, stack);
    }

}
