// Stand-in for the game's item component type: its id and how its value is written to and read from NBT.
package net.minecraft.core.component;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public final class DataComponentType<T> {
    private final Identifier id;
    private final Function<T, Tag> writer;
    private final BiFunction<Tag, HolderLookup.Provider, T> reader;

    DataComponentType(Identifier id, Function<T, Tag> writer, BiFunction<Tag, HolderLookup.Provider, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
    }

    public Identifier id() { return id; }

    public Tag write(T value) { return writer.apply(value); }

    // Throws IllegalArgumentException when the tag does not hold a value of this type.
    public T read(Tag tag, HolderLookup.Provider registries) { return reader.apply(tag, registries); }

    @Override public String toString() { return id.toString(); }
}
