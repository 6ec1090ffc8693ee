package com.telvedex.bountycraft.compat;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Centralized ID -> object resolution. All entity/item lookups from a namespaced ID
 * go through here.
 */
public final class Ids {
    private Ids() {}

    public static Identifier mod(String path) {
        // Every mod id lives under the "bountycraft" namespace.
        return Identifier.fromNamespaceAndPath("bountycraft", path);
    }

    public static Identifier vanilla(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /** Parses "namespace:path" (or bare "path" for minecraft:) into an {@link Identifier}. */
    public static Identifier parse(String raw) {
        if (raw == null) return null;
        // Surrounding whitespace is ignored; a malformed id gives null instead of throwing.
        return Identifier.tryParse(raw.trim());
    }

    /** Resolve a possibly-bare entity id ("pig") or fully-namespaced ("minecraft:pig"). */
    public static Optional<EntityType<?>> entity(String raw) {
        Identifier id = parse(raw);
        // The explicit containsKey check makes an unregistered id always yield empty.
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return Optional.empty();
        return BuiltInRegistries.ENTITY_TYPE.getOptional(id);
    }

    /** Resolve a possibly-bare item id ("diamond") or fully-namespaced ("minecraft:diamond"). */
    public static Optional<Item> item(String raw) {
        Identifier id = parse(raw);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        // Air counts as no item, so "minecraft:air" is rejected like an unknown id.
        return (item == null || item == Items.AIR) ? Optional.empty() : Optional.of(item);
    }

    /** Canonical id of an entity type, e.g. "minecraft:pig". Falls back to "unknown". */
    public static String id(EntityType<?> type) {
        return type == null ? "unknown" : BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
    }

    /** Namespace portion of an entity type's id, e.g. "minecraft" or "modpack". */
    public static String namespace(EntityType<?> type) {
        // A null type gives an empty string, unlike id(), which gives "unknown".
        return type == null ? "" : BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace();
    }
}
