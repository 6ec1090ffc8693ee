// Stand-in for the game's goal selector: goals by priority; a goal runs while it can, unless a more urgent
// running goal holds one of its flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoalSelector {
    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Wrapped> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void tick() {
        for (Wrapped w : goals) {
            if (w.running) {
                if (!w.goal.canContinueToUse() || blocked(w)) {
                    w.running = false;
                    w.goal.stop();
                }
            } else if (!blocked(w) && w.goal.canUse()) {
                w.running = true;
                w.goal.start();
            }
        }
        for (Wrapped w : goals) if (w.running) w.goal.tick();
    }

    private boolean blocked(Wrapped w) {
        for (Wrapped o : goals) {
            // Any more urgent running goal that shares a flag blocks here; the game also lets a
            // goal that is not interruptable keep its flags.
            if (o != w && o.running && o.priority < w.priority && !Collections.disjoint(o.goal.getFlags(), w.goal.getFlags())) return true;
        }
        return false;
    }
}
