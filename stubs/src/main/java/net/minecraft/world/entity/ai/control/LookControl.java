// Stand-in for the game's look control: records what the mob was asked to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookAt;

    public void setLookAt(Entity entity, float yMax, float xMax) { lookAt = entity; }
}
