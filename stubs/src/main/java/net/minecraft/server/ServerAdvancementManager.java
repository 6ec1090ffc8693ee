// Stand-in for the game's advancement list: data/<ns>/advancement/*.json on the class path, by id.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> byId = new HashMap<>();

    public ServerAdvancementManager() {
        standin.ClassPath.find("data/[^/]+/advancement/.+\\.json").forEach(this::add);
    }

    private void add(String path, String json) {
        String[] parts = path.split("/", 4);
        Identifier id = Identifier.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
        JsonObject criteria = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("criteria");
        // Only the criterion names are kept, whereas the game also reads requirements, parent,
        // display and rewards.
        byId.put(id, new AdvancementHolder(id, new Advancement(criteria == null ? java.util.Set.of() : criteria.keySet())));
    }

    public AdvancementHolder get(Identifier id) { return byId.get(id); }
}
