// Stand-in for the game's level: flat terrain up to a fixed height, the blocks anything sets, the entities in
// it, time, rain, and the queries the mod makes (heights, boxes, rays, nearest player).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    /** The top solid block of the flat terrain. */
    public static final int GROUND_TOP = 63;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final List<Entity> entities = new ArrayList<>();
    protected ChunkSource chunkSource = new ChunkSource(this);
    private boolean raining;
    /** Sounds played, as "id@x,y,z", for tests and the log. */
    public final List<String> sounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public ChunkSource getChunkSource() { return chunkSource; }
    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    public abstract long getGameTime();
    public abstract long getDayTime();

    public long getOverworldClockTime() { return getDayTime(); }

    /** Daylight: the first half of the day, without rain, in a dimension with a sky. */
    public boolean isBrightOutside() { return dimension != NETHER && getDayTime() % 24000L < 12000L && !raining; }

    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }

    // --- Blocks -----------------------------------------------------------

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunkIfStored(pos.getX() >> 4, pos.getZ() >> 4);
        BlockState set = chunk == null ? null : chunk.blocks.get(pos);
        if (set != null) return set;
        // Unset positions read as flat ground in this stub, unlike generated terrain: air above y
        // 63, stone below and grass or netherrack at 63.
        if (pos.getY() > GROUND_TOP) return Blocks.AIR.defaultBlockState();
        if (pos.getY() < GROUND_TOP) return Blocks.STONE.defaultBlockState();
        return (dimension == NETHER ? Blocks.NETHERRACK : Blocks.GRASS_BLOCK).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        pos = pos.immutable();
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, true);
        chunk.blocks.put(pos, state);
        int col = (pos.getX() & 15) + (pos.getZ() & 15) * 16;
        chunk.maxY[col] = Math.max(chunk.maxY[col], pos.getY());
        chunk.getBlockEntities().remove(pos);
        // Only chests and spawners get a block entity here; the game makes one for every block
        // that has one, such as furnaces or signs.
        if (state.getBlock() == Blocks.CHEST) chunk.getBlockEntities().put(pos, new ChestBlockEntity(pos));
        if (state.getBlock() == Blocks.SPAWNER) chunk.getBlockEntities().put(pos, new SpawnerBlockEntity(pos));
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunkIfStored(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** The first y above the highest block of the column that counts for the height map type. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = chunkSource.getChunkIfStored(x >> 4, z >> 4);
        int top = chunk == null ? Integer.MIN_VALUE : chunk.maxY[(x & 15) + (z & 15) * 16];
        for (int y = top; y > GROUND_TOP; y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            // Here every non-air block counts, flowers included, and only oak leaves are skipped
            // for the no-leaves type; the game counts only blocks that block motion or hold fluid
            // and skips every kind of leaves.
            if (s.isAir() || type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES && s.getBlock() == Blocks.OAK_LEAVES) continue;
            return y + 1;
        }
        return GROUND_TOP + 1;
    }

    /** True when no solid block meets the box; entities don't block. */
    public boolean noCollision(Entity entity, AABB box) {
        // Blocks count as full cubes when solid and as empty otherwise, unlike the game's
        // collision shapes; hard-collision entities and the world border are not checked.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) return false;
                }
            }
        }
        return true;
    }

    /** Walks the ray in small steps and stops at the first solid block (or liquid, when asked). */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from(), d = ctx.to().subtract(from);
        // Sampling every tenth of a block can miss corners, the hit point is the first sample
        // inside the block rather than the face the game finds, and the Block mode is ignored.
        int steps = Math.max(1, (int) Math.ceil(d.length() * 10));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            BlockState s = getBlockState(bp);
            if (s.isSolid() || ctx.fluid() == ClipContext.Fluid.ANY && s.liquid()) return new BlockHitResult(HitResult.Type.BLOCK, p, bp);
        }
        return new BlockHitResult(HitResult.Type.MISS, ctx.to(), BlockPos.containing(ctx.to().x, ctx.to().y, ctx.to().z));
    }

    // --- Entities ---------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !e.isRemoved()) out.add(p);
        return out;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        for (Player p : players()) {
            if (p.isSpectator() || !p.isAlive()) continue;
            double d = p.distanceToSqr(from);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && (best == null || d < best.distanceToSqr(from))) best = p;
        }
        return best;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only recorded here; the game sends it to nearby players.
        sounds.add(sound.location() + "@" + pos.getX() + "," + pos.getY() + "," + pos.getZ());
    }
}
