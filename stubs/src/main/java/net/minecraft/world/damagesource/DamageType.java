// Stand-in for the game's damage type: an id and its tags.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;

public record DamageType(String id, Set<TagKey<DamageType>> tags) {
}
