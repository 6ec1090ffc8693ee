// Stand-in for the game's damage source factory.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * One shared instance with fixed types made here, where the game builds a DamageSources per level
 * from the damage type registry; of these types, only the explosion one carries a tag.
 */
public final class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();
    private static final DamageType GENERIC = type("generic");
    private static final DamageType MOB = type("mob_attack");
    private static final DamageType PLAYER = type("player_attack");
    private static final DamageType ARROW = type("arrow");
    private static final DamageType EXPLOSION = type("explosion", DamageTypeTags.IS_EXPLOSION);
    private static final DamageType ON_FIRE = type("on_fire");
    private static final DamageType MAGIC = type("magic");

    private DamageSources() {}

    @SafeVarargs
    private static DamageType type(String id, TagKey<DamageType>... tags) {
        return new DamageType(id, Set.of(tags));
    }

    public DamageSource generic() { return new DamageSource(GENERIC, null, null); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB, mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER, player, player); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource(ARROW, arrow, owner); }
    public DamageSource explosion(Entity direct, Entity causing) { return new DamageSource(EXPLOSION, direct, causing); }
    public DamageSource onFire() { return new DamageSource(ON_FIRE, null, null); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return new DamageSource(MAGIC, direct, causing); }
}
