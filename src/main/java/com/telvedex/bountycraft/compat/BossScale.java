package com.telvedex.bountycraft.compat;

import com.telvedex.bountycraft.data.MobData;

import java.util.function.IntFunction;

import net.minecraft.world.entity.Entity;

/**
 * The scale of a boss entity. On the server it is read from the {@link MobData} attachment; on the
 * client it is read through a registered lookup, since the client has no {@code MobData} to peek.
 */
public final class BossScale {
    private BossScale() {}

    /**
     * Until a lookup is registered, every id answers null, so every entity on that side reads as
     * scale 0 (not a boss).
     */
    private static IntFunction<Float> clientLookup = id -> null;

    /** Register the client-side lookup by entity id. */
    public static void setClientLookup(IntFunction<Float> lookup) {
        clientLookup = lookup;
    }

    /** 0 = not a boss; otherwise the boss's scale. */
    public static float of(Entity entity) {
        if (entity.m_9236_() == null) return 0f;
        if (entity.m_9236_().m_5776_()) {
            Float scale = clientLookup.apply(entity.m_19879_());
            // A null from the lookup, meaning an id with no synced scale, maps to 0 just like a
            // non-boss.
            return scale == null ? 0f : scale;
        }
        var d = MobData.peek(entity);
        return d != null && d.boss ? d.scale : 0f;
    }
}
