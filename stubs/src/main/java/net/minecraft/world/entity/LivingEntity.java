// Stand-in for the game's living entity: health, attributes, effects, hands, damage and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import standin.Hooks;

/**
 * Only five attributes are created from the type's values, with the same movement speed 0.25 and
 * follow range 16 for every type; the game sets these per type and adds many more, such as armor.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private float health;
    private boolean dead;
    protected boolean usingItem;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(Attributes.MAX_HEALTH, type.maxHealth, () -> setHealth(getHealth())));
        if (type.attackDamage >= 0) attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(Attributes.ATTACK_DAMAGE, type.attackDamage, () -> {}));
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED, 0.25, () -> {}));
        attributes.put(Attributes.FOLLOW_RANGE, new AttributeInstance(Attributes.FOLLOW_RANGE, 16, () -> {}));
        attributes.put(Attributes.SCALE, new AttributeInstance(Attributes.SCALE, 1, this::refreshDimensions));
        health = (float) type.maxHealth;
        refreshDimensions();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    @Override
    public EntityDimensions getDimensions() {
        AttributeInstance scale = attributes == null ? null : attributes.get(Attributes.SCALE);
        return scale == null ? super.getDimensions() : super.getDimensions().scale((float) scale.getValue());
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }

    @Override public boolean isAlive() { return !isRemoved() && health > 0; }

    /**
     * Replaces any instance of the same effect and always accepts it, where the game merges it
     * with the existing one and may refuse it.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public ItemStack getMainHandItem() { return mainHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public boolean isUsingItem() { return usingItem; }

    public boolean hasLineOfSight(Entity other) {
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || source.isFire() && hasEffect(MobEffects.FIRE_RESISTANCE);
    }

    /** The game's damage path: the loader may cancel it, then actuallyHurt applies it and the loader hears of it. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (dead || isRemoved() || isInvulnerableTo(source)) return false;
        if (!Hooks.current.allowDamage(this, source, amount)) return false;
        actuallyHurt(source, amount);
        Hooks.current.afterDamage(this, source, amount, false);
        if (health <= 0) die(source);
        return true;
    }

    /**
     * No armor, absorption or enchantment reduction applies, and there are no invulnerability
     * ticks between hits as in the game.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        setHealth(health - amount);
    }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        Hooks.current.death(this, source);
        onDeath();
    }

    /** What happens after death: mobs leave the level; players wait to respawn. */
    protected void onDeath() {
        // Removed at once, without the game's death animation delay or drops.
        discard();
    }

    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().generic(), Float.MAX_VALUE);
    }

    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) if (!it.next().tick()) it.remove();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Active effects are not saved, unlike the game.
        out.putFloat("Health", health);
        out.putDouble("MaxHealthBase", getAttribute(Attributes.MAX_HEALTH).getBaseValue());
        out.putDouble("ScaleBase", getAttribute(Attributes.SCALE).getBaseValue());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(in.getDoubleOr("MaxHealthBase", getMaxHealth()));
        getAttribute(Attributes.SCALE).setBaseValue(in.getDoubleOr("ScaleBase", 1));
        health = in.getFloatOr("Health", getMaxHealth());
    }
}
