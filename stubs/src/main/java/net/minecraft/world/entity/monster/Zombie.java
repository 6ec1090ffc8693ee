// Stand-in for the game's zombie (and husk): melee, burns by day unless a husk.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean burnsInDaylight() { return getType() != EntityTypes.HUSK; }
}
