// Stand-in for the game's navigation: records where the mob was asked to go; no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        // Always succeeds here; the game returns false when no path is found.
        return true;
    }

    public void stop() { target = null; }
    public boolean isDone() { return target == null || mob.position().distanceToSqr(target) < 1; }
    public Vec3 getTarget() { return target; }
}
