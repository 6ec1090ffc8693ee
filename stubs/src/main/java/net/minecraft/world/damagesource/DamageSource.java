// Stand-in for the game's damage source: its type, the direct entity and the responsible one.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * isFire looks for "fire" in the type id, where the game uses a damage type tag.
 */
public class DamageSource {
    private final DamageType type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageType type() { return type; }
    public Entity getEntity() { return causing; }
    public boolean is(TagKey<DamageType> tag) { return type.tags().contains(tag); }
    public boolean isFire() { return type.id().contains("fire"); }

    @Override public String toString() { return "DamageSource(" + type.id() + ")"; }
}
