// Stand-in for the game's SNBT parser: reads the text form that the tags' toString() writes.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
    private static final SimpleCommandExceptionType EXPECTED_VALUE = new SimpleCommandExceptionType(() -> "Expected an SNBT value");
    private static final SimpleCommandExceptionType EXPECTED_KEY = new SimpleCommandExceptionType(() -> "Expected a compound key");
    private static final SimpleCommandExceptionType TRAILING = new SimpleCommandExceptionType(() -> "Unexpected text after the SNBT value");
    private static final DynamicCommandExceptionType NOT_NUMBER = new DynamicCommandExceptionType(k -> () -> "Array [" + k + ";...] holds numbers only");
    private static final Pattern INTEGRAL = Pattern.compile("[-+]?[0-9]+([bslBSL]?)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)(?:[eE][-+]?[0-9]+)?([fdFD]?)");

    private TagParser() {}

    public static CompoundTag parseCompoundFully(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        reader.skipWhitespace();
        CompoundTag tag = readCompound(reader);
        reader.skipWhitespace();
        if (reader.canRead()) throw TRAILING.createWithContext(reader);
        return tag;
    }

    // Reads one value at the cursor and leaves the cursor right after it.
    public static Tag parseTag(StringReader reader) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw EXPECTED_VALUE.createWithContext(reader);
        char c = reader.peek();
        if (c == '{') return readCompound(reader);
        if (c == '[') return readList(reader);
        if (StringReader.isQuotedStringStart(c)) return StringTag.valueOf(reader.readString());
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw EXPECTED_VALUE.createWithContext(reader);
        return typed(word);
    }

    private static CompoundTag readCompound(StringReader reader) throws CommandSyntaxException {
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = reader.readString();
            if (reader.getCursor() == start) throw EXPECTED_KEY.createWithContext(reader);
            reader.skipWhitespace();
            reader.expect(':');
            tag.put(key, parseTag(reader));
            if (!nextElement(reader)) break;
        }
        reader.expect('}');
        return tag;
    }

    private static Tag readList(StringReader reader) throws CommandSyntaxException {
        reader.expect('[');
        char kind = 0;
        if (reader.canRead(2) && reader.peek(1) == ';' && "BIL".indexOf(reader.peek()) >= 0) {
            kind = reader.read();
            reader.skip();
        }
        List<Tag> items = new ArrayList<>();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            Tag t = parseTag(reader);
            if (kind != 0 && !(t instanceof NumericTag)) {
                reader.setCursor(start);
                throw NOT_NUMBER.createWithContext(reader, kind);
            }
            items.add(t);
            if (!nextElement(reader)) break;
        }
        reader.expect(']');
        int n = items.size();
        if (kind == 'B') {
            byte[] a = new byte[n];
            for (int i = 0; i < n; i++) a[i] = ((NumericTag) items.get(i)).byteValue();
            return new ByteArrayTag(a);
        }
        if (kind == 'I') {
            int[] a = new int[n];
            for (int i = 0; i < n; i++) a[i] = ((NumericTag) items.get(i)).intValue();
            return new IntArrayTag(a);
        }
        if (kind == 'L') {
            long[] a = new long[n];
            for (int i = 0; i < n; i++) a[i] = ((NumericTag) items.get(i)).longValue();
            return new LongArrayTag(a);
        }
        ListTag list = new ListTag();
        list.addAll(items);
        return list;
    }

    // Skips a ',' between elements; false when there is none.
    private static boolean nextElement(StringReader reader) {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != ',') return false;
        reader.skip();
        reader.skipWhitespace();
        return true;
    }

    // An unquoted word: a number with its suffix, true/false, or else a string.
    private static Tag typed(String s) {
        try {
            Matcher m = INTEGRAL.matcher(s);
            if (m.matches()) {
                String n = s.substring(0, s.length() - m.group(1).length());
                return switch (m.group(1).toLowerCase(Locale.ROOT)) {
                    case "b" -> ByteTag.valueOf(Byte.parseByte(n));
                    case "s" -> ShortTag.valueOf(Short.parseShort(n));
                    case "l" -> LongTag.valueOf(Long.parseLong(n));
                    default -> IntTag.valueOf(Integer.parseInt(n));
                };
            }
            m = DECIMAL.matcher(s);
            if (m.matches() && (!m.group(1).isEmpty() || s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0)) {
                String n = s.substring(0, s.length() - m.group(1).length());
                return m.group(1).equalsIgnoreCase("f") ? FloatTag.valueOf(Float.parseFloat(n)) : DoubleTag.valueOf(Double.parseDouble(n));
            }
        } catch (NumberFormatException e) {
            // out of range: kept as a string
        }
        if (s.equals("true")) return ByteTag.valueOf((byte) 1);
        if (s.equals("false")) return ByteTag.valueOf((byte) 0);
        return StringTag.valueOf(s);
    }
}
