// Stand-in for the game's entity size.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/**
 * Lacks the eye height and fixed flag of the game's record.
 */
public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height);
    }

    public EntityDimensions scale(float f) {
        return new EntityDimensions(width * f, height * f);
    }

    public AABB makeBoundingBox(double x, double y, double z) {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }
}
