// Stand-in for the game's status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Direct holders, not registry references as in the game.
 */
public final class MobEffects {
    public static final Holder<MobEffect> FIRE_RESISTANCE = Holder.direct(new MobEffect("fire_resistance"));
    public static final Holder<MobEffect> WATER_BREATHING = Holder.direct(new MobEffect("water_breathing"));
    public static final Holder<MobEffect> SLOWNESS = Holder.direct(new MobEffect("slowness"));
    public static final Holder<MobEffect> INSTANT_DAMAGE = Holder.direct(new MobEffect("instant_damage"));

    private MobEffects() {}
}
