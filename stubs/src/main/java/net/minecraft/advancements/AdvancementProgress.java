// Stand-in for the game's progress of one player on one advancement.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    public boolean grant(String criterion) { return advancement.criteria().contains(criterion) && granted.add(criterion); }
    public Iterable<String> getCompletedCriteria() { return granted; }
    /**
     * Needs every criterion; the game needs only one per requirement group.
     */
    public boolean isDone() { return !advancement.criteria().isEmpty() && granted.containsAll(advancement.criteria()); }
}
