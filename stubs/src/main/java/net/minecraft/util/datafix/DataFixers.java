// Stand-in for the game's data fixers: upgrades a 1.20.1 item stack tag to the component layout.
package net.minecraft.util.datafix;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.datafix.fixes.References;

/**
 * Only item stacks older than COMPONENTS_VERSION are rewritten, and every other type or version
 * passes through untouched, whereas the game's fixer upgrades data of all types across many
 * versions.
 */
public final class DataFixers {
    // Data version from which item stacks carry "components" instead of "tag".
    private static final int COMPONENTS_VERSION = 4903;
    private static final DataFixer FIXER = new DataFixer() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
            if (!type.typeName().equals(References.ITEM_STACK.typeName()) || version >= COMPONENTS_VERSION
                    || newVersion < COMPONENTS_VERSION || !(input.getValue() instanceof CompoundTag stack)) {
                return input;
            }
            return new Dynamic<>(input.getOps(), (T) upgradeStack(stack));
        }
    };

    private DataFixers() {}

    public static DataFixer getDataFixer() {
        return FIXER;
    }

    private static CompoundTag upgradeStack(CompoundTag old) {
        if (!old.contains("Count") && (old.contains("count") || old.contains("components"))) return old;
        CompoundTag out = new CompoundTag();
        if (old.get("id") != null) out.put("id", old.get("id").copy());
        out.putInt("count", old.getIntOr("Count", 1));
        CompoundTag rest = old.getCompoundOrEmpty("tag").copy();
        CompoundTag components = new CompoundTag();
        enchantments(rest.remove("Enchantments"), components, "minecraft:enchantments");
        enchantments(rest.remove("StoredEnchantments"), components, "minecraft:stored_enchantments");
        if (rest.remove("Damage") instanceof NumericTag damage) components.putInt("minecraft:damage", damage.intValue());
        CompoundTag display = rest.getCompoundOrEmpty("display");
        if (display.getString("Name").isPresent()) {
            // Any styling is dropped and only plain text is kept, where the game keeps the full
            // text component.
            components.putString("minecraft:custom_name", plainText(display.getString("Name").get()));
            display.remove("Name");
            if (display.isEmpty()) rest.remove("display");
        }
        if (rest.remove("Unbreakable") instanceof NumericTag u && u.intValue() != 0) components.put("minecraft:unbreakable", new CompoundTag());
        if (rest.getString("Potion").isPresent()) {
            CompoundTag potion = new CompoundTag();
            potion.putString("potion", rest.getString("Potion").get());
            rest.remove("Potion");
            components.put("minecraft:potion_contents", potion);
        }
        // Everything left over lands in custom_data here, including lore and attribute modifiers,
        // which the game's fixer turns into their own components.
        if (!rest.isEmpty()) components.put("minecraft:custom_data", rest);
        if (!components.isEmpty()) out.put("components", components);
        return out;
    }

    // [{id:"x",lvl:5s},...] becomes {"minecraft:x":5}.
    private static void enchantments(Tag list, CompoundTag components, String key) {
        if (!(list instanceof ListTag entries)) return;
        CompoundTag levels = new CompoundTag();
        for (Tag t : entries) {
            if (!(t instanceof CompoundTag e) || e.getString("id").isEmpty()) continue;
            String id = e.getString("id").get();
            levels.putInt(id.indexOf(':') < 0 ? "minecraft:" + id : id, e.getIntOr("lvl", 1));
        }
        if (!levels.isEmpty()) components.put(key, levels);
    }

    // A JSON text component ({"text":"Foo"} or "Foo") reduced to its plain text.
    private static String plainText(String json) {
        try {
            return text(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }

    private static String text(JsonElement e) {
        if (e.isJsonPrimitive()) return e.getAsString();
        StringBuilder sb = new StringBuilder();
        if (e.isJsonArray()) {
            for (JsonElement part : e.getAsJsonArray()) sb.append(text(part));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("text")) sb.append(text(o.get("text")));
            else if (o.has("translate")) sb.append(text(o.get("translate")));
            if (o.has("extra")) sb.append(text(o.get("extra")));
        }
        return sb.toString();
    }
}
