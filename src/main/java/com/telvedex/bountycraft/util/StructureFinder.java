/*
 * Resolves a structure name to a structure registry key and asks the level's chunk generator for
 * the nearest such structure to a position. Unknown names, missing registry entries, no match and
 * any exception during the search all come back as null, so callers must handle a missing
 * position.
 */
package com.telvedex.bountycraft.util;

import com.mojang.datafixers.util.Pair;
import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.compat.Ids;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class StructureFinder {

    public static BlockPos findNearestStructure(ServerLevel level, BlockPos origin, String structureType) {
        ResourceKey<Structure> structureKey = getStructureKey(structureType);
        // Names that map to no key stop here, before any registry work.
        if (structureKey == null) return null;

        try {
            // lookupOrThrow throws if the registry is absent; the catch below turns that into
            // null.
            var structureRegistry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
            Optional<? extends Holder<Structure>> holderOpt = structureRegistry.get(structureKey);
            if (holderOpt.isEmpty()) return null;

            // Search within a radius of 100 chunks, not restricted to unexplored structures
            Pair<BlockPos, Holder<Structure>> result = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, HolderSet.direct(holderOpt.get()), origin, 100, false);
            // The pair's first element is the structure's position; the holder is dropped.
            return result != null ? result.getFirst() : null;
        } catch (Exception e) {
            // Failures are logged at debug level only and reach the caller as null.
            BountyCraft.LOGGER.debug("Structure search for {} failed: {}", structureType, e.toString());
            return null;
        }
    }

    public static ResourceKey<Structure> getStructureKey(String structureType) {
        if (structureType == null) return null;

        // Lower-casing makes the listed names case-insensitive, so "Nether Fortress" maps to
        // "fortress".
        String vanilla = switch (structureType.toLowerCase()) {
            case "pillager outpost" -> "pillager_outpost";
            case "ocean monument" -> "monument";
            case "mineshaft" -> "mineshaft";
            case "desert temple" -> "desert_pyramid";
            case "jungle temple", "jungle pyramid" -> "jungle_pyramid";
            case "nether fortress" -> "fortress";
            case "bastion remnant" -> "bastion_remnant";
            case "woodland mansion" -> "mansion";
            default -> null;
        };

        // Unknown names are accepted as namespaced ids
        Identifier id = vanilla != null
            ? Ids.vanilla(vanilla)
            : (structureType.contains(":") ? Ids.parse(structureType) : null);

        // An unlisted name without a colon, such as "stronghold", ends here as null.
        if (id == null) return null;
        return ResourceKey.create(Registries.STRUCTURE, id);
    }
}
