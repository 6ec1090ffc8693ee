// Stand-in for the game's save-data reader, over a compound tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/**
 * Wraps one compound tag in a class; in the game ValueInput is an interface with tag-backed
 * implementations.
 */
public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag tag() { return tag; }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        return t == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, t).result();
    }

    public String getStringOr(String key, String def) { return tag.getString(key).orElse(def); }
    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }
    public float getFloatOr(String key, float def) { return tag.getFloatOr(key, def); }
    public double getDoubleOr(String key, double def) { return tag.getDoubleOr(key, def); }
    public boolean getBooleanOr(String key, boolean def) { return tag.getBooleanOr(key, def); }
}
