/*
 * Accepts six bounties on a fresh game, then checks where accept put them. Both boss hunts start
 * with a boss location 10 blocks from the player. Each must end at least 127 blocks from the
 * player and from the other horizontally, over a block with no fluid, and not at (128, 64, 0).
 * Kill bounties get spawn hints that the setup makes checkable: the nearest mineshaft for cave
 * spiders, a placed spawner for zombies, about 96 blocks out for cows, and the top of a stone
 * pillar for sheep.
 */
package com.telvedex.bountycraft.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyReward;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.compat.Mobs;
import com.telvedex.bountycraft.player.PlayerBountyData;
import com.telvedex.bountycraft.util.StructureFinder;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Accepting places a boss far off, dry and apart, and points kill bounties at where their mobs are. */
class AcceptPlacementTest {
    @TempDir
    Path dir;

    /**
     * Builds a one-target bounty with an empty reward and a preset boss location, which the checks
     * below show accept replaces.
     */
    private static Bounty bounty(BountyType type, EntityType<?> mob, BlockPos boss) {
        Bounty b = new Bounty(UUID.randomUUID(), type, mob, 1, new BountyReward());
        b.setBossLocation(boss);
        return b;
    }

    /**
     * Horizontal distance only, ignoring y: from (3, y, 4) to (0, y, 0) it is 5.
     */
    private static double flat(BlockPos a, BlockPos b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    @Test
    void bossesLandFarDryAndApartAndKillBountiesGetHints() {
        // Raises the bounty cap to six so that every accept below can succeed.
        TestGame.writeConfig(dir, "[general]\nmaxPlayerBounties = 6\n");
        TestGame game = TestGame.start(dir);
        ServerLevel level = game.dev.level();
        BlockPos origin = game.dev.blockPosition();
        // Water where the first boss would land first.
        level.setBlock(new BlockPos(128, 63, 0), Blocks.WATER.defaultBlockState());
        level.setBlock(new BlockPos(origin.getX() + 3, 64, origin.getZ() + 3), Blocks.SPAWNER.defaultBlockState());
        Bounty boss1 = bounty(BountyType.BOSS_HUNT, Mobs.WITCH, origin.offset(10, 0, 0));
        Bounty boss2 = bounty(BountyType.BOSS_HUNT, Mobs.BLAZE, origin.offset(10, 0, 0));
        Bounty caveSpiders = bounty(BountyType.KILL_MOBS, Mobs.CAVE_SPIDER, null);
        Bounty zombies = bounty(BountyType.KILL_MOBS, Mobs.ZOMBIE, null);
        Bounty cows = bounty(BountyType.KILL_MOBS, Mobs.COW, null);
        // A hill where the hint for these sheep lands (a zero id points due east).
        Bounty hillSheep = new Bounty(new UUID(0, 0), BountyType.KILL_MOBS, Mobs.SHEEP, 1, new BountyReward());
        // Stone at heights 0 to 3 above the player's level, 96 blocks east; the sheep hint must
        // sit on top, at offset 4.
        for (int dy = 0; dy < 4; dy++) level.setBlock(origin.offset(96, dy, 0), Blocks.STONE.defaultBlockState());
        PlayerBountyData.of(game.dev).setCurrentDailyQuests(List.of(boss1, boss2, caveSpiders, zombies, cows, hillSheep));
        for (Bounty b : List.of(boss1, boss2, caveSpiders, zombies, cows, hillSheep)) assertTrue(ServerActions.accept(game.dev, b.getId()));

        for (Bounty b : List.of(boss1, boss2)) {
            assertTrue(flat(b.getBossLocation(), origin) >= 127, b.getBossLocation()::toString);
            assertTrue(level.getBlockState(b.getBossLocation().below()).getFluidState().isEmpty());
        }
        assertNotEquals(new BlockPos(128, 64, 0), boss1.getBossLocation());
        assertTrue(flat(boss1.getBossLocation(), boss2.getBossLocation()) >= 127);

        assertEquals(StructureFinder.findNearestStructure(level, origin, "Mineshaft"), caveSpiders.getMobSpawnHint());
        assertEquals(new BlockPos(origin.getX() + 3, 64, origin.getZ() + 3), zombies.getMobSpawnHint());
        // For cows, only the horizontal distance is checked, 96 within 1.5; direction and height
        // are left free.
        assertEquals(96, flat(cows.getMobSpawnHint(), origin), 1.5);
        assertEquals(origin.offset(96, 4, 0), hillSheep.getMobSpawnHint());
    }
}
