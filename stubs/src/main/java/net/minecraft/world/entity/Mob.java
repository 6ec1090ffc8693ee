// Stand-in for the game's mob: goal and target selectors that run each tick, a target, navigation and look
// control that record what they are asked, and persistence.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {}

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isAggressive() { return aggressive; }

    /** A melee hit on the target with this mob's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        var damage = getAttribute(Attributes.ATTACK_DAMAGE);
        // Only damage is dealt here; the game's mob melee hit also applies knockback.
        return damage != null && target.hurtServer(level, damageSources().mobAttack(this), (float) damage.getValue());
    }

    @Override
    public void tick() {
        super.tick();
        if (target != null && !target.isAlive()) target = null;
        if (!level().isClientSide() && isAlive()) {
            targetSelector.tick();
            goalSelector.tick();
            // Set from having a target in this stub; in the game, attack goals set this flag
            // themselves.
            aggressive = target != null;
        }
    }
}
