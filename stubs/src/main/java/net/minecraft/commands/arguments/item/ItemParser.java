// Stand-in for the game's item argument parser: namespace:item[component=SNBT,...].
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class ItemParser {
    private static final DynamicCommandExceptionType BAD_ID = new DynamicCommandExceptionType(s -> Component.literal("Invalid id '" + s + "'"));
    private static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> Component.literal("Unknown item '" + id + "'"));
    private static final DynamicCommandExceptionType UNKNOWN_COMPONENT = new DynamicCommandExceptionType(id -> Component.literal("Unknown item component '" + id + "'"));
    private static final DynamicCommandExceptionType BAD_COMPONENT = new DynamicCommandExceptionType(m -> Component.literal("Malformed item component " + m));
    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Identifier id = readId(reader);
        Holder<Item> item = registries.lookupOrThrow(Registries.ITEM).get(ResourceKey.create(Registries.ITEM, id)).orElse(null);
        if (item == null) {
            reader.setCursor(start);
            throw UNKNOWN_ITEM.createWithContext(reader, id);
        }
        Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                int at = reader.getCursor();
                Identifier componentId = readId(reader);
                DataComponentType<?> type = DataComponents.byId(componentId);
                if (type == null) {
                    reader.setCursor(at);
                    throw UNKNOWN_COMPONENT.createWithContext(reader, componentId);
                }
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                int valueAt = reader.getCursor();
                Tag value = TagParser.parseTag(reader);
                try {
                    // A component given twice keeps its last value here, while the game's item
                    // parser rejects the repeat.
                    components.put(type, type.read(value, registries));
                } catch (IllegalArgumentException e) {
                    reader.setCursor(valueAt);
                    throw BAD_COMPONENT.createWithContext(reader, componentId + ": " + e.getMessage());
                }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new ItemInput(item, new DataComponentPatch(components));
    }

    // A bare id means minecraft:.
    private static Identifier readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String raw = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(raw);
        if (id == null) {
            reader.setCursor(start);
            throw BAD_ID.createWithContext(reader, raw);
        }
        return id;
    }

    private static boolean isIdChar(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || "_-./:".indexOf(c) >= 0;
    }
}
