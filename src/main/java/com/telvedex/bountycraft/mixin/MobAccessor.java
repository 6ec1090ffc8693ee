/*
 * Mixin generates the two getters from the named fields, so code can cast any Mob to this
 * interface to reach them.
 */
package com.telvedex.bountycraft.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a mob's goal and target selectors. */
@Mixin(Mob.class)
public interface MobAccessor {

    @Accessor("goalSelector")
    GoalSelector bountycraft$getGoalSelector();

    @Accessor("targetSelector")
    GoalSelector bountycraft$getTargetSelector();
}
