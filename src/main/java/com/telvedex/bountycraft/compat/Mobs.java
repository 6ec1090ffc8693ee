/*
 * Gives short aliases to vanilla entity types, grouped as animals, monsters, nether and end mobs,
 * water mobs and players, so other code can compare or pass a type without naming the full vanilla
 * constant each time. The fields are filled once, when the class is first loaded, by reading the
 * vanilla static constants, so they always hold the same instances the game registers. Because
 * every alias refers to that same object, identity comparison with ==, as well as equals, matches
 * an entity's type against them.
 */
package com.telvedex.bountycraft.compat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Creeper;

/**
 * Shorthand EntityType constants for vanilla mobs; modded mobs resolve by id.
 */
public final class Mobs {
    /**
     * Private so the class holds only constants and is never instantiated.
     */
    private Mobs() {}

    // Animals
    public static final EntityType<?> PIG = EntityTypes.PIG;
    public static final EntityType<?> COW = EntityTypes.COW;
    public static final EntityType<?> SHEEP = EntityTypes.SHEEP;
    public static final EntityType<?> CHICKEN = EntityTypes.CHICKEN;
    public static final EntityType<?> RABBIT = EntityTypes.RABBIT;
    public static final EntityType<?> HORSE = EntityTypes.HORSE;
    public static final EntityType<?> DONKEY = EntityTypes.DONKEY;
    public static final EntityType<?> MOOSHROOM = EntityTypes.MOOSHROOM;
    public static final EntityType<?> WOLF = EntityTypes.WOLF;

    // Monsters
    public static final EntityType<?> ZOMBIE = EntityTypes.ZOMBIE;
    public static final EntityType<?> SKELETON = EntityTypes.SKELETON;
    public static final EntityType<?> SPIDER = EntityTypes.SPIDER;
    public static final EntityType<?> HUSK = EntityTypes.HUSK;
    public static final EntityType<?> STRAY = EntityTypes.STRAY;
    public static final EntityType<?> DROWNED = EntityTypes.DROWNED;
    public static final EntityType<?> CAVE_SPIDER = EntityTypes.CAVE_SPIDER;
    public static final EntityType<?> SLIME = EntityTypes.SLIME;
    /**
     * Only this alias keeps its concrete type parameter, so code can create a Creeper from it
     * without casting; the others are wildcard-typed and serve only where any entity type is
     * accepted.
     */
    public static final EntityType<Creeper> CREEPER = EntityTypes.CREEPER;
    public static final EntityType<?> WITCH = EntityTypes.WITCH;
    public static final EntityType<?> PILLAGER = EntityTypes.PILLAGER;
    public static final EntityType<?> VINDICATOR = EntityTypes.VINDICATOR;
    public static final EntityType<?> EVOKER = EntityTypes.EVOKER;
    public static final EntityType<?> RAVAGER = EntityTypes.RAVAGER;

    // Nether / End
    public static final EntityType<?> BLAZE = EntityTypes.BLAZE;
    public static final EntityType<?> PIGLIN = EntityTypes.PIGLIN;
    public static final EntityType<?> HOGLIN = EntityTypes.HOGLIN;
    public static final EntityType<?> WITHER_SKELETON = EntityTypes.WITHER_SKELETON;
    public static final EntityType<?> ENDERMAN = EntityTypes.ENDERMAN;

    // Water
    public static final EntityType<?> GUARDIAN = EntityTypes.GUARDIAN;
    public static final EntityType<?> ELDER_GUARDIAN = EntityTypes.ELDER_GUARDIAN;

    // Players
    public static final EntityType<?> PLAYER = EntityTypes.PLAYER;
}
