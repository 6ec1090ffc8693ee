// Stand-in for the game's translations: assets/*/lang/en_us.json on the class path, and Title Case names for
// vanilla and modded entity, item and block keys that no file names.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;

/**
 * A missing key of three dot-separated parts under entity, item or block, such as
 * item.mod.iron_rod, gives "Iron Rod"; the game's Language gives back the key itself.
 */
public final class Language {
    private static Map<String, String> table;

    private Language() {}

    public static synchronized String get(String key) {
        if (table == null) table = load();
        String s = table.get(key);
        return s != null ? s : fallback(key);
    }

    public static boolean has(String key) {
        get(key);
        return table.containsKey(key);
    }

    private static String fallback(String key) {
        String[] parts = key.split("\\.");
        if (parts.length != 3 || !(parts[0].equals("entity") || parts[0].equals("item") || parts[0].equals("block"))) return key;
        StringBuilder sb = new StringBuilder();
        for (String w : parts[2].split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        standin.ClassPath.find("assets/[^/]+/lang/en_us\\.json").values().forEach(json -> read(json, out));
        return out;
    }

    private static void read(String json, Map<String, String> out) {
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        for (var e : obj.entrySet()) out.put(e.getKey(), e.getValue().getAsString());
    }
}
