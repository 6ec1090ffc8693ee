// Stand-in for the game's item stack: an item, a count and its components, with the NBT codecs.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class ItemStack {
    // The item stays null here so that loading this class does not load Items; getItem() answers AIR.
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, DataComponentPatch.EMPTY);
    public static final Codec<ItemStack> CODEC = codec(false);
    public static final Codec<ItemStack> OPTIONAL_CODEC = codec(true);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch components) {
        this(item.value(), count, components);
    }

    private ItemStack(Item item, int count, DataComponentPatch patch) {
        this.item = item;
        this.count = count;
        components.putAll(patch.values());
    }

    public Item getItem() { return item == null ? Items.AIR : item; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    /**
     * Only the item's default counts here, unlike the game, where a max stack size component set
     * on the stack overrides it.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new DataComponentPatch(components));
    }

    public ItemStack copyWithCount(int count) {
        ItemStack out = copy();
        if (!out.isEmpty()) out.setCount(count);
        return out;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getDescription();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        EnchantmentHelper.updateEnchantments(this, m -> m.set(enchantment, Math.max(m.getLevel(enchantment), level)));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    /**
     * Only components set on this stack count in this stub; in the game, has and get also see the
     * item's default components.
     */
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    // A null value removes the component; the previous value is returned.
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Override public String toString() { return count + " " + getItem(); }

    // {id:"minecraft:x", count:N, components:{...}}; the optional form writes EMPTY as {} and reads {} or air as EMPTY.
    private static Codec<ItemStack> codec(boolean optional) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
                // The game's codec writes to any DynamicOps, JSON included; this stub refuses
                // everything but NBT.
                if (!(ops.empty() instanceof Tag)) return DataResult.error(() -> "Item stacks can only be written as NBT");
                if (stack.isEmpty() && !optional) return DataResult.error(() -> "Cannot write an empty item stack");
                CompoundTag tag = new CompoundTag();
                if (!stack.isEmpty()) {
                    tag.putString("id", stack.item.toString());
                    tag.putInt("count", stack.count);
                    if (!stack.components.isEmpty()) tag.put("components", new DataComponentPatch(stack.components).save());
                }
                return DataResult.success((T) tag);
            }

            @Override
            public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
                if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not an item stack compound: " + input);
                if (optional && tag.isEmpty()) return DataResult.success(EMPTY);
                HolderLookup.Provider registries = ops instanceof RegistryOps<T> r ? r.registries() : RegistryAccess.INSTANCE;
                String raw = tag.getString("id").orElse("");
                Identifier id = Identifier.tryParse(raw);
                Item item = id == null ? null : registries.lookupOrThrow(Registries.ITEM)
                        .get(ResourceKey.create(Registries.ITEM, id)).map(Holder::value).orElse(null);
                if (item == null) return DataResult.error(() -> "Unknown item id '" + raw + "'");
                if (item == Items.AIR) return optional ? DataResult.success(EMPTY) : DataResult.error(() -> "Item stack is air");
                try {
                    DataComponentPatch patch = tag.getCompound("components")
                            .map(c -> DataComponentPatch.load(c, registries)).orElse(DataComponentPatch.EMPTY);
                    // Any count is accepted here, unlike the game's codec, which rejects counts
                    // outside 1 to 99.
                    return DataResult.success(new ItemStack(item, tag.getIntOr("count", 1), patch));
                } catch (IllegalArgumentException e) {
                    return DataResult.error(() -> e.getMessage() + " in " + raw);
                }
            }
        };
    }
}
