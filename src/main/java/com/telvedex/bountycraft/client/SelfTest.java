package com.telvedex.bountycraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.telvedex.bountycraft.BountyCraft;
import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.client.gui.BountySelectionScreen;
import com.telvedex.bountycraft.client.gui.BountyTrackerScreen;
import com.telvedex.bountycraft.network.Payloads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

/**
 * In-game acceptance test, compiled into the jar but inert unless launched
 * with {@code -Dbountycraft.selftest=true}.
 *
 * The harness is self-driving and client-tick based. It reports one PASS/
 * FAIL line per step and a final RESULT line.
 *
 * Coverage: client settings sync, keybinding registration, villager-trade
 * button insertion + screen navigation, the full daily round trip
 * (RequestDailyQuests -> SyncDailyQuests -> AcceptBounty -> SyncBounties),
 * tracking round trip + HUD render, notification toggle round trip,
 * refresh round trip, remove round trip, and screenshots at key states.
 */
public final class SelfTest {
    private SelfTest() {}

    /**
     * True only when the system property is "true", case ignored; any other value leaves the
     * harness off.
     */
    public static final boolean ENABLED = Boolean.getBoolean("bountycraft.selftest");

    /**
     * start runs once when the step begins; check is polled once per tick; timeoutTicks bounds how
     * many failing polls are allowed.
     */
    private record Step(String name, Runnable start, BooleanSupplier check, int timeoutTicks) {}
    private static final List<Step> STEPS = new ArrayList<>();
    private static int step = -1;       // -1 = not started yet
    /**
     * Counts join settle ticks while step is -1, then failing polls of the current step; begin()
     * resets it.
     */
    private static int waited;
    private static int pass;
    private static int fail;
    private static boolean done;

    // Shared across steps.
    private static Button villagerButton;
    private static UUID accepted;
    private static int counterBefore;
    private static BountyTrackerScreen tracker;
    /**
     * Ticks polled since a screenshot step began; reset in that step's start.
     */
    private static int settle;

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    private static void add(String name, Runnable start, BooleanSupplier check, int timeoutTicks) {
        STEPS.add(new Step(name, start, check, timeoutTicks));
    }

    private static void shoot(String what) {
        BountyCraft.LOGGER.info("[selftest] screenshot {}", what);
        Screenshot.grab(mc(), false);
    }

    /** A screenshot step: captures at once, then waits ten ticks before moving on. */
    private static void addScreenshot(String what) {
        // settle is reset in start, so the check passes on its tenth poll, well under the 40-tick
        // timeout.
        add("screenshot: " + what, () -> {
            settle = 0;
            shoot(what);
        }, () -> ++settle >= 10, 40);
    }

    private static void press(Button button) {
        // Activates the button the way a keyboard Return press would, with no modifiers.
        button.onPress(new KeyEvent(InputConstants.KEY_RETURN, 0, 0));
    }

    // Steps run in order: each one starts, then its check is polled every tick until it
    // passes or times out.
    static {
        // Step 0: the server's effective settings synced on join.
        add("settings synced from the server on join", () -> {}, ClientState::hasSettings, 200);

        // The J key mapping is in the options' key list.
        add("J key mapping registered", () -> {},
                () -> Arrays.asList(mc().options.keyMappings).contains(KeyBindings.OPEN_BOUNTY_GUI), 20);

        // Open a real villager trade screen; the compat layer injects the button on init.
        add("villager trade screen gets a Bounties button", () -> {
            // Menu id 0 with a client-side merchant menu and no villager behind it; enough for
            // screen init to add the button.
            Inventory inv = mc().player.getInventory();
            ClientCompat.setScreen(new MerchantScreen(new MerchantMenu(0, inv), inv,
                    Component.literal("selftest")));
        }, () -> {
            Screen screen = ClientCompat.screen();
            if (!(screen instanceof MerchantScreen s)) return false;
            for (GuiEventListener child : s.children()) {
                // Matched by label text, so it must equal the literal in
                // ClientEvents.villagerButton.
                if (child instanceof Button b && b.getMessage().getString().equals("Bounties")) {
                    villagerButton = b;
                    return true;
                }
            }
            return false;
        }, 40);
        addScreenshot("villager trade screen with the Bounties button");

        add("Bounties button opens the selection screen", () -> {
            // If the previous step failed the button is null; nothing is pressed and this step
            // times out.
            if (villagerButton != null) press(villagerButton);
        }, () -> ClientCompat.screen() instanceof BountySelectionScreen, 40);

        // Screen open -> RequestDailyQuests -> server inits the daily pool -> SyncDailyQuests.
        add("daily quest pool arrives (RequestDailyQuests -> SyncDailyQuests)", () -> {},
                () -> ClientCompat.screen() instanceof BountySelectionScreen s
                        && !s.getAvailableBounties().isEmpty(), 200);
        addScreenshot("selection screen");

        // Accept the first offered quest: AcceptBounty -> server -> SyncBounties.
        add("accepting a quest reaches the server and comes back (AcceptBounty -> SyncBounties)", () -> {
            if (ClientCompat.screen() instanceof BountySelectionScreen s
                    && !s.getAvailableBounties().isEmpty()) {
                Bounty first = s.getAvailableBounties().get(0);
                // Later steps key on this id; if no quest was offered it stays null and their
                // checks never pass.
                accepted = first.getId();
                s.onAcceptBounty(first);
            }
        }, () -> accepted != null && ClientState.DATA.getBounty(accepted) != null, 200);

        // Track it: SetTrackedBounty -> server -> SyncBounties reflects the tracked id.
        add("tracking round trip (SetTrackedBounty -> SyncBounties)", () -> {
            tracker = new BountyTrackerScreen(ClientState.DATA.getActiveBounties());
            ClientCompat.setScreen(tracker);
            // Baseline taken before the track request, so only a later SyncBounties satisfies the
            // check.
            counterBefore = ClientState.bountySyncs;
            Bounty b = accepted == null ? null : ClientState.DATA.getBounty(accepted);
            if (b != null) tracker.onTrackBounty(b);
        }, () -> ClientState.bountySyncs > counterBefore
                && ClientState.DATA.getTrackedBounty() != null
                && ClientState.DATA.getTrackedBounty().getId().equals(accepted), 200);

        add("tracker screen renders", () -> {}, () -> tracker != null && tracker.framesDrawn >= 10, 200);
        addScreenshot("tracker screen");

        // Close to the world: the HUD draws the tracked bounty.
        add("HUD draws the tracked bounty", () -> {
            ClientCompat.setScreen(null);
            // The check needs five HUD draws after the screen is closed.
            counterBefore = ClientState.hudDraws;
        }, () -> ClientState.hudDraws >= counterBefore + 5, 200);
        addScreenshot("HUD");

        // Notifications off -> server -> SyncNotificationSettings.
        add("notifications off round trip (ToggleNotifications -> SyncNotificationSettings)",
                () -> ClientState.send(new Payloads.ToggleNotifications(false)),
                () -> !ClientState.DATA.isNotificationsEnabled(), 200);
        add("notifications on round trip",
                () -> ClientState.send(new Payloads.ToggleNotifications(true)),
                () -> ClientState.DATA.isNotificationsEnabled(), 200);

        // Refresh re-rolls the daily quests and re-syncs the pool.
        add("refresh round trip (RefreshQuests -> SyncDailyQuests)", () -> {
            counterBefore = ClientState.dailyQuestSyncs;
            ClientState.send(new Payloads.RefreshQuests());
        }, () -> ClientState.dailyQuestSyncs > counterBefore, 200);

        // Remove the accepted quest: RemoveBounty -> server -> SyncBounties drops it.
        add("remove round trip (RemoveBounty -> SyncBounties)", () -> {
            if (accepted != null) ClientState.send(new Payloads.RemoveBounty(accepted));
        }, () -> accepted != null && ClientState.DATA.getBounty(accepted) == null, 200);
    }

    // ---- Boss bounding-box report -------------------
    // Entity ids whose client-side bounding box has already been logged.
    private static final Set<Integer> REPORTED_BOSSES = new HashSet<>();

    /** Logs the live bounding box of every synced boss entity on the client, once per entity. */
    private static void reportBossBoxes(Minecraft mc) {
        for (int id : ClientState.BOSS_ENTITIES.values()) {
            // mc.level is non-null here because tick() only calls this with a loaded level.
            Entity e = mc.level.getEntity(id);
            // Wait until the entity has existed for 20 ticks so the reported box has settled.
            if (e != null && e.tickCount >= 20 && REPORTED_BOSSES.add(id)) {
                BountyCraft.LOGGER.info("[selftest] boss client box entity={} box={}", id,
                        String.format(Locale.ROOT, "%.2fx%.2f", e.getBbWidth(), e.getBbHeight()));
            }
        }
    }

    /** Per-tick driver, called from ClientEvents on the client tick. */
    public static void tick() {
        // Boss reporting runs whenever enabled and a level exists, even before the steps start and
        // after they are done.
        if (ENABLED && mc().level != null) reportBossBoxes(mc());
        if (!ENABLED || done) return;
        Minecraft mc = mc();
        // Leaving the world restarts the join settle count, or the current step's timeout count.
        if (mc.player == null || mc.level == null) {
            waited = 0;
            return;
        }
        try {
            if (step < 0) {
                // 100 ticks is five seconds at 20 ticks per second.
                if (++waited < 100) return;   // settle after joining
                BountyCraft.LOGGER.info("[selftest] starting {} steps", STEPS.size());
                begin(0);
                return;
            }
            Step s = STEPS.get(step);
            // The check is polled before counting; with timeout 200 a step fails on its 201st
            // failing poll.
            if (s.check().getAsBoolean()) {
                pass++;
                BountyCraft.LOGGER.info("[selftest] PASS {}", s.name());
                begin(step + 1);
            } else if (++waited > s.timeoutTicks()) {
                fail++;
                BountyCraft.LOGGER.error("[selftest] FAIL {} (timed out after {} ticks)", s.name(), s.timeoutTicks());
                begin(step + 1);
            }
        } catch (Exception e) {
            // A throwing start or check counts as one failure and moves on, so one broken step
            // does not stall the run.
            fail++;
            BountyCraft.LOGGER.error("[selftest] FAIL {} threw", step < 0 ? "startup" : STEPS.get(step).name(), e);
            begin(step + 1);
        }
    }

    private static void begin(int next) {
        step = next;
        waited = 0;
        // Past the last step, done stops all later step handling and the tally is logged once.
        if (step >= STEPS.size()) {
            done = true;
            // Close any open test screen.
            if (ClientCompat.screen() != null) ClientCompat.setScreen(null);
            BountyCraft.LOGGER.info("[selftest] RESULT pass={} fail={}", pass, fail);
            return;
        }
        // The next step starts in the same tick the previous one ended; its check is first polled
        // on the next tick.
        STEPS.get(step).start().run();
    }
}
