// Stand-in for the game's compound NBT tag: an insertion-ordered map of named tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    // Identity codec for NBT-valued ops.
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) {
            // Passes the tag through only when the ops' empty value is a Tag and fails otherwise,
            // while the game's codec converts through NbtOps and encodes a copy to any ops. In
            // this stub, parse accepts only a CompoundTag object, whatever the ops.
            if (ops.empty() instanceof Tag) return DataResult.success((T) input);
            return DataResult.error(() -> "A compound tag can only be written with NBT ops");
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            if (input instanceof CompoundTag tag) return DataResult.success(tag);
            return DataResult.error(() -> "Not a compound tag: " + input);
        }
    };
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag t ? Optional.of(t.value()) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(NumericTag::intValue);
    }

    public int getIntOr(String key, int def) {
        return number(key).map(NumericTag::intValue).orElse(def);
    }

    public long getLongOr(String key, long def) {
        return number(key).map(NumericTag::longValue).orElse(def);
    }

    public float getFloatOr(String key, float def) {
        return number(key).map(NumericTag::floatValue).orElse(def);
    }

    public double getDoubleOr(String key, double def) {
        return number(key).map(NumericTag::doubleValue).orElse(def);
    }

    public byte getByteOr(String key, byte def) {
        return number(key).map(NumericTag::byteValue).orElse(def);
    }

    public boolean getBooleanOr(String key, boolean def) {
        return number(key).map(n -> n.byteValue() != 0).orElse(def);
    }

    private Optional<NumericTag> number(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n) : Optional.empty();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.put(k, v.copy()));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            // Keys outside the plain set are always double-quoted here, while the game's SNBT
            // writer picks single or double quotes depending on the key's content.
            sb.append(PLAIN_KEY.matcher(k).matches() ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
