// Stand-in for the game's slime: size sets its box and its health.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Slime extends Monster {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        setSize(2, true);
    }


    public void setSize(int size, boolean resetHealth) {
        // No clamping here, unlike the game, which keeps size from 1 to 127.
        this.size = size;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(size * size);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(size);
        refreshDimensions();
        if (resetHealth) setHealth(getMaxHealth());
    }

    @Override
    public EntityDimensions getDimensions() { return super.getDimensions().scale(size); }
}
