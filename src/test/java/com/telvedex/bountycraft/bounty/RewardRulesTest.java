/*
 * Checks what a bounty pays once the config sets a global multiplier of 2.0, a global custom
 * reward roll, a custom kill bounty and a reward override for zombies. One game start loads the
 * config, and then the generators are called directly with seeded random sources. The random
 * generator is run 500 times so that at least one zombie kill bounty and some enchanted books turn
 * up, and every book drawn is checked for at least one enchantment and no curse.
 */
package com.telvedex.bountycraft.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.TestGame;
import com.telvedex.bountycraft.compat.Mobs;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The multiplier, custom reward rolls and per-entity overrides shape what a bounty pays. */
class RewardRulesTest {
    @TempDir
    Path dir;

    @Test
    void multiplierCustomRollsAndEntityOverrides() {
        TestGame.writeConfig(dir, """
                [rewards]
                rewardGlobalMultiplier = 2.0
                [customRewards]
                global = ["minecraft:nether_star@1"]
                [customContent]
                customBounties = ["kill|minecraft:husk|4|EASY|emeralds=9"]
                [customContent.rewardOverrides]
                entities = ["minecraft:zombie|emeralds=7;item=minecraft:apple@3"]
                """);
        TestGame.start(dir);
        // The custom husk line pays 9 emeralds, and 9 times the 2.0 multiplier gives the 18
        // expected.
        assertEquals(18, BountyGenerator.generateCustomBounties(RandomSource.create(1), BlockPos.ZERO).get(0).getReward().getEmeralds());

        RandomSource random = RandomSource.create(5);
        Bounty zombies = null;
        int books = 0;
        for (int i = 0; i < 500; i++) {
            Bounty b = BountyGenerator.generateRandomBounty(random, BlockPos.ZERO, UUID.randomUUID());
            // This keeps the last zombie kill bounty met in the loop, which is the one whose
            // reward is checked below.
            if (b.getType() == BountyType.KILL_MOBS && b.getTargetEntity() == Mobs.ZOMBIE) zombies = b;
            for (ItemStack st : b.getReward().getItems()) {
                if (st.getItem() != Items.ENCHANTED_BOOK) continue;
                books++;
                // Books carry at least one enchantment and never a curse.
                ItemEnchantments stored = st.get(DataComponents.STORED_ENCHANTMENTS);
                assertTrue(stored.size() >= 1 && stored.keySet().stream().noneMatch(h -> h.is(EnchantmentTags.CURSE)), st::toString);
            }
        }
        assertTrue(books > 0);
        assertNotNull(zombies);
        // The zombie override pays 7 emeralds, and 7 times 2.0 gives 14.
        assertEquals(14, zombies.getReward().getEmeralds());
        String items = zombies.getReward().getItems().toString();
        // The override's apple@3 is doubled to 6, and the global nether_star@1 roll is doubled to
        // 2, so the multiplier scales item counts as well as emeralds.
        assertTrue(items.contains("6 minecraft:apple") && items.contains("2 minecraft:nether_star"), items);
    }
}
