// Stand-in for the game's chunk generator, here only the structure search: each structure stands on a grid
// of its spacing, offset by the seed; the nearest grid point within the radius is the answer.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Searches a seeded grid per structure, skips other dimensions and ignores skipKnown, unlike the
 * game, which uses each structure set's placement rules and can skip structures already found.
 */
public class ChunkGenerator {
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos origin, int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        for (Holder<Structure> h : structures.contents()) {
            Structure s = h.value();
            if (!s.dimension().equals(level.dimension())) continue;
            long salt = level.getSeed() ^ BuiltInRegistries.STRUCTURE.getKey(s).hashCode() * 0x9E3779B97F4A7C15L;
            int ox = (int) Math.floorMod(salt, (long) s.spacing()), oz = (int) Math.floorMod(salt >>> 17, (long) s.spacing());
            int cx = origin.getX() >> 4, cz = origin.getZ() >> 4;
            for (int i = Math.floorDiv(cx - ox - radius, s.spacing()); i <= Math.floorDiv(cx - ox + radius, s.spacing()) + 1; i++) {
                for (int j = Math.floorDiv(cz - oz - radius, s.spacing()); j <= Math.floorDiv(cz - oz + radius, s.spacing()) + 1; j++) {
                    int gx = i * s.spacing() + ox, gz = j * s.spacing() + oz;
                    if (Math.abs(gx - cx) > radius || Math.abs(gz - cz) > radius) continue;
                    int x = gx * 16 + 8, z = gz * 16 + 8;
                    BlockPos p = new BlockPos(x, s.y() != null ? s.y() : level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
                    if (best == null || p.distSqr(origin) < best.getFirst().distSqr(origin)) best = Pair.of(p, h);
                }
            }
        }
        return best;
    }
}
