/*
 * Handles the server side of player bounty actions: accepting, claiming, removing and tracking
 * bounties, toggling notifications, and refreshing or requesting the daily quest list. Each public
 * method loads the player's PlayerBountyData, changes it, awards advancements when counters reach
 * set values, and then pushes the changed state to the client through the Net sync calls. Daily
 * lists come from DailyQuestPool, keyed by the player UUID, a stored refresh nonce, the player
 * position and the world seed. Accepted boss and kill quests get a location computed here before
 * they are stored, and every saved daily list is first filtered against the player's active
 * bounties.
 */
package com.telvedex.bountycraft.network;

import com.telvedex.bountycraft.boss.BossMobSpawner;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.bounty.DailyQuestPool;
import com.telvedex.bountycraft.compat.Compat;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.event.BossBars;
import com.telvedex.bountycraft.event.RefreshSystem;
import com.telvedex.bountycraft.player.PlayerBountyData;
import com.telvedex.bountycraft.util.AdvancementHelper;
import com.telvedex.bountycraft.util.NotificationHelper;
import com.telvedex.bountycraft.util.RewardHelper;
import com.telvedex.bountycraft.util.SpawnerFinder;
import com.telvedex.bountycraft.util.StructureFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ServerActions {

    /**
     * Only static members, so the class is never instantiated.
     */
    private ServerActions() {
    }

    /**
     * Accept a daily quest: mark as active, remove from daily list, and notify client.
     */
    public static boolean accept(ServerPlayer player, UUID bountyId) {
        var data = PlayerBountyData.of(player);

        // Returns before any lookup when no more bounties can be accepted, so nothing is changed
        // or synced.
        if (!data.canAcceptBounty()) {
            return false;
        }

        Bounty bountyToAdd = null;
        for (Bounty d : data.getCurrentDailyQuests()) {
            if (d.getId().equals(bountyId)) {
                bountyToAdd = d;
                break;
            }
        }

        List<Bounty> updatedDailyList;
        // The id was not in the stored dailies, so the list is rebuilt from the stored nonce. A
        // nonce of 0 is first incremented and saved. The accept only proceeds if the rebuilt list
        // contains the requested id.
        if (bountyToAdd == null) {
            long seedKey = data.getRefreshNonce();
            if (seedKey == 0L) {
                seedKey = data.incrementAndGetRefreshNonce();
            }
            List<Bounty> newQuests = DailyQuestPool.generateDailyQuests(
                    player.getUUID(), seedKey, player.blockPosition(),
                    Compat.level(player).getSeed(),
                    0
            );
            for (Bounty q : newQuests) {
                if (q.getId().equals(bountyId)) {
                    bountyToAdd = q;
                    break;
                }
            }

            if (bountyToAdd == null) {
                return false;
            }
            // The rebuilt list is saved in place of the stored one only once the accept gets past
            // addBounty.
            updatedDailyList = newQuests;
        } else {
            // Copy, so the removeIf below edits a fresh list that is then saved back with
            // setCurrentDailyQuests.
            updatedDailyList = new ArrayList<>(data.getCurrentDailyQuests());
        }

        // Set accept origin for distance calculations
        bountyToAdd.setAcceptOrigin(player.blockPosition());

        // Boss spawn adjust / pick spawn-hint for kill quests
        if (bountyToAdd.getType() == BountyType.BOSS_HUNT) {
            adjustBossSpawnLocationForPlayer(player, data, bountyToAdd);
        } else if (bountyToAdd.getType() == BountyType.KILL_MOBS) {
            bountyToAdd.setMobSpawnHint(computeMobSpawnHint(player, bountyToAdd));
        }

        // addBounty can still refuse; the daily list is then left as it was and false is returned.
        if (!data.addBounty(bountyToAdd)) {
            return false;
        }

        AdvancementHelper.award(player, "first_accept");
        Net.syncBounties(player);

        // Remove it (and any same-objective) from dailies
        final String acceptedKey = bountyToAdd.getObjectiveKey();
        // Drops the accepted quest and every other daily with the same objective key. For example,
        // if two dailies share a key, accepting one removes both.
        updatedDailyList.removeIf(b -> b.getId().equals(bountyId) || acceptedKey.equals(b.getObjectiveKey()));
        data.setCurrentDailyQuests(updatedDailyList);

        Net.syncDailyQuests(player, updatedDailyList, data.getDailyRefreshCount());
        return true;
    }

    /**
     * Claim & remove a completed bounty: reward, stats, notification, remove, sync bounties.
     */
    public static boolean claim(ServerPlayer player, UUID bountyId) {
        var data = PlayerBountyData.of(player);
        Bounty bounty = data.getBounty(bountyId);

        // An unknown id or an unfinished bounty gives no reward and changes nothing.
        if (bounty == null || !bounty.isCompleted()) {
            return false;
        }

        RewardHelper.giveReward(player, bounty);
        data.incrementClaimedCount();

        // These checks use the total after the increment and test with ==, so each milestone fires
        // when the count passes exactly 1, 10 or 100.
        if (data.getTotalClaimedCount() == 1) {
            AdvancementHelper.award(player, "first_claim");
        }
        // The boss-claim advancement is gated by a stored flag, not by a count, so it fires on the
        // first boss claim only.
        if (bounty.getType() == BountyType.BOSS_HUNT && !data.hasBossClaimedAny()) {
            AdvancementHelper.award(player, "first_boss_claim");
            data.setBossClaimedAny();
        }
        if (data.getTotalClaimedCount() == 10) {
            AdvancementHelper.award(player, "ten_claims");
        }
        if (data.getTotalClaimedCount() == 100) {
            AdvancementHelper.award(player, "hundred_claims");
        }

        NotificationHelper.notifyBountyClaimed(player, bounty);
        data.removeBounty(bountyId);
        Net.syncBounties(player);
        return true;
    }

    /**
     * Remove an active bounty:
     * If boss, despawn & remove bossbar; notify; sync.
     */
    public static boolean remove(ServerPlayer player, UUID bountyId) {
        var data = PlayerBountyData.of(player);
        Bounty removed = data.getBounty(bountyId);
        if (removed == null) {
            return false;
        }

        // Boss bounties also despawn their boss and drop the boss bar keyed by this bounty id.
        if (removed.getType() == BountyType.BOSS_HUNT) {
            BossMobSpawner.removeExistingBoss(player, removed);
            BossBars.remove(bountyId);
        }
        data.removeBounty(bountyId);

        NotificationHelper.notifyBountyRemoved(player);
        Net.syncBounties(player);
        return true;
    }

    /**
     * Set/clear tracked quest; emits notifications and syncs bounties.
     */
    public static void setTracked(ServerPlayer player, UUID bountyId) {
        var data = PlayerBountyData.of(player);
        // A null id clears tracking. An id with no active bounty does nothing: no notification and
        // no sync.
        if (bountyId == null) {
            data.clearTrackedBounty();
            NotificationHelper.notifyTrackingCleared(player);
            Net.syncBounties(player);
            return;
        }
        Bounty b = data.getBounty(bountyId);
        if (b != null) {
            data.setTrackedBounty(bountyId);
            NotificationHelper.notifyBountyTracking(player, b.getDisplayName());
            Net.syncBounties(player);
        }
    }

    /**
     * Toggle player notifications on/off and sync.
     */
    public static void toggleNotifications(ServerPlayer player, boolean enabled) {
        PlayerBountyData.of(player).setNotificationsEnabled(enabled);
        Net.syncNotificationSettings(player);
    }

    /**
     * Refresh dailies (free/paid), filtering out any that are currently ACTIVE.
     * Handles: consume item cost if needed, increment counters, grant advancements, generate & sync.
     */
    public static boolean refresh(ServerPlayer player) {
        var data = PlayerBountyData.of(player);

        // The day index is dayTime divided by TICKS_PER_DAY. It is passed to
        // checkAndResetRefreshCount before the count is read.
        long actualDay = Compat.dayTime(player.level()) / RefreshSystem.TICKS_PER_DAY;
        data.checkAndResetRefreshCount(actualDay);

        int refreshCount = data.getDailyRefreshCount();
        final int DAILY_FREE = BountyCraftConfig.DAILY_FREE_REFRESHES.get();
        boolean usedPaid = false;

        // Counts below DAILY_FREE are free. For example, with DAILY_FREE 3, count 3 is paid
        // refresh number 1 and count 4 is number 2.
        if (refreshCount >= DAILY_FREE) {
            int cost = calculateRefreshCost(refreshCount - DAILY_FREE + 1);
            String costItemId = BountyCraftConfig.REFRESH_COST_ITEM.get();
            // Fails if the item id does not resolve or the player holds too few. In that case
            // nothing is taken and no counter moves.
            if (!removeItemFromInventory(player, costItemId, cost)) {
                player.sendSystemMessage(Component.literal("§cNeed " + cost + " " + getItemName(costItemId) + " to refresh!"));
                return false;
            }
            player.sendSystemMessage(Component.literal("§ePaid " + cost + " " + getItemName(costItemId) + " to refresh quests"));
            usedPaid = true;
        }

        // The count is raised only after payment, and the ten-refresh check reads the new value,
        // so it fires on the tenth refresh of the day.
        data.incrementRefreshCount();
        if (usedPaid) {
            AdvancementHelper.award(player, "first_paid_refresh");
        }
        if (data.getDailyRefreshCount() == 10) {
            AdvancementHelper.award(player, "ten_refreshes_one_day");
        }

        // A new nonce on every refresh gives generation a key different from the list being
        // replaced.
        long seedKey = data.incrementAndGetRefreshNonce();
        List<Bounty> newQuests = DailyQuestPool.generateDailyQuests(
                player.getUUID(), seedKey, player.blockPosition(),
                Compat.level(player).getSeed(),
                0
        );

        filterAgainstActive(data, newQuests);

        data.setCurrentDailyQuests(newQuests);
        Net.syncDailyQuests(player, newQuests, data.getDailyRefreshCount());
        player.sendSystemMessage(Component.literal("§aQuests refreshed!"));
        return true;
    }

    /**
     * Build today's dailies if needed (no refresh counting), filter out any ACTIVE, save, and sync.
     */
    public static List<Bounty> requestDailyQuests(ServerPlayer player) {
        var data = PlayerBountyData.of(player);
        long actualDay = Compat.dayTime(player.level()) / RefreshSystem.TICKS_PER_DAY;
        data.checkAndResetRefreshCount(actualDay);

        // Works on a copy of the stored list. Generation happens only when that list is empty, and
        // it does not count as a refresh.
        List<Bounty> quests = new ArrayList<>(data.getCurrentDailyQuests());
        if (quests.isEmpty()) {
            long seedKey = data.getRefreshNonce();
            if (seedKey == 0L) {
                seedKey = data.incrementAndGetRefreshNonce();
            }
            quests = DailyQuestPool.generateDailyQuests(
                    player.getUUID(), seedKey, player.blockPosition(),
                    Compat.level(player).getSeed(),
                    0
            );
        }

        // Stored quests are filtered too, so dailies matching bounties accepted since the list was
        // built are removed before saving.
        filterAgainstActive(data, quests);
        data.setCurrentDailyQuests(quests);
        Net.syncDailyQuests(player, quests, data.getDailyRefreshCount());
        return quests;
    }

    // ---------------------------------------------------------------------
    // Helpers (server-only)
    // ---------------------------------------------------------------------

    private static void filterAgainstActive(PlayerBountyData data, List<Bounty> quests) {
        // Builds three sets from the active bounties: their ids, their objective keys, and the
        // registry ids of boss targets.
        Set<UUID> activeIds = data.getActiveBounties().stream()
                .map(Bounty::getId).collect(Collectors.toSet());
        Set<String> activeKeys = data.getActiveBounties().stream()
                .map(Bounty::getObjectiveKey).collect(Collectors.toSet());
        Set<String> activeBossTargets = data.getActiveBounties().stream()
                .filter(b -> b.getType() == BountyType.BOSS_HUNT && b.getTargetEntity() != null)
                .map(b -> Ids.id(b.getTargetEntity()))
                .collect(Collectors.toSet());

        // A daily is dropped if it matches any set. A boss quest whose target entity is already
        // hunted is dropped even when its objective key differs.
        quests.removeIf(b ->
                activeIds.contains(b.getId())
                        || activeKeys.contains(b.getObjectiveKey())
                        || (b.getType() == BountyType.BOSS_HUNT
                        && b.getTargetEntity() != null
                        && activeBossTargets.contains(Ids.id(b.getTargetEntity())))
        );
    }

    /**
     * paidRefreshNumber starts at 1. With scaling and a base of 2, the costs run 2, 4, 6 and so
     * on; without scaling, every paid refresh costs the base.
     */
    private static int calculateRefreshCost(int paidRefreshNumber) {
        int baseCost = BountyCraftConfig.REFRESH_BASE_COST.get();
        if (BountyCraftConfig.REFRESH_COST_SCALING.get()) {
            return baseCost * paidRefreshNumber;
        }
        return baseCost;
    }

    /**
     * Works in two passes. The first totals matching stacks across all slots and returns false
     * untouched if short. The second shrinks stacks in slot order until the count is taken.
     * Example: count 5 with stacks of 3 and 4 leaves 0 and 2. Stacks match by item alone, and a
     * count of 0 returns true.
     */
    private static boolean removeItemFromInventory(ServerPlayer player, String itemId, int count) {
        Item item = Ids.item(itemId).orElse(null);
        if (item == null) {
            return false;
        }

        Inventory inv = player.getInventory();
        int found = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.getItem() == item) {
                found += stack.getCount();
            }
        }

        if (found < count) {
            return false;
        }

        int remaining = count;
        for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.getItem() == item) {
                int toRemove = Math.min(remaining, stack.getCount());
                stack.shrink(toRemove);
                remaining -= toRemove;
            }
        }
        // Stacks were shrunk in place, so the inventory is marked changed.
        inv.setChanged();
        return true;
    }

    /**
     * "minecraft:gold_ingot" becomes "gold ingot". An id that does not split into exactly two
     * parts is returned as given.
     */
    private static String getItemName(String itemId) {
        String[] parts = itemId.split(":");
        return parts.length == 2 ? parts[1].replace("_", " ") : itemId;
    }

    // ---------------------------------------------------------------------
    // Boss spawn location helpers
    // ---------------------------------------------------------------------

    private static void adjustBossSpawnLocationForPlayer(ServerPlayer player, PlayerBountyData data, Bounty bounty) {
        // When no boss location is set, the target point falls back to the origin.
        BlockPos origin = bounty.getAcceptOrigin() != null ? bounty.getAcceptOrigin() : player.blockPosition();
        BlockPos initial = bounty.getBossLocation() != null ? bounty.getBossLocation() : origin;

        final int MIN_R = 128;
        double dx = initial.getX() - origin.getX();
        double dz = initial.getZ() - origin.getZ();
        // The distance is clamped to at least 1 and the radius to at least 128. A boss already
        // farther out keeps its distance; e.g. 200 blocks east gives radius 200 and bearing 0.
        double curDist = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double radius = Math.max(MIN_R, curDist);
        double baseAngle = Math.atan2(dz, dx);

        // Collects the centres of this player's other unfinished boss bounties. It skips this
        // bounty by identity, not by id.
        List<BlockPos> otherCenters = new ArrayList<>();
        for (Bounty b : data.getActiveBounties()) {
            if (b == bounty) {
                continue;
            }
            if (b.getType() != BountyType.BOSS_HUNT) {
                continue;
            }
            if (b.isCompleted()) {
                continue;
            }
            if (b.getBossLocation() != null) {
                otherCenters.add(b.getBossLocation());
            }
        }

        ServerLevel level = Compat.level(player);
        BlockPos chosen = null;

        // Tries 12 points on the circle, 30 degrees apart, starting at the original bearing. A
        // point is rejected if it or the block below holds fluid, or if it lies within radius
        // minus 1 of another boss centre. For example, with radius 128 a point 100 blocks from
        // another boss is rejected.
        for (int i = 0; i < 12 && chosen == null; i++) {
            double angle = baseAngle + i * (Math.PI / 6.0);
            int x = origin.getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = origin.getZ() + (int) Math.round(Math.sin(angle) * radius);
            int ySurf = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos candidate = new BlockPos(x, ySurf, z);

            if (!level.getBlockState(candidate.below()).getFluidState().isEmpty()) {
                continue;
            }
            if (!level.getFluidState(candidate).isEmpty()) {
                continue;
            }

            boolean ok = true;
            for (BlockPos b : otherCenters) {
                double ddx = candidate.getX() - b.getX();
                double ddz = candidate.getZ() - b.getZ();
                if (Math.sqrt(ddx * ddx + ddz * ddz) < radius - 1.0) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                chosen = candidate;
            }
        }

        // When no ring point fits, it uses the surface above the initial spot. If that is wet, it
        // tries 16 points 8 blocks around it, 22.5 degrees apart, and falls back to the wet
        // surface if none are dry.
        if (chosen == null) {
            int ySurf = level.getHeight(Heightmap.Types.WORLD_SURFACE, initial.getX(), initial.getZ());
            BlockPos surf = new BlockPos(initial.getX(), ySurf, initial.getZ());
            if (!level.getBlockState(surf.below()).getFluidState().isEmpty() || !level.getFluidState(surf).isEmpty()) {
                for (int r = 0; r < 16 && chosen == null; r++) {
                    double ang = r * (Math.PI / 8.0);
                    int x = surf.getX() + (int) Math.round(Math.cos(ang) * 8.0);
                    int z = surf.getZ() + (int) Math.round(Math.sin(ang) * 8.0);
                    int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    BlockPos cand = new BlockPos(x, y, z);
                    if (level.getBlockState(cand.below()).getFluidState().isEmpty()
                            && level.getFluidState(cand).isEmpty()) {
                        chosen = cand;
                    }
                }
            }
            if (chosen == null) {
                chosen = surf;
            }
        }
        // Overwrites any boss location the bounty already had.
        bounty.setBossLocation(chosen);
    }

    /**
     * The checks run in order: no target gives the shared spawn, a cave spider gives the nearest
     * mineshaft, a skeleton or zombie gives the nearest spawner, and otherwise a ring point is
     * used. When a lookup returns null, it falls through to the ring.
     */
    private static BlockPos computeMobSpawnHint(ServerPlayer player, Bounty bounty) {
        ServerLevel level = Compat.level(player);
        BlockPos origin = (bounty.getAcceptOrigin() != null) ? bounty.getAcceptOrigin() : player.blockPosition();
        EntityType<?> target = bounty.getTargetEntity();
        if (target == null) {
            return Compat.sharedSpawn(level);
        }

        // Cave Spider → nearest mineshaft
        if (target == Mobs.CAVE_SPIDER) {
            BlockPos mineshaft = StructureFinder.findNearestStructure(level, origin, "Mineshaft");
            if (mineshaft != null) {
                return mineshaft;
            }
        }

        // Skeleton/Zombie → nearest mob spawner
        if (target == Mobs.SKELETON || target == Mobs.ZOMBIE) {
            BlockPos spawner = SpawnerFinder.findNearestSpawner(level, origin, 8);
            if (spawner != null) {
                return spawner;
            }
        }

        int radius;
        // The ring radius depends on the mob category, and a ravager overrides it to 192.
        switch (target.getCategory()) {
            case CREATURE -> radius = 96;
            case MONSTER -> radius = 128;
            case WATER_CREATURE, WATER_AMBIENT -> radius = 72;
            case AMBIENT -> radius = 64;
            default -> radius = 96;
        }
        if (target == Mobs.RAVAGER) {
            radius = 192;
        }

        // The bearing comes from the bounty UUID: the two halves are XORed, and the low 24 bits
        // are scaled to 0 to 2π, so a bounty keeps its direction. Low bits of 0x800000 give about
        // π.
        long seed = bounty.getId().getMostSignificantBits() ^ bounty.getId().getLeastSignificantBits();
        double angle = (seed & 0xFFFFFFL) / (double) 0xFFFFFF * Math.PI * 2.0;

        int x = origin.getX() + (int) Math.round(Math.cos(angle) * radius);
        int z = origin.getZ() + (int) Math.round(Math.sin(angle) * radius);
        int baseY = origin.getY();

        // Steps down from the origin height through at most 48 empty blocks. At the first
        // non-empty block, it returns the block above if that block and the next are empty;
        // otherwise it stops.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, baseY, z);
        int downSteps = 0;
        while (downSteps < 48) {
            if (level.isEmptyBlock(cursor)) {
                cursor.move(0, -1, 0);
                downSteps++;
            } else {
                BlockPos up = cursor.above();
                if (level.isEmptyBlock(up) && level.isEmptyBlock(up.above())) {
                    return up;
                }
                break;
            }
        }
        // The second scan restarts at the origin height and climbs up to 48 steps. Empty blocks
        // are passed upward, and the first non-empty block with two empty blocks above it wins.
        cursor.setY(baseY);
        int upSteps = 0;
        while (upSteps < 48) {
            if (level.isEmptyBlock(cursor)) {
                cursor.move(0, +1, 0);
                upSteps++;
            } else {
                BlockPos up = cursor.above();
                if (level.isEmptyBlock(up) && level.isEmptyBlock(up.above())) {
                    return up;
                }
                // Solid without room: climbs on through the ground.
                cursor.move(0, +1, 0);
                upSteps++;
            }
        }

        // If both scans fail, it uses the shared spawn, or the player's position when that is
        // null.
        BlockPos spawn = Compat.sharedSpawn(level);
        return Objects.requireNonNullElse(spawn, player.blockPosition());
    }
}
