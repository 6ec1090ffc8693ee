// Stand-in for the game's set of item components given to a stack, with its NBT form {"minecraft:x":value,...}.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /**
     * Holds only set values; the game's patch can also mark a component removed, written as a key
     * prefixed with '!', which load here rejects as unknown.
     */
    private final Map<DataComponentType<?>, Object> values;

    public DataComponentPatch(Map<DataComponentType<?>, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<DataComponentType<?>, Object> values() { return values; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) values.get(type); }

    public boolean isEmpty() { return values.isEmpty(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag save() {
        CompoundTag out = new CompoundTag();
        values.forEach((type, value) -> out.put(type.id().toString(), ((DataComponentType) type).write(value)));
        return out;
    }

    // Throws IllegalArgumentException on an unknown component or a value that does not fit it.
    public static DataComponentPatch load(CompoundTag tag, HolderLookup.Provider registries) {
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        for (String key : tag.keySet()) {
            Identifier id = Identifier.tryParse(key);
            DataComponentType<?> type = id == null ? null : DataComponents.byId(id);
            if (type == null) throw new IllegalArgumentException("Unknown item component '" + key + "'");
            try {
                out.put(type, type.read(tag.get(key), registries));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Bad value for component " + type + ": " + e.getMessage());
            }
        }
        return new DataComponentPatch(out);
    }

    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
