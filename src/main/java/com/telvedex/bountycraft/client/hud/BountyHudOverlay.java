package com.telvedex.bountycraft.client.hud;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.client.ClientCompat;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.client.gui.Gfx;
import com.telvedex.bountycraft.compat.Mobs;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * Top-center bounty tracker, drawn via the cross-version {@link Gfx}:
 * objective label, a lodestone compass pointing at the current target, and
 * the distance with an up/down cue. The target is recomputed throttled in
 * {@link #tick()}; the nearest target entity is searched in a bounding box
 * around the player, not the whole level.
 */
public final class BountyHudOverlay {
    private BountyHudOverlay() {}

    private static final int REFRESH_TICKS = 4;
    private static int tickCounter;

    /** Current throttled compass target; null hides the HUD. */
    private static Vec3 anchor;
    private static String distText = "";
    private static boolean noTargets;
    /** Lodestone-tracked compass pointing at {@link #compassTarget}. */
    private static ItemStack compass = ItemStack.EMPTY;
    private static BlockPos compassTarget;

    private static final int ARROW_SIZE = 16;

    public static void tick() {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null || mc.level == null) {
            anchor = null;
            return;
        }
        // Recomputes on every 4th tick, so the target lags by at most 3 ticks. The counter only
        // advances while a player and level exist. If the int wraps past its maximum, the next
        // value is a multiple of 4, so the cadence holds.
        if (tickCounter++ % REFRESH_TICKS != 0) {
            return;
        }

        Bounty tracked = ClientState.DATA.getTrackedBounty();
        if (tracked == null || tracked.isCompleted()) {
            anchor = null;
            return;
        }

        compute(mc.level, player, tracked);
    }

    private static void compute(ClientLevel level, Player player, Bounty bounty) {
        boolean inNether = level.dimension() == Level.NETHER;
        noTargets = false;
        Vec3 target;
        switch (bounty.getType()) {
            case BOSS_HUNT -> {
                LivingEntity boss = findBossEntity(level, bounty);
                target = boss != null ? boss.position()
                        : (bounty.getBossLocation() != null
                                ? Vec3.atCenterOf(bounty.getBossLocation())
                                : player.position());
            }
            case CLEAR_STRUCTURE, EXPLORE_STRUCTURE -> {
                boolean inNetherStructure = bounty.getStructureType() != null
                        && (bounty.getStructureType().equalsIgnoreCase("Nether Fortress")
                                || bounty.getStructureType().equalsIgnoreCase("Bastion Remnant"));
                // A structure is targeted only when its dimension matches the player's. Any
                // structure type other than these two is assumed to be in a non-Nether dimension.
                if (bounty.getStructureLocation() != null && inNetherStructure == inNether) {
                    target = Vec3.atCenterOf(bounty.getStructureLocation());
                } else {
                    // Structure is unknown or in the other dimension: nothing to point at.
                    target = player.position();
                    noTargets = true;
                }
            }
            default -> {
                EntityType<?> type = bounty.getTargetEntity();
                // Nearest live match within range.
                Entity nearest = findNearestTargetEntity(level, player, type);
                if (nearest != null) {
                    target = nearest.position();
                } else if (isNetherExclusive(type) && !inNether) {
                    target = hint(bounty, player);
                    noTargets = true;
                } else {
                    BlockPos spawner = isSpawnerFallbackCandidate(type)
                            ? findNearestSpawner(level, player)
                            : null;
                    if (spawner != null) {
                        target = Vec3.atCenterOf(spawner);
                    } else if (inNether
                            && (type == Mobs.PIGLIN || type == Mobs.HOGLIN)
                            && bounty.getNetherHint() != null) {
                        target = Vec3.atCenterOf(bounty.getNetherHint());
                    } else {
                        target = hint(bounty, player);
                        noTargets = true;
                    }
                }
            }
        }

        anchor = target;
        // Distance is truncated to whole blocks, so 12.9 blocks shows as "12m".
        distText = noTargets ? "No targets" : (int) Math.max(0, player.position().distanceTo(target)) + "m";

        // (Re)build the lodestone compass only when the target block changes,
        // so the live ItemStack identity stays stable between refreshes.
        BlockPos pos = BlockPos.containing(target);
        // compass starts as EMPTY, so the first refresh always builds one.
        if (!pos.equals(compassTarget) || compass.isEmpty()) {
            compassTarget = pos;
            compass = new ItemStack(Items.COMPASS);
            compass.set(DataComponents.LODESTONE_TRACKER,
                    new LodestoneTracker(Optional.of(GlobalPos.of(level.dimension(), pos)), false));
        }
    }

    /** Fallback target when there is no entity to point at: mob spawn hint, else player. */
    private static Vec3 hint(Bounty bounty, Player player) {
        return bounty.getMobSpawnHint() != null ? Vec3.atCenterOf(bounty.getMobSpawnHint()) : player.position();
    }

    // --- Rendering -------------------------------------------------------

    public static void render(Gfx g) {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        // A null anchor means there is nothing to draw.
        if (player == null || mc.level == null || anchor == null || ClientCompat.hudHidden()) {
            return;
        }
        Bounty bounty = ClientState.DATA.getTrackedBounty();
        // The bounty is checked again because anchor can still hold the old target for a few ticks
        // after completion.
        if (bounty == null || bounty.isCompleted()) {
            return;
        }
        ClientState.hudDraws++;

        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        // Once the boss is spawned its bar takes the top of the screen; shift
        // down and drop the label so the two don't overlap.
        boolean bossHunt = bounty.getType() == BountyType.BOSS_HUNT && bounty.isBossSpawned();
        int top = bossHunt ? 36 : 12;
        boolean hasLabel = !bossHunt;
        if (hasLabel) {
            String label = bounty.getDisplayName()
                    + " (" + bounty.getCurrentProgress() + "/" + bounty.getTargetCount() + ")";
            int labelWidth = mc.font.width(label);
            g.text(mc.font, label, cx - labelWidth / 2, top, 0xFFFFFF);
        }

        // The label line takes 16 pixels. With top 12, the arrow centre is at y 28 and the
        // 16-pixel item is drawn from y 20.
        int arrowY = top + (hasLabel ? 16 : 0);
        g.item(compass, cx - ARROW_SIZE / 2, arrowY - ARROW_SIZE / 2);

        int distY = arrowY + 14;
        int distWidth = mc.font.width(distText);
        g.text(mc.font, distText, cx - distWidth / 2, distY, 0xFFFF55);

        // Vertical indicator next to the distance (green above us, blue below),
        // flat when there is no target or the bounty is a structure.
        double dy = (noTargets || bounty.isStructure()) ? 0 : anchor.y - player.getY();
        // A 2-block dead zone keeps small height differences shown as level.
        String vert = dy > 2 ? "^" : (dy < -2 ? "v" : "-");
        // Colours carry full alpha in the top byte, unlike the label's plain RGB.
        int vertColor = dy > 2 ? 0xFF55FF55 : (dy < -2 ? 0xFF5555FF : 0xFFAAAAAA);
        g.text(mc.font, vert, cx + distWidth / 2 + 4, distY, vertColor);
    }

    /** Live boss entity for this bounty, if the client has it loaded. */
    private static LivingEntity findBossEntity(ClientLevel level, Bounty bounty) {
        Integer id = ClientState.BOSS_ENTITIES.get(bounty.getId());
        if (id == null) return null;
        Entity e = level.getEntity(id);
        // A dead or non-living entity falls back to the stored boss location.
        return (e instanceof LivingEntity le && le.isAlive()) ? le : null;
    }

    /**
     * Nearest alive matching entity within 256 blocks of the player's bounding
     * box (not the whole level), distance-sorted.
     */
    private static Entity findNearestTargetEntity(ClientLevel level, Player player, EntityType<?> type) {
        // inflate grows every side by 256, so the search covers a cube, and only entities the
        // client has loaded can match.
        var box = player.getBoundingBox().inflate(256);
        return level.getEntities((Entity) null, box, e -> e.getType() == type && e.isAlive()).stream()
                .min((a, b) -> Double.compare(player.distanceToSqr(a), player.distanceToSqr(b)))
                .orElse(null);
    }

    /** Nearest loaded spawner within 48 blocks horizontally and 8 vertically. */
    private static BlockPos findNearestSpawner(ClientLevel level, Player player) {
        BlockPos origin = player.blockPosition();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // The shift converts block to chunk coordinates and floors negatives, for example -1 >> 4
        // = -1.
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        // Scans a 7x7 chunk grid around the player's chunk. Three chunks either side covers at
        // least 48 blocks wherever the player stands inside their own chunk.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // Passing false returns null for chunks the client has not loaded, rather than
                // loading them.
                LevelChunk chunk = level.getChunkSource().getChunk(cx + dx, cz + dz, false);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (be instanceof SpawnerBlockEntity) {
                        BlockPos p = be.getBlockPos();
                        // Only spawners within this box count, even inside scanned chunks. The
                        // nearest is then picked by squared 3D distance.
                        if (Math.abs(p.getY() - origin.getY()) > 8
                                || Math.abs(p.getX() - origin.getX()) > 48
                                || Math.abs(p.getZ() - origin.getZ()) > 48) continue;
                        double d = p.distSqr(origin);
                        if (d < bestDist) {
                            bestDist = d;
                            best = p;
                        }
                    }
                }
            }
        }
        return best;
    }

    /** Mobs that commonly come from spawners, so a nearby spawner is a useful target. */
    private static boolean isSpawnerFallbackCandidate(EntityType<?> type) {
        return type == Mobs.ZOMBIE
                || type == Mobs.SKELETON
                || type == Mobs.SPIDER
                || type == Mobs.CAVE_SPIDER
                || type == Mobs.BLAZE;
    }

    /** Blazes, Wither Skeletons, Piglins and Hoglins are nether-only. */
    private static boolean isNetherExclusive(EntityType<?> type) {
        return type == Mobs.BLAZE ||
               type == Mobs.WITHER_SKELETON ||
               type == Mobs.PIGLIN ||
               type == Mobs.HOGLIN;
    }

}
