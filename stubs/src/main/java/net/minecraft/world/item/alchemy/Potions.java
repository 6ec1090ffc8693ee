// Stand-in for the game's potion list.
package net.minecraft.world.item.alchemy;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class Potions {
    private static final Map<Identifier, Holder<Potion>> BY_ID = new LinkedHashMap<>();
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> HARMING = register("harming");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> SLOWNESS = register("slowness");
    public static final Holder<Potion> POISON = register("poison");
    public static final Holder<Potion> WEAKNESS = register("weakness");

    private Potions() {}

    private static Holder<Potion> register(String path) {
        Holder<Potion> h = Holder.direct(new Potion(Identifier.withDefaultNamespace(path)));
        BY_ID.put(h.value().id(), h);
        return h;
    }

    /**
     * Only the six potions registered above can be found.
     */
    public static Optional<Holder<Potion>> byId(Identifier id) {
        return Optional.ofNullable(BY_ID.get(id));
    }
}
