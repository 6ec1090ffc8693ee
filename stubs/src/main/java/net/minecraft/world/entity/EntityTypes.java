// Stand-in for the game's vanilla entity types, registered when this class loads.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;

/**
 * Many mobs share generic classes such as Animal and Monster, where the game gives most their own
 * class, and health and attack damage are fixed per type rather than drawn from the game's
 * attribute tables.
 */
public final class EntityTypes {
    public static final EntityType<Animal> PIG = register("pig", Animal::new, MobCategory.CREATURE, 0.9f, 0.9f, 10, -1);
    public static final EntityType<Animal> COW = register("cow", Animal::new, MobCategory.CREATURE, 0.9f, 1.4f, 10, -1);
    public static final EntityType<Animal> SHEEP = register("sheep", Animal::new, MobCategory.CREATURE, 0.9f, 1.3f, 8, -1);
    public static final EntityType<Animal> CHICKEN = register("chicken", Animal::new, MobCategory.CREATURE, 0.4f, 0.7f, 4, -1);
    public static final EntityType<Animal> RABBIT = register("rabbit", Animal::new, MobCategory.CREATURE, 0.4f, 0.5f, 3, -1);
    /**
     * Horses and donkeys get a fixed 20 health, where the game rolls each one's health at spawn.
     */
    public static final EntityType<Animal> HORSE = register("horse", Animal::new, MobCategory.CREATURE, 1.4f, 1.6f, 20, -1);
    public static final EntityType<Animal> DONKEY = register("donkey", Animal::new, MobCategory.CREATURE, 1.4f, 1.5f, 20, -1);
    public static final EntityType<Animal> MOOSHROOM = register("mooshroom", Animal::new, MobCategory.CREATURE, 0.9f, 1.4f, 10, -1);
    public static final EntityType<Animal> WOLF = register("wolf", Animal::new, MobCategory.CREATURE, 0.6f, 0.85f, 8, 4);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 3);
    public static final EntityType<AbstractSkeleton> SKELETON = register("skeleton", AbstractSkeleton::new, MobCategory.MONSTER, 0.6f, 1.99f, 20, 2);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, MobCategory.MONSTER, 1.4f, 0.9f, 16, 2);
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 3);
    public static final EntityType<AbstractSkeleton> STRAY = register("stray", AbstractSkeleton::new, MobCategory.MONSTER, 0.6f, 1.99f, 20, 2);
    public static final EntityType<Drowned> DROWNED = register("drowned", Drowned::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 3);
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Monster::new, MobCategory.MONSTER, 0.7f, 0.5f, 12, 2);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, MobCategory.MONSTER, 0.52f, 0.52f, 1, 0);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, MobCategory.MONSTER, 0.6f, 1.7f, 20, -1);
    public static final EntityType<Witch> WITCH = register("witch", Witch::new, MobCategory.MONSTER, 0.6f, 1.95f, 26, -1);
    public static final EntityType<Pillager> PILLAGER = register("pillager", Pillager::new, MobCategory.MONSTER, 0.6f, 1.95f, 24, 5);
    public static final EntityType<Monster> VINDICATOR = register("vindicator", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 24, 5);
    public static final EntityType<Monster> EVOKER = register("evoker", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 24, -1);
    public static final EntityType<Monster> RAVAGER = register("ravager", Monster::new, MobCategory.MONSTER, 1.95f, 2.2f, 100, 12);
    public static final EntityType<Monster> BLAZE = register("blaze", Monster::new, MobCategory.MONSTER, 0.6f, 1.8f, 20, 6);
    public static final EntityType<Piglin> PIGLIN = register("piglin", Piglin::new, MobCategory.MONSTER, 0.6f, 1.95f, 16, 5);
    public static final EntityType<Hoglin> HOGLIN = register("hoglin", Hoglin::new, MobCategory.MONSTER, 1.4f, 1.4f, 40, 6);
    public static final EntityType<AbstractSkeleton> WITHER_SKELETON = register("wither_skeleton", AbstractSkeleton::new, MobCategory.MONSTER, 0.7f, 2.4f, 20, 4);
    public static final EntityType<Monster> ENDERMAN = register("enderman", Monster::new, MobCategory.MONSTER, 0.6f, 2.9f, 40, 7);
    public static final EntityType<Monster> GUARDIAN = register("guardian", Monster::new, MobCategory.MONSTER, 0.85f, 0.85f, 30, 6);
    public static final EntityType<Monster> ELDER_GUARDIAN = register("elder_guardian", Monster::new, MobCategory.MONSTER, 2.0f, 2.0f, 80, 8);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.MISC, 0.6f, 1.95f, 20, -1);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6f, 1.8f, 20, 1);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, 0, -1);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5f, 0.5f, 0, -1);
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = register("splash_potion", ThrownSplashPotion::new, MobCategory.MISC, 0.25f, 0.25f, 0, -1);

    private EntityTypes() {}

    /** Registers a type; also how a test registers a modded one. */
    public static <T extends Entity> EntityType<T> register(String id, EntityType.EntityFactory<T> factory, MobCategory category,
            float width, float height, double maxHealth, double attackDamage) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.parse(id), new EntityType<>(factory, category, width, height, maxHealth, attackDamage));
    }
}
