// Stand-in for Fabric API's sleep events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySleepEvents {
    /**
     * Bare listener list, without Fabric API's invoker().
     */
    public static final Event<StopSleeping> STOP_SLEEPING = new Event<>();

    private EntitySleepEvents() {}

    public interface StopSleeping { void onStopSleeping(LivingEntity entity, BlockPos sleepingPos); }
}
