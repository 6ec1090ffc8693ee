// Stand-in for the game's item component types the mod and saved item data use, each with its NBT form.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * Only these eight component types exist in this stub, so byId returns null for every other
     * component id the game knows. Values are also looser here: custom_name keeps only plain text,
     * dropping any styling on write and rejecting anything but a string tag on read, where the
     * game accepts full text components; damage takes any number, where the game's accepts only a
     * non-negative int.
     */
    private static final Map<Identifier, DataComponentType<?>> BY_ID = new HashMap<>();
    // {"minecraft:sharpness":5}
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            register("enchantments", DataComponents::writeEnchantments, DataComponents::readEnchantments);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            register("stored_enchantments", DataComponents::writeEnchantments, DataComponents::readEnchantments);
    // "Foo"
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            c -> StringTag.valueOf(c.getString()), (t, r) -> Component.literal(expect(t, StringTag.class).value()));
    // 3
    public static final DataComponentType<Integer> DAMAGE = register("damage",
            IntTag::valueOf, (t, r) -> expect(t, NumericTag.class).intValue());
    // {}; the value is always TRUE.
    public static final DataComponentType<Boolean> UNBREAKABLE = register("unbreakable",
            v -> new CompoundTag(), (t, r) -> Boolean.TRUE);
    // {potion:"minecraft:harming"}
    public static final DataComponentType<PotionContents> POTION_CONTENTS =
            register("potion_contents", DataComponents::writePotion, DataComponents::readPotion);
    // {target:{dimension:"minecraft:overworld",pos:[I;x,y,z]},tracked:1b}
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER =
            register("lodestone_tracker", DataComponents::writeLodestone, DataComponents::readLodestone);
    // any compound
    public static final DataComponentType<CompoundTag> CUSTOM_DATA = register("custom_data",
            CompoundTag::copy, (t, r) -> expect(t, CompoundTag.class).copy());

    private DataComponents() {}

    public static DataComponentType<?> byId(Identifier id) { return BY_ID.get(id); }

    private static <T> DataComponentType<T> register(String path, Function<T, Tag> writer,
            BiFunction<Tag, HolderLookup.Provider, T> reader) {
        DataComponentType<T> type = new DataComponentType<>(Identifier.withDefaultNamespace(path), writer, reader);
        BY_ID.put(type.id(), type);
        return type;
    }

    private static <T extends Tag> T expect(Tag tag, Class<T> type) {
        if (type.isInstance(tag)) return type.cast(tag);
        throw new IllegalArgumentException("expected " + type.getSimpleName() + " but got " + tag);
    }

    private static Tag writeEnchantments(ItemEnchantments enchantments) {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<Holder<Enchantment>, Integer> e : enchantments.entrySet()) {
            Holder<Enchantment> h = e.getKey();
            Identifier id = h instanceof Holder.Reference<Enchantment> ref ? ref.key().location()
                    : BuiltInRegistries.ENCHANTMENT.getKey(h.value());
            out.putInt(String.valueOf(id), e.getValue());
        }
        return out;
    }

    private static ItemEnchantments readEnchantments(Tag tag, HolderLookup.Provider registries) {
        CompoundTag levels = expect(tag, CompoundTag.class);
        HolderLookup.RegistryLookup<Enchantment> lookup = registries.lookupOrThrow(Registries.ENCHANTMENT);
        ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (String key : levels.keySet()) {
            Identifier id = Identifier.tryParse(key);
            Holder<Enchantment> h = id == null ? null : lookup.get(ResourceKey.create(Registries.ENCHANTMENT, id)).orElse(null);
            if (h == null) throw new IllegalArgumentException("unknown enchantment '" + key + "'");
            // Levels are not range-checked here, while the game's enchantment codec accepts only
            // levels 1 to 255.
            out.set(h, expect(levels.get(key), NumericTag.class).intValue());
        }
        return out.toImmutable();
    }

    /**
     * Only the potion id is written and read; the game's potion_contents also carries
     * custom_color, custom_effects and custom_name, which this stub neither writes nor reads.
     */
    private static Tag writePotion(PotionContents contents) {
        CompoundTag out = new CompoundTag();
        contents.potion().ifPresent(p -> out.putString("potion", p.value().id().toString()));
        return out;
    }

    private static PotionContents readPotion(Tag tag, HolderLookup.Provider registries) {
        Optional<String> name = tag instanceof StringTag s ? Optional.of(s.value()) : expect(tag, CompoundTag.class).getString("potion");
        if (name.isEmpty()) return new PotionContents(Optional.empty());
        Identifier id = Identifier.tryParse(name.get());
        return new PotionContents(Optional.of(Potions.byId(id)
                .orElseThrow(() -> new IllegalArgumentException("unknown potion '" + name.get() + "'"))));
    }

    private static Tag writeLodestone(LodestoneTracker tracker) {
        CompoundTag out = new CompoundTag();
        tracker.target().ifPresent(g -> {
            CompoundTag target = new CompoundTag();
            target.putString("dimension", g.dimension().location().toString());
            target.put("pos", new IntArrayTag(new int[] {g.pos().getX(), g.pos().getY(), g.pos().getZ()}));
            out.put("target", target);
        });
        out.put("tracked", ByteTag.valueOf((byte) (tracker.tracked() ? 1 : 0)));
        return out;
    }

    private static LodestoneTracker readLodestone(Tag tag, HolderLookup.Provider registries) {
        CompoundTag c = expect(tag, CompoundTag.class);
        Optional<GlobalPos> target = c.getCompound("target").map(t -> {
            Identifier dim = Identifier.tryParse(t.getString("dimension").orElse(""));
            int[] p = expect(t.get("pos"), IntArrayTag.class).getAsIntArray();
            if (dim == null || p.length != 3) throw new IllegalArgumentException("bad lodestone target " + t);
            return GlobalPos.of(new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), dim), new BlockPos(p[0], p[1], p[2]));
        });
        return new LodestoneTracker(target, c.getBooleanOr("tracked", true));
    }
}
