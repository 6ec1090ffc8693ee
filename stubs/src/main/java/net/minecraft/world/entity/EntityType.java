// Stand-in for the game's entity types: id (through the registry), category, size, base attributes and a factory.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    /** Base max health and attack damage; a negative attack damage means the type has no such attribute. */
    final double maxHealth;
    final double attackDamage;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, double maxHealth, double attackDamage) {
        this.factory = factory;
        this.category = category;
        this.dimensions = EntityDimensions.scalable(width, height);
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }

    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
