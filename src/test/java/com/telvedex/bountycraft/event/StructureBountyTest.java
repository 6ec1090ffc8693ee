/*
 * Runs structure bounties end to end. After a bounty is given, a search stores the location of its
 * structure, and the bounty then completes in one of three ways: the player stands close enough,
 * the right mobs are killed near it, or the player opens a chest with that structure's loot table.
 * A piglin kill bounty gets a hint at the nearest bastion remnant once the player is in the
 * nether. The located helper starts most tests and fails early if the search found nothing.
 */
package com.telvedex.bountycraft.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.GameTestBase;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.util.StructureFinder;


import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameSession;

/** Structure bounties: the search, arrival, clearing by kills or by the loot chest, and the nether hint. */
class StructureBountyTest extends GameTestBase {
    @BeforeEach
    void start() {
        game.session.server.setDayTime(14000);
    }

    /** Gives the bounty and lets the once-a-second search find its structure. */
    private Bounty located(String what) {
        Bounty b = game.give(what);
        game.tick(20);
        assertNotNull(b.getStructureLocation(), what);
        return b;
    }

    @Test
    void exploreBountyCompletesWithinItsRadiusOfTheFoundStructure() {
        Bounty mansion = located("explore Woodland Mansion 1");
        BlockPos at = mansion.getStructureLocation();
        // The stored location must match a direct StructureFinder lookup from the player's
        // position.
        assertEquals(at, StructureFinder.findNearestStructure(game.dev.level(), game.dev.blockPosition(), "Woodland Mansion"));
        // At 85 blocks east the bounty stays open and at 75 it completes, so the explore radius
        // lies between the two.
        game.dev.teleportTo(at.getX() + 85, at.getY(), at.getZ());
        game.tick(20);
        assertFalse(mansion.isCompleted());
        game.dev.teleportTo(at.getX() + 75, at.getY(), at.getZ());
        game.tick(20);
        assertTrue(mansion.isCompleted());
    }

    @Test
    void outpostClearsByFivePillagerKillsOrByOpeningItsLootChest() {
        Bounty byKills = located("clear Pillager Outpost 5");
        BlockPos at = byKills.getStructureLocation();
        game.dev.teleportTo(at.getX(), at.getY(), at.getZ());
        game.kill(game.spawn(EntityTypes.PILLAGER, at.getX() + 200, at.getZ()));
        for (int i = 0; i < 5; i++) game.kill(game.spawn(EntityTypes.PILLAGER, at.getX() + 90, at.getZ()));
        assertTrue(byKills.isCompleted());

        Bounty byChest = game.give("clear Pillager Outpost 5");
        game.tick(20);
        // Three chests are placed. A low one at y 55 and a high one ten blocks above the location
        // get the outpost loot table, while the chest beside that high one gets none.
        BlockPos low = new BlockPos(at.getX() + 3, 55, at.getZ()), placed = at.offset(4, 10, 0), tower = at.offset(5, 10, 0);
        for (BlockPos p : new BlockPos[] {low, placed, tower}) game.dev.level().setBlock(p, Blocks.CHEST.defaultBlockState());
        ResourceKey<net.minecraft.world.level.storage.loot.LootTable> loot = ResourceKey.create(
                ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("loot_table")), Identifier.withDefaultNamespace("chests/pillager_outpost"));
        ((ChestBlockEntity) game.dev.level().getBlockEntity(low)).setLootTable(loot);
        ((ChestBlockEntity) game.dev.level().getBlockEntity(tower)).setLootTable(loot);
        GameSession.useBlock(game.dev, low);
        GameSession.useBlock(game.dev, placed);
        assertFalse(byChest.isCompleted());
        // Opening the low chest and the chest without a loot table leaves the bounty open; only
        // the high chest with the table completes it.
        GameSession.useBlock(game.dev, tower);
        assertTrue(byChest.isCompleted());
    }

    @Test
    void monumentClearsOnAnElderGuardianAndPiglinsGetTheNearestBastionInTheNether() {
        Bounty monument = located("clear Ocean Monument 1");
        BlockPos at = monument.getStructureLocation();
        // A plain guardian killed at the monument does not count; the elder guardian does.
        game.kill(game.spawn(EntityTypes.GUARDIAN, at.getX(), at.getZ()));
        assertFalse(monument.isCompleted());
        game.kill(game.spawn(EntityTypes.ELDER_GUARDIAN, at.getX(), at.getZ()));
        assertTrue(monument.isCompleted());

        Bounty piglins = game.give("kill minecraft:piglin 3");
        game.run("/dimension minecraft:the_nether");
        game.tick(200);
        assertEquals(StructureFinder.findNearestStructure(game.dev.level(), game.dev.blockPosition(), "Bastion Remnant"), piglins.getNetherHint());
        // Without this check, the equality above would also pass if both lookups gave null.
        assertNotNull(piglins.getNetherHint());
    }
}
