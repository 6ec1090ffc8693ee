// Stand-in for the game's entity: position, box, ticking, names, fire, removal and saving.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, box, motion, fire and names live in plain fields, with simpler rules than the game for
 * eye height, water, rain, motion and saving.
 */
public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    public int tickCount;
    private boolean removed;
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        refreshDimensions();
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = getDimensions().makeBoundingBox(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        setPos(x, y, z);
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    /** The type's size; living entities scale it by their SCALE attribute. */
    public EntityDimensions getDimensions() { return type.getDimensions(); }

    public void refreshDimensions() { setPos(x, y, z); }

    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return getDimensions().width(); }
    public float getBbHeight() { return getDimensions().height(); }
    /**
     * Always 85% of the height, the game's default, though some game types such as players use
     * their own eye height.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void push(double dx, double dy, double dz) { deltaMovement = deltaMovement.add(dx, dy, dz); }

    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
            if (isInWaterOrRain()) remainingFireTicks = 0;
            else if (tickCount % 20 == 0 && level instanceof ServerLevel sl) hurtServer(sl, damageSources().onFire(), 1.0f);
        }
        // Knock-back and thrown motion, damped each tick; no physics beyond that.
        if (deltaMovement.lengthSquared() > 1e-6) {
            // In place of collision, y is kept at or above the motion-blocking height of the
            // destination column.
            setPos(x + deltaMovement.x, Math.max(y + deltaMovement.y, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x + deltaMovement.x), (int) Math.floor(z + deltaMovement.z))), z + deltaMovement.z);
            deltaMovement = deltaMovement.scale(0.6);
        }
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean isInvulnerableTo(DamageSource source) { return removed; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void clearFire() { remainingFireTicks = 0; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }

    public boolean isInWater() {
        // Only a water block at the feet counts, where the game tests fluid overlap with the box,
        // so waterlogged blocks count there.
        return level.getBlockState(blockPosition()).getBlock() == Blocks.WATER;
    }

    /**
     * Rain anywhere in the level counts, where the game needs rain falling at the entity's
     * position.
     */
    public boolean isInWaterOrRain() { return isInWater() || level.isRaining(); }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    /** Writes the common fields, then the subclass's own data; the id lets a loader recreate the entity. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        ListTag pos = new ListTag();
        for (double d : new double[] {x, y, z}) pos.add(DoubleTag.valueOf(d));
        tag.put("Pos", pos);
        // Two longs here, where the game saves the UUID as an int array.
        tag.putLong("UUIDMost", uuid.getMostSignificantBits());
        tag.putLong("UUIDLeast", uuid.getLeastSignificantBits());
        // Plain text only, where the game saves the full text component.
        if (customName != null) tag.putString("CustomName", customName.getString());
        tag.putBoolean("CustomNameVisible", customNameVisible);
        addAdditionalSaveData(new ValueOutput(tag));
        return tag;
    }

    public void load(CompoundTag tag) {
        tag.getList("Pos").ifPresent(p -> setPos(((DoubleTag) p.get(0)).doubleValue(), ((DoubleTag) p.get(1)).doubleValue(), ((DoubleTag) p.get(2)).doubleValue()));
        uuid = new UUID(tag.getLongOr("UUIDMost", 0), tag.getLongOr("UUIDLeast", 0));
        tag.getString("CustomName").ifPresent(n -> customName = Component.literal(n));
        customNameVisible = tag.getBooleanOr("CustomNameVisible", false);
        readAdditionalSaveData(new ValueInput(tag));
    }

    protected void addAdditionalSaveData(ValueOutput out) {}

    protected void readAdditionalSaveData(ValueInput in) {}

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + " at " + blockPosition().getX() + "," + blockPosition().getY() + "," + blockPosition().getZ() + "]"; }
}
