/*
 * Drives the server's bounty actions from the client side. Each payload goes over the test
 * player's connection as bytes, and one tick is run so the server has handled it before the
 * checks. The assertions then read the player's bounty data, inventory, chat, overlay lines,
 * dropped items and advancements. One test walks a bounty from request to claim, plus removal and
 * refresh. Another covers payout with and without room in the inventory, and a third checks that
 * advancements unlock at their counts and are announced once.
 */
package com.telvedex.bountycraft.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvedex.bountycraft.GameTestBase;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.player.PlayerBountyData;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.BeforeEach;

import standin.Hooks;

/** The client's payloads, arriving as bytes on Dev's connection, drive the bounty actions. */
class ServerActionsTest extends GameTestBase {
    private PlayerBountyData data;

    /** Encodes the payload with the codec the loader registered for it and lets the server take it in. */
    private void send(CustomPacketPayload payload) {
        game.dev.connection.link.sendToServer(payload.type().id(), Hooks.current.encodeServerbound(payload));
        game.tick(1);
    }

    private boolean awarded(String id) {
        // Looks the advancement up by its bountycraft id and reports whether the player has it
        // done. getOrStartProgress adds an empty progress if there was none, and that reads as not
        // done.
        var adv = game.session.server.getAdvancements().get(Identifier.fromNamespaceAndPath("bountycraft", id));
        return game.dev.getAdvancements().getOrStartProgress(adv).isDone();
    }

    @BeforeEach
    void start() {
        data = PlayerBountyData.of(game.dev);
    }

    @Test
    void acceptTrackToggleClaimRemoveAndRefreshThroughPayloads() {
        // Clearing the list makes the request build a new one, which is expected to hold six
        // bounties.
        data.setCurrentDailyQuests(null);
        send(new Payloads.RequestDailyQuests());
        assertEquals(6, data.getCurrentDailyQuests().size());

        UUID id = data.getCurrentDailyQuests().get(0).getId();
        send(new Payloads.AcceptBounty(id));
        assertEquals(id, data.getActiveBounties().get(0).getId());
        // Accepting takes the bounty out of the six daily ones, leaving five.
        assertEquals(5, data.getCurrentDailyQuests().size());
        assertTrue(awarded("first_accept"));

        send(new Payloads.SetTrackedBounty(Optional.of(id)));
        assertTrue(data.getBounty(id).isTracked());
        assertTrue(game.dev.getOverlayMessages().get(0).getString().startsWith("⊙ Now tracking: "));
        send(new Payloads.SetTrackedBounty(Optional.empty()));
        assertNull(data.getTrackedBounty());

        send(new Payloads.ToggleNotifications(false));
        assertFalse(data.isNotificationsEnabled());
        send(new Payloads.SetTrackedBounty(Optional.of(id)));
        // With notifications off, tracking again must leave the overlay list at the two lines it
        // already had.
        assertEquals(2, game.dev.getOverlayMessages().size());

        // Completed directly so the claim goes through without any kills.
        data.getBounty(id).complete();
        send(new Payloads.ClaimBounty(id));
        assertTrue(data.getActiveBounties().isEmpty());
        assertTrue(awarded("first_claim"));

        Bounty boss = game.give("boss minecraft:zombie");
        send(new Payloads.RemoveBounty(boss.getId()));
        assertTrue(data.getActiveBounties().isEmpty());

        send(new Payloads.RefreshQuests());
        assertEquals(1, data.getDailyRefreshCount());
    }

    @Test
    void claimPaysEmeraldsAndItemsAndDropsWhatDoesNotFit() {
        Bounty kill = game.give("kill minecraft:zombie 3");
        kill.complete();
        send(new Payloads.ClaimBounty(kill.getId()));
        assertEquals(5, game.dev.getInventory().countItem(Items.EMERALD));
        assertEquals(3, game.dev.getInventory().countItem(Items.IRON_INGOT));
        assertEquals(3, kill.getReward().getItems().get(0).getCount());

        // All 36 main slots hold full diamond stacks, so the second reward has no room; two item
        // entities are expected within two blocks of the player.
        for (int i = 0; i < 36; i++) game.dev.getInventory().setItem(i, new ItemStack(Items.DIAMOND, 64));
        Bounty second = game.give("kill minecraft:zombie 3");
        second.complete();
        send(new Payloads.ClaimBounty(second.getId()));
        assertTrue(game.chat().contains("⚠ Inventory full! Items dropped on ground."));
        assertEquals(2, game.dev.level().getEntitiesOfClass(ItemEntity.class, game.dev.getBoundingBox().inflate(2), e -> true).size());
    }

    @Test
    void advancementsComeOnceAtTheirCounts() {
        for (int i = 1; i <= 10; i++) {
            // The first round claims a boss bounty, so first_boss_claim holds from then on;
            // ten_claims must turn on exactly at the tenth claim.
            Bounty b = game.give(i == 1 ? "boss minecraft:zombie" : "kill minecraft:zombie 3");
            b.complete();
            send(new Payloads.ClaimBounty(b.getId()));
            assertEquals(i >= 10, awarded("ten_claims"));
            assertTrue(awarded("first_claim") && awarded("first_boss_claim"));
        }
        // Every round claims, yet the first_claim announcement shows in chat only once.
        assertEquals(1, game.chat().lines().filter(l -> l.contains("[bountycraft:first_claim]")).count());
        game.run("/give Dev minecraft:emerald 64");
        for (int i = 1; i <= 10; i++) {
            send(new Payloads.RefreshQuests());
            // first_paid_refresh is still unset after one refresh and is set from the second on;
            // ten_refreshes_one_day turns on at the tenth.
            assertEquals(i >= 2, awarded("first_paid_refresh"));
            assertEquals(i >= 10, awarded("ten_refreshes_one_day"));
        }
    }
}
