/*
 * Turns reward config lines into Entry records and Entry records into item stacks. parse splits a
 * line into the item reference, a legacy NBT tail, a weight and a count range. create builds one
 * template stack per distinct item reference and NBT text, caches it, and returns copies with the
 * requested count. Bad lines and failed builds are logged once per spec text until clearCache,
 * which also drops the templates so they are rebuilt on the next create.
 */
package com.telvedex.bountycraft.bounty;

import com.mojang.brigadier.StringReader;
import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.compat.LegacyItems;
import com.telvedex.bountycraft.compat.Nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Parses and materializes configured item rewards.
//
// Format: id[components] @min-max #weight {legacy NBT tail}.
public final class RewardSpecs {
    /**
     * An empty Optional caches a failed build too, so a bad entry is neither rebuilt nor logged
     * again on each create.
     */
    private static final Map<String, Optional<ItemStack>> TEMPLATES = new ConcurrentHashMap<>();
    /**
     * Holds the spec strings that have already been logged.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private RewardSpecs() {}

    public static void clearCache() {
        TEMPLATES.clear();
        WARNED.clear();
    }

    // One configured reward line in normalized form.
    // id() is the item id without the [components] part.
    public record Entry(String itemRef, String legacyNbt, int min, int max, int weight) {
        /**
         * Example: minecraft:diamond_sword[damage=5] gives minecraft:diamond_sword.
         */
        public String id() {
            int b = itemRef.indexOf('[');
            return b < 0 ? itemRef : itemRef.substring(0, b);
        }
    }

    /**
     * Weights are honored. Null or unparsable lines are left out, so the result can be shorter
     * than raw.
     */
    public static List<Entry> parseList(List<? extends String> raw) {
        List<Entry> out = new ArrayList<>();
        if (raw == null) return out;
        for (String s : raw) {
            Entry e = parse(s, true);
            if (e != null) out.add(e);
        }
        return out;
    }

    public static Entry parse(String raw, boolean allowWeight) {
        if (raw == null) return null;
        String str = raw.trim();
        if (str.isEmpty()) return null;

        int i = 0;
        // The item reference runs up to the first [ @ # or {; a [components] block is skipped as a whole.
        while (i < str.length() && "[@#{".indexOf(str.charAt(i)) < 0) i++;
        if (i < str.length() && str.charAt(i) == '[') {
            int close = matching(str, i);
            if (close < 0) return warnNull(raw, "unbalanced [components]");
            i = close + 1;
        }

        String itemRef = str.substring(0, i).trim();
        String rest = str.substring(i);
        String nbt = null;

        // Legacy NBT tail: {...}.
        int brace = rest.indexOf('{');
        String left = rest;
        // Braces inside [components] were already passed over, so this { starts the legacy tail.
        if (brace >= 0) {
            left = rest.substring(0, brace).trim();
            nbt = rest.substring(brace).trim();
        }

        int weight = 1;
        int hash = left.indexOf('#');
        if (hash >= 0) {
            // With allowWeight false, the # part is still stripped but the weight stays 1. An
            // unreadable weight also leaves 1.
            if (allowWeight) {
                try { weight = Math.max(1, Integer.parseInt(left.substring(hash + 1).trim())); }
                catch (Exception ignored) {}
            }
            left = left.substring(0, hash).trim();
        }

        int min = 1, max = 1;
        int at = left.indexOf('@');
        if (at >= 0) {
            String counts = left.substring(at + 1).trim();
            int dash = counts.indexOf('-');
            try {
                if (dash >= 0) {
                    min = Math.max(1, Integer.parseInt(counts.substring(0, dash).trim()));
                    // max never drops below min: @5-2 gives 5-5, and @0 gives 1-1.
                    max = Math.max(min, Integer.parseInt(counts.substring(dash + 1).trim()));
                } else {
                    min = max = Math.max(1, Integer.parseInt(counts));
                }
            } catch (Exception ignored) {
                // A bad bound leaves the range at the lower one.
                max = min;
            }
        }

        // The namespace check runs last and looks at the item reference alone.
        if (!itemRef.contains(":")) return warnNull(raw, "item id must be namespaced (modid:item)");
        return new Entry(itemRef, nbt, min, max, weight);
    }

    public static ItemStack create(Entry entry, int count) {
        String key = entry.itemRef() + "|" + (entry.legacyNbt() == null ? "" : entry.legacyNbt());
        // computeIfAbsent builds each template only once per item reference and NBT text. The
        // registries are read only on that first build, until clearCache empties the map.
        Optional<ItemStack> template = TEMPLATES.computeIfAbsent(key, k -> build(entry, BountyCraft.registries()));
        // copyWithCount leaves the cached template untouched. Counts below 1 become 1, and a
        // failed template yields ItemStack.EMPTY.
        return template.map(t -> t.copyWithCount(Math.max(1, count))).orElse(ItemStack.EMPTY);
    }

    private static Optional<ItemStack> build(Entry entry, HolderLookup.Provider registries) {
        try {
            if (entry.legacyNbt() != null && !entry.legacyNbt().isEmpty()) {
                // The legacy path is taken whenever an NBT tail is present. If LegacyItems returns
                // null, a warning is logged and the components or plain-id path below is used
                // instead.
                CompoundTag fixed = LegacyItems.fromLegacyNbt(entry.id(), entry.legacyNbt());
                if (fixed != null) {
                    ItemStack st = Nbt.loadStack(fixed, registries);
                    if (st.isEmpty()) warn(entry.itemRef(), "item not found or not loadable - skipping");
                    return st.isEmpty() ? Optional.empty() : Optional.of(st);
                }
                warn(entry.itemRef() + entry.legacyNbt(), "the {NBT} part does not parse; using the plain item");
            }

            if (entry.itemRef().indexOf('[') >= 0) {
                // ItemParser reads the id together with its [components]. A parse failure throws
                // and is logged, with its message, by the catch below.
                ItemInput input = new ItemParser(registries).parse(new StringReader(entry.itemRef()));
                return Optional.of(new ItemStack(input.item(), 1, input.components()));
            }

            Optional<Item> item = Ids.item(entry.id());
            if (item.isEmpty()) {
                warn(entry.itemRef(), "item not found or is AIR - skipping");
                return Optional.empty();
            }
            return Optional.of(new ItemStack(item.get()));
        } catch (Exception e) {
            warn(entry.itemRef(), e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Returns the index of the ] that closes the bracket at open, counting [ and { together and
     * skipping quoted text with backslash escapes. Returns -1 if a } closes it or the string ends
     * first. Example: [x={a:1}] reaches depth 2 and closes at the final ].
     */
    private static int matching(String s, int open) {
        int depth = 0;
        boolean inString = false;
        char quote = 0;
        for (int i = open; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                // Skips the escaped character, so an escaped quote does not end the string.
                if (c == '\\') i++;
                else if (c == quote) inString = false;
            } else if (c == '"' || c == '\'') {
                inString = true;
                quote = c;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                if (--depth == 0) return c == ']' ? i : -1;
            }
        }
        return -1;
    }

    private static Entry warnNull(String raw, String why) {
        warn(raw, why);
        return null;
    }

    private static void warn(String spec, String why) {
        // Set.add returns false for a spec that was already logged, so each spec text warns only
        // once until clearCache.
        if (WARNED.add(spec)) BountyCraft.LOGGER.warn("Custom reward entry '{}': {}", spec, why);
    }
}
