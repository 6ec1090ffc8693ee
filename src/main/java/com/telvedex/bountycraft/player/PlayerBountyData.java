package com.telvedex.bountycraft.player;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.compat.LegacyItems;
import com.telvedex.bountycraft.compat.Nbt;
import com.telvedex.bountycraft.config.BountyCraftConfig;
import com.telvedex.bountycraft.data.BountyDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player bounty state, reached through the player's data holder. The active list, today's
 * daily quests and the counters are saved.
 */
public class PlayerBountyData {
    public static final String SAVE_KEY = "BountyCraftPlayer";
    // Version of the item data stored in the saved bounties
    private static final String DATA_VERSION_KEY = "dataVersion";

    private List<Bounty> activeBounties;
    private List<Bounty> currentDailyQuests; // Today's daily quests
    /**
     * Despite the saved key name, this is a counter bumped by incrementAndGetRefreshNonce, not a
     * day number.
     */
    private long refreshNonce;                  // saved under "lastRefreshDay"
    private long lastRefreshGameTime; // Game time (ticks) of last refresh
    private int dailyRefreshCount; // Number of refreshes used today
    private long lastRefreshCountResetDay; // Day when refresh count was last reset
    private boolean notificationsEnabled = true; // Toggle for bounty system notifications
    private int totalClaimedCount = 0; // Total number of rewards claimed (all types)
    private boolean bossClaimedAny = false; // Has player claimed any boss reward

    public PlayerBountyData() {
        activeBounties = new ArrayList<>();
        currentDailyQuests = new ArrayList<>();
    }

    /**
     * Get the player's bounty data from its data holder.
     */
    public static PlayerBountyData of(Player player) {
        // Assumes the player object implements BountyDataHolder; any other player object throws
        // ClassCastException here.
        return ((BountyDataHolder) player).bountycraft$getData();
    }

    /**
     * Get the total number of rewards claimed (all bounty types)
     */
    public int getTotalClaimedCount() {
        return totalClaimedCount;
    }

    /**
     * Increment the total claimed count
     * Call this when any bounty reward is claimed
     */
    public void incrementClaimedCount() {
        totalClaimedCount++;
    }

    /**
     * Check if player has claimed any boss reward
     */
    public boolean hasBossClaimedAny() {
        return bossClaimedAny;
    }

    /**
     * Mark that player has claimed a boss reward
     */
    public void setBossClaimedAny() {
        this.bossClaimedAny = true;
    }

    public List<Bounty> getActiveBounties() {
        return activeBounties;
    }

    // === Daily Quest Methods ===

    /**
     * Get the player's current daily quests (today's quests)
     */
    public List<Bounty> getCurrentDailyQuests() {
        return currentDailyQuests;
    }

    /**
     * Set the current daily quests
     */
    public void setCurrentDailyQuests(List<Bounty> quests) {
        currentDailyQuests.clear();
        if (quests != null) {
            currentDailyQuests.addAll(quests);
        }
    }

    /**
     * Completed bounties stay in the list until removed, so capacity counts only the incomplete
     * ones.
     */
    public long countIncomplete() {
            return activeBounties.stream().filter(b -> !b.isCompleted()).count();
    }

    public boolean canAcceptBounty() {
        // Strict less-than: with a limit of 5, four incomplete bounties still allow one more, and
        // five refuse further accepts.
        return countIncomplete() < BountyCraftConfig.MAX_PLAYER_BOUNTIES.get();
    }

    /** IMPORTANT: capacity must count only incomplete bounties (claimed ones pending removal should not block). */
    public boolean addBounty(Bounty bounty) {
        // Capacity is checked before the duplicate scan, so a full list returns false for a
        // duplicate id too; callers cannot tell the two cases apart.
        if (!canAcceptBounty()) {
            return false;
        }
        // Dedupe by id
        for (Bounty b : activeBounties) {
            if (b.getId().equals(bounty.getId())) return false;
        }
        activeBounties.add(bounty);
        return true;
    }

    /**
     * No capacity or duplicate check. A null list throws after the clear and leaves the active
     * list empty.
     */
    public void replaceActiveBounties(List<Bounty> bounties) {
        activeBounties.clear();
        activeBounties.addAll(bounties);
    }

    /**
     * Does nothing if no bounty has this id.
     */
    public void removeBounty(UUID bountyId) {
        activeBounties.removeIf(bounty -> bounty.getId().equals(bountyId));
    }

    /**
     * Returns null when the id is not present.
     */
    public Bounty getBounty(UUID bountyId) {
        return activeBounties.stream()
            .filter(bounty -> bounty.getId().equals(bountyId))
            .findFirst()
            .orElse(null);
    }

    /**
     * Returns the first tracked bounty; setTrackedBounty keeps at most one flagged.
     */
    public Bounty getTrackedBounty() {
        return activeBounties.stream()
            .filter(Bounty::isTracked)
            .findFirst()
            .orElse(null);
    }

    public void clearTrackedBounty() {
        for (Bounty bounty : activeBounties) {
            bounty.setTracked(false);
        }
    }

    /**
     * Set the tracked bounty
     * Only one bounty can be tracked at a time
     */
    public void setTrackedBounty(UUID bountyId) {
        // Clears first, so an unknown id leaves no bounty tracked.
        clearTrackedBounty();
        Bounty bounty = getBounty(bountyId);
        if (bounty != null) {
            bounty.setTracked(true);
        }
    }

    /**
     * Returns the refresh nonce, not a day number.
     */
    public long getRefreshNonce() {
        return refreshNonce;
    }

    /**
     * Increments before returning, so the first call on fresh data yields 1.
     */
    public long incrementAndGetRefreshNonce() {
        this.refreshNonce += 1;
        return this.refreshNonce;
    }

    public long getLastRefreshGameTime() {
        return lastRefreshGameTime;
    }

    public void setLastRefreshGameTime(long lastRefreshGameTime) {
        this.lastRefreshGameTime = lastRefreshGameTime;
    }

    public int getDailyRefreshCount() {
        return dailyRefreshCount;
    }

    public void incrementRefreshCount() {
        this.dailyRefreshCount++;
    }

    public void resetRefreshCount(long currentDay) {
        this.dailyRefreshCount = 0;
        this.lastRefreshCountResetDay = currentDay;
    }

    /**
     * Only a later day resets the count; an equal or earlier day keeps the current count.
     */
    public void checkAndResetRefreshCount(long currentDay) {
        if (currentDay > lastRefreshCountResetDay) {
            resetRefreshCount(currentDay);
        }
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.notificationsEnabled = enabled;
    }

    /**
     * Writes every field and stamps the item data version.
     */
    public CompoundTag serializeNBT(net.minecraft.core.HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();

        tag.put("bounties", writeBounties(activeBounties, registries));
        tag.put("dailyQuests", writeBounties(currentDailyQuests, registries));

        tag.putLong("lastRefreshDay", refreshNonce);
        tag.putLong("lastRefreshGameTime", lastRefreshGameTime);
        tag.putInt("dailyRefreshCount", dailyRefreshCount);
        tag.putLong("lastRefreshCountResetDay", lastRefreshCountResetDay);
        tag.putBoolean("notificationsEnabled", notificationsEnabled);
        tag.putInt("totalClaimedCount", totalClaimedCount);
        tag.putBoolean("bossClaimedAny", bossClaimedAny);

        // deserializeNBT reads this back and uses it to decode the saved bounties.
        tag.putInt(DATA_VERSION_KEY, LegacyItems.CURRENT);

        return tag;
    }

    /**
     * Loads saved player bounty data.
     *
     * <p>{@code unmarkedVersion} is the item data version assumed for a tag that
     * carries no data version of its own.</p>
     */
    public void deserializeNBT(CompoundTag tag, HolderLookup.Provider registries, int unmarkedVersion) {
        // a missing version falls back to the caller-provided mark
        int itemDataVersion = Nbt.getInt(tag, DATA_VERSION_KEY, unmarkedVersion);

        // Replaces the active list rather than merging into it; each bounty is decoded with the
        // version read above.
        readBounties(tag, "bounties", registries, itemDataVersion, activeBounties);
        // An older save has no daily list; it reads as empty, so the login draws the day's pool.
        readBounties(tag, "dailyQuests", registries, itemDataVersion, currentDailyQuests);

        // Handle legacy saves that don't have these fields yet
        this.refreshNonce = Nbt.getLong(tag, "lastRefreshDay", 0L);
        this.lastRefreshGameTime = Nbt.getLong(tag, "lastRefreshGameTime", 0L);
        this.dailyRefreshCount = Nbt.getInt(tag, "dailyRefreshCount", 0);
        this.lastRefreshCountResetDay = Nbt.getLong(tag, "lastRefreshCountResetDay", 0L);
        // A missing flag defaults to on, matching the field initialiser.
        this.notificationsEnabled = Nbt.getBoolean(tag, "notificationsEnabled", true);
        this.totalClaimedCount = Nbt.getInt(tag, "totalClaimedCount", 0);
        this.bossClaimedAny = Nbt.getBoolean(tag, "bossClaimedAny", false);
    }

    private static ListTag writeBounties(List<Bounty> bounties, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Bounty bounty : bounties) {
            list.add(bounty.serializeNBT(registries));
        }
        return list;
    }

    private static void readBounties(CompoundTag tag, String key, HolderLookup.Provider registries, int itemDataVersion, List<Bounty> into) {
        into.clear();
        for (CompoundTag bountyTag : Nbt.getCompoundList(tag, key)) {
            into.add(Bounty.deserializeNBT(bountyTag, registries, itemDataVersion));
        }
    }

    public void copyFrom(PlayerBountyData source) {
        // The lists are new, but the Bounty objects are shared with source, so changes to a
        // bounty's tracking or progress show on both.
        this.activeBounties = new ArrayList<>(source.activeBounties);
        this.currentDailyQuests = new ArrayList<>(source.currentDailyQuests);
        this.refreshNonce = source.refreshNonce;
        this.lastRefreshGameTime = source.lastRefreshGameTime;
        this.dailyRefreshCount = source.dailyRefreshCount;
        this.lastRefreshCountResetDay = source.lastRefreshCountResetDay;
        this.notificationsEnabled = source.notificationsEnabled;
        this.totalClaimedCount = source.totalClaimedCount;
        this.bossClaimedAny = source.bossClaimedAny;
    }
}
