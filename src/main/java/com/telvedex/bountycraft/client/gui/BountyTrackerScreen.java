/*
 * Shows the player's bounties in a centred, scrollable panel and turns button clicks into payloads
 * sent through ClientState. init lays out a primary button (claim when completed, else track or
 * untrack) and an X button for each bounty, plus Close and a bell toggle; layoutButtons
 * repositions those row buttons whenever contentScroll changes. Row heights come from
 * calculateRowHeight, which wraps reward text at the same width drawPanel draws it at, so
 * positions, total height and scroll limits agree. drawPanel records the scrollbar geometry each
 * frame, and the click and drag handlers read it back to map mouse movement to a scroll offset.
 */
package com.telvedex.bountycraft.client.gui;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyReward;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.client.KeyBindings;
import com.telvedex.bountycraft.network.Payloads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class BountyTrackerScreen extends Screen {

    /**
     * Fixed panel size; init centres it with integer division, so leftPos and topPos go negative
     * in a window smaller than 220 by 208.
     */
    private static final int GUI_WIDTH = 220;
    private static final int GUI_HEIGHT = 208;

    /**
     * One shared bell stack, drawn over the bell button each frame by drawForeground.
     */
    private static final net.minecraft.world.item.ItemStack BELL = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BELL);

    /**
     * Screen-owned copy of the bounty list, so removals and syncs change this list and not the
     * caller's.
     */
    private final List<Bounty> bounties;
    private int leftPos;
    private int topPos;
    /**
     * Pixels the content is shifted up; init, mouseScrolled and updateScrollFromThumb keep it
     * within 0 to getMaxScroll().
     */
    private int contentScroll = 0;

    /**
     * Row height is baseRowHeight plus rewardLineHeight per reward line plus rowGap; the gap is
     * left unpainted below each row background.
     */
    private final int baseRowHeight = 40;
    private final int rewardLineHeight = 10;
    private final int rowGap = 4;

    /**
     * Set in init: listTop is 36 below the panel top and listBottom 26 above its bottom, so on the
     * 208-pixel panel the viewport is 146 pixels tall.
     */
    private int listTop;
    private int listBottom;
    private int viewportHeight;

    /**
     * Row buttons only, stored as one pair per bounty in list order: the claim or track button,
     * then its X button. layoutButtons reads them back by that pairing; Close and the bell button
     * are not in here.
     */
    private final java.util.List<Button> actionButtons = new java.util.ArrayList<>();

    // Custom scrollbar state
    private boolean draggingScrollbar = false;
    /**
     * Geometry of the last drawn scrollbar, written by drawPanel and read by onClick and
     * updateScrollFromThumb, so clicks map against what was last on screen. These stay zero until
     * a frame with scrollable content is drawn.
     */
    private int scrollbarThumbY = 0;
    private int scrollbarThumbHeight = 0;
    private int scrollbarBarTop = 0;
    private int scrollbarBarBottom = 0;
    /**
     * Distance from the thumb top to the grab point, kept so the thumb does not jump when a drag
     * starts.
     */
    private int scrollbarClickOffset = 0;

    /**
     * Ids whose tracking drawPanel has already cleared after completion; the set belongs to this
     * screen instance, so a new screen may send the clear again.
     */
    private final Set<UUID> clearedOnComplete = new HashSet<>();
    /**
     * Local copy of the notification setting, reloaded from ClientState.DATA on each init and
     * flipped by onToggleNotifications.
     */
    private boolean notificationsEnabled = true;
    private Button bellButton;
    /**
     * Bell button position, saved so drawForeground can place the icon and hover area over it.
     */
    private int bellX, bellY;

    public BountyTrackerScreen(List<Bounty> bounties) {
        super(Component.translatable("gui.bountycraft.bounty_tracker.title"));
        this.bounties = new ArrayList<>(bounties);
        // No elements-list; keep this simple
    }

    /**
     * Replaces the list contents in place and rebuilds the widgets; contentScroll is kept and init
     * clamps it to the new content height.
     */
    public void onBountiesSynced(List<Bounty> updated) {
        this.bounties.clear();
        this.bounties.addAll(updated);
        this.rebuildWidgets();
    }

    @Override
    protected void init() {
        super.init();
        // Centre the panel; in a 1000-pixel-wide window leftPos is (1000 - 220) / 2 = 390.
        this.leftPos = (this.width - GUI_WIDTH) / 2;
        this.topPos = (this.height - GUI_HEIGHT) / 2;
        this.listTop = this.topPos + 36;
        this.listBottom = this.topPos + GUI_HEIGHT - 26;
        // Set before the clamp below because getMaxScroll subtracts it from the content height; a
        // stale value would let the scroll exceed the new end.
        this.viewportHeight = Math.max(0, this.listBottom - this.listTop);
        // Clamp any existing scroll to new bounds in case list size changed
        this.contentScroll = Math.max(0, Math.min(this.contentScroll, getMaxScroll()));

        this.notificationsEnabled = ClientState.DATA.isNotificationsEnabled();

        // Build row buttons
        actionButtons.clear();
        for (int i = 0; i < this.bounties.size(); i++) {
            Bounty bounty = this.bounties.get(i);
            // Buttons sit 4 pixels below the row top; layoutButtons sets this y again right after
            // the loop.
            int btnY = getYPositionForBounty(i) + 4;
            // Each bounty adds exactly two entries to actionButtons, which layoutButtons relies
            // on.
            if (bounty.isCompleted()) {
                // Claim button
                Button claim = Button.builder(Component.translatable("gui.bountycraft.bounty_tracker.claim"), b -> onClaimBounty(bounty))
                        .bounds(this.leftPos + GUI_WIDTH - 100, btnY, 54, 18)
                        .build();
                actionButtons.add(claim);
                this.addRenderableWidget(claim);
            } else {
                // Track/Untrack button
                Component label = bounty.isTracked()
                        ? Component.translatable("gui.bountycraft.bounty_tracker.untrack")
                        : Component.translatable("gui.bountycraft.bounty_tracker.track");
                // The lambda checks isTracked at click time, not when the label was built; both
                // branches end in rebuildWidgets, which recreates the label.
                Button track = Button.builder(label, b -> {
                        if (bounty.isTracked()) onUntrackBounty(); else onTrackBounty(bounty);
                    })
                    .bounds(this.leftPos + GUI_WIDTH - 106, btnY, 60, 18)
                    .build();
                actionButtons.add(track);
                this.addRenderableWidget(track);
            }
            // Remove (X) button
            Button remove = Button.builder(Component.literal("X"), b -> onRemoveBounty(bounty))
                    .bounds(this.leftPos + GUI_WIDTH - 40, btnY, 18, 18)
                    .build();
            actionButtons.add(remove);
            this.addRenderableWidget(remove);
        }
        // Applies the current scroll to the y and visibility of the row buttons just added.
        layoutButtons();

        // Close button in top-right corner
        this.addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
            .bounds(this.leftPos + GUI_WIDTH - 60, this.topPos + 6, 50, 18)
            .build());

        // Bell button to the left of Close for notifications toggle
        this.bellX = this.leftPos + GUI_WIDTH - 84;
        // Sits 84 from the right edge, leaving a 6-pixel gap before Close at 60 from the edge.
        this.bellY = this.topPos + 6;
        // The label is empty because drawForeground paints the bell item over this button.
        this.bellButton = Button.builder(Component.literal(""), b -> onToggleNotifications())
                .bounds(this.bellX, this.bellY, 18, 18)
                .build();
        this.addRenderableWidget(this.bellButton);
    }

    /**
     * Walks bounties and button pairs together; the idx + 1 guard stops when fewer than two
     * buttons remain for a row.
     */
    private void layoutButtons() {
        int idx = 0;
        for (int i = 0; i < this.bounties.size() && idx + 1 < actionButtons.size(); i++) {
            int yPos = getYPositionForBounty(i);
            Button primary = actionButtons.get(idx++);
            Button remove = actionButtons.get(idx++);
            primary.setY(yPos + 4);
            remove.setY(yPos + 4);
            // Only visible when within viewport
            boolean visible = (yPos >= this.listTop + 2) && (yPos + 18 <= this.listBottom - 2);
            primary.visible = visible;
            remove.visible = visible;
        }
    }

    /**
     * Content shorter than the viewport gives 0, which disables wheel scrolling, the scrollbar and
     * scrollbar clicks.
     */
    private int getMaxScroll() {
        return Math.max(0, getTotalContentHeight() - this.viewportHeight);
    }

    /**
     * Counts drawPanel calls, including frames with an empty list, since the increment comes
     * before that early return.
     */
    public int framesDrawn = 0;

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Let Screen handle any blur/darkening of the world behind the GUI
        super.extractBackground(graphics, mouseX, mouseY, delta);
        // The panel is drawn in the background pass so the widgets drawn in extractRenderState
        // appear on top of it.
        drawPanel(new Gfx(graphics));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draw the widgets first, then the bell icon and tooltip on top
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // Runs after super so the bell icon and tooltip are not covered by the bell button.
        drawForeground(new Gfx(graphics), mouseX, mouseY);
    }

    private void drawPanel(Gfx g) {
        framesDrawn++;
        // Minecraft GUI style panel using fill() rectangles (not blitBorder)
        // Background with dark overlay and transparency
    g.fill(leftPos, topPos, leftPos + GUI_WIDTH, topPos + GUI_HEIGHT, 0xAA000000); // main panel
    g.fill(leftPos + 2, topPos + 2, leftPos + GUI_WIDTH - 2, topPos + GUI_HEIGHT - 2, 0xFF141A24); // inner panel
    g.fill(leftPos + 3, topPos + 3, leftPos + GUI_WIDTH - 3, topPos + GUI_HEIGHT - 3, 0x66141A24); //smoked glass effect

        // Draw title
        g.text(this.font, this.title, this.leftPos + 10, this.topPos + 10, 0xFFFFFF);

        // With no bounties only the message is drawn, and the stored scrollbar geometry is not
        // updated.
        if (this.bounties.isEmpty()) {
            g.text(this.font, Component.translatable("gui.bountycraft.bounty_tracker.no_bounties"), this.leftPos + 10, this.topPos + 40, 0xAAAAAA);
            return;
        }

                // List box border/background inside the panel
                int rightColumnStart = this.leftPos + GUI_WIDTH - 110;
                // Width for names and rewards: 220 - 110 - 10 - 8 = 92 pixels, the width
                // calculateRowHeight measures rewards at, so the lines drawn match the height
                // reserved.
                int maxTitleWidth = (rightColumnStart - (this.leftPos + 10)) - 8;
                // Translucent list background, then four 1-pixel white borders.
                g.fill(this.leftPos + 6, this.listTop, this.leftPos + GUI_WIDTH - 6, this.listBottom, 0x44000000);
                g.fill(this.leftPos + 6, this.listTop, this.leftPos + GUI_WIDTH - 6, this.listTop + 1, 0xFFFFFFFF); // top
                g.fill(this.leftPos + 6, this.listBottom - 1, this.leftPos + GUI_WIDTH - 6, this.listBottom, 0xFFFFFFFF); // bottom
                g.fill(this.leftPos + 6, this.listTop, this.leftPos + 7, this.listBottom, 0xFFFFFFFF); // left
                g.fill(this.leftPos + GUI_WIDTH - 7, this.listTop, this.leftPos + GUI_WIDTH - 6, this.listBottom, 0xFFFFFFFF); // right
                // Scissor to clip scrolled content strictly inside the list box (keep away from borders)
                g.scissor(this.leftPos + 7, this.listTop + 1, this.leftPos + GUI_WIDTH - 7, this.listBottom - 1);

        for (int i = 0; i < this.bounties.size(); i++) {
            Bounty bounty = this.bounties.get(i);
            int yPos = getYPositionForBounty(i);
            int rowHeight = calculateRowHeight(bounty);
            int rowInnerHeight = rowHeight - rowGap;

            // Skip rows entirely outside viewport
            if (yPos + rowInnerHeight < this.listTop || yPos > this.listBottom) continue;

            // If any bounty completed, clear its tracking once and inform the server
            if (bounty.isCompleted() && bounty.isTracked()) {
                // add returns false for an id already in the set, so the server is told only once
                // per bounty while this screen lives; only rows being drawn reach this check.
                if (clearedOnComplete.add(bounty.getId())) {
                    ClientState.send(new Payloads.SetTrackedBounty(java.util.Optional.empty()));
                    // Local flag cleared to match the empty tracked id just sent.
                    bounty.setTracked(false);
                }
            }

            // Row background
            g.fill(this.leftPos + 9, yPos, this.leftPos + GUI_WIDTH - 9, yPos + rowInnerHeight - 2, 0x22000000);

            // Difficulty color for left stripe and text
            int stripeColor = (bounty.getType() == com.telvedex.bountycraft.bounty.BountyType.BOSS_HUNT)
                    ? 0xFFAA00FF
                    : difficultyColor(bounty.getDifficulty());
            // Bounty name with difficulty color (wrap up to 2 lines)
            List<String> nameLines = wrapToWidth(bounty.getDisplayName(), maxTitleWidth, 2);
            // With one name line the progress line starts 12 below yPos; a second name line pushes
            // progress and rewards down 10. With two name lines and k reward lines the last text
            // ends at yPos + 31 + 10k, inside the 40 + 10k row area above the gap.
            int nameY = yPos;
            int rowBottom = yPos + 9;
            if (!nameLines.isEmpty()) {
                g.text(this.font, nameLines.get(0), this.leftPos + 10, nameY, stripeColor);
                if (nameLines.size() > 1) {
                    nameY += 10;
                    g.text(this.font, nameLines.get(1), this.leftPos + 10, nameY, stripeColor);
                    rowBottom = nameY + 9;
                }
            }
            // Progress
            int progressY = nameY + 12;
            // Shown as current over target, for example 3/10, with the translated completed label
            // appended once done.
            String progress = bounty.getCurrentProgress() + "/" + bounty.getTargetCount();
            if (bounty.isCompleted()) {
                progress += " (" + Component.translatable("gui.bountycraft.bounty_tracker.completed").getString() + ")";
            }
            g.text(this.font, progress, this.leftPos + 10, progressY, 0xCCCCCC);
            rowBottom = Math.max(rowBottom, progressY + 9);
            // Rewards
            int rewardY = progressY + 10;
            // Same width calculateRowHeight uses, so the number of lines drawn equals the number
            // reserved.
            List<String> rewardLines = formatRewardLines(bounty.getReward(), maxTitleWidth);
            for (int r = 0; r < rewardLines.size(); r++) {
                int ry = rewardY + r * rewardLineHeight;
                g.text(this.font, rewardLines.get(r), this.leftPos + 10, ry, 0xFFFFAA);
                rowBottom = Math.max(rowBottom, ry + 9);
            }
            // Left stripe: span from top to bottom of content (approximate)
            g.fill(this.leftPos + 7, yPos, this.leftPos + 9, rowBottom, stripeColor);
        }
        // The scrollbar below is drawn outside the scissor, in the right margin of the list box.
        g.endScissor();
        // Custom scrollbar at inside-right of the list, never overlapping buttons/text
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            int sbX = this.leftPos + GUI_WIDTH - 8;
            int sbW = 4;
            int barTop = this.listTop;
            int barBottom = this.listBottom;
            // Track
            g.fill(sbX, barTop, sbX + sbW, barBottom, 0x66000000);
            // Thumb
            int barHeight = barBottom - barTop;
            // Thumb size follows the visible fraction, at least 20 pixels. With 292 pixels of
            // content in the 146-pixel viewport: 146 / 292 * 146 = 73.
            int thumbH = Math.max(20, (int)((float)this.viewportHeight / (float)getTotalContentHeight() * barHeight));
            float ratio = maxScroll == 0 ? 0f : (float)this.contentScroll / (float)maxScroll;
            // Thumb position is proportional to scroll: with contentScroll 73 of maxScroll 146 the
            // ratio is 0.5 and thumbY = barTop + 0.5 * (146 - 73) = barTop + 36.
            int thumbY = barTop + (int)(ratio * (barHeight - thumbH));
            g.fill(sbX, thumbY, sbX + sbW, thumbY + thumbH, 0xFFAAAAAA);

            // Store for drag mapping
            this.scrollbarBarTop = barTop;
            this.scrollbarBarBottom = barBottom;
            this.scrollbarThumbY = thumbY;
            this.scrollbarThumbHeight = thumbH;
        }
    }

    private void drawForeground(Gfx g, int mouseX, int mouseY) {
        // Returns until init has created the bell button.
        if (this.bellButton == null) return;
        // Draw a bell item icon on top of bell button
        g.item(BELL, this.bellX + 1, this.bellY + 1);
        // Tooltip when hovering
        if (mouseX >= this.bellX && mouseX <= this.bellX + 18 && mouseY >= this.bellY && mouseY <= this.bellY + 18) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.literal("Notifications").withStyle(ChatFormatting.WHITE));
            lines.add(Component.literal("Status: ").append(this.notificationsEnabled
                    ? Component.literal("On").withStyle(ChatFormatting.GREEN)
                    : Component.literal("Off").withStyle(ChatFormatting.RED)));
            lines.add(Component.literal("Toggle bounty chat and sounds").withStyle(ChatFormatting.GRAY));
            g.tooltip(this.font, lines, mouseX, mouseY);
        }
    }

    /**
     * The new value goes to the server and into ClientState.DATA, so the next init reads back the
     * same value.
     */
    public void onToggleNotifications() {
        this.notificationsEnabled = !this.notificationsEnabled;
        ClientState.send(new Payloads.ToggleNotifications(this.notificationsEnabled));
        ClientState.DATA.setNotificationsEnabled(this.notificationsEnabled);
    }

    /**
     * Colours are ARGB with full alpha; a null difficulty draws white.
     */
    private int difficultyColor(com.telvedex.bountycraft.bounty.MobDifficulty diff) {
        if (diff == null) return 0xFFFFFFFF;
        return switch (diff) {
            case VERY_EASY -> 0xFF55FF55;
            case EASY -> 0xFF99FF55;
            case MEDIUM -> 0xFFFFFF55;
            case HARD -> 0xFFFFAA00;
            case VERY_HARD -> 0xFFFF5555;
        };
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Support mouse wheel scrolling when hovering the list area
        if (mouseX >= this.leftPos && mouseX <= this.leftPos + GUI_WIDTH && mouseY >= this.listTop && mouseY <= this.listBottom) {
            int max = getMaxScroll();
            if (max > 0) {
                // Each wheel step moves 20 pixels; positive scrollY scrolls up by lowering
                // contentScroll, then the row buttons are moved to match.
                this.contentScroll = (int)Math.max(0, Math.min(max, this.contentScroll - scrollY * 20));
                layoutButtons();
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Scrollbar clicks are checked before the widgets get the event.
        if (this.onClick(event.x(), event.y())) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Consumes the drag only when onClick started a scrollbar drag.
        if (this.onDrag(event.y())) {
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing any mouse button ends a scrollbar drag.
        this.draggingScrollbar = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The key that opens this screen also closes it.
        if (KeyBindings.OPEN_BOUNTY_GUI.matches(event)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    private boolean onClick(double mouseX, double mouseY) {
        int maxScroll = getMaxScroll();
        // With nothing to scroll no scrollbar is drawn, so clicks fall through to the widgets.
        if (maxScroll <= 0) return false;
        int sbX = this.leftPos + GUI_WIDTH - 8;
        // The hit test uses the geometry from the last drawPanel call; x covers the 4-pixel track
        // 8 pixels in from the panel's right edge.
        if (mouseX >= sbX && mouseX <= sbX + 4 && mouseY >= this.scrollbarBarTop && mouseY <= this.scrollbarBarBottom) {
            this.draggingScrollbar = true;
            if (mouseY >= this.scrollbarThumbY && mouseY <= this.scrollbarThumbY + this.scrollbarThumbHeight) {
                // Clicked directly on the thumb: remember offset within the thumb
                this.scrollbarClickOffset = (int)(mouseY - this.scrollbarThumbY);
                return true;
            }
            // Clicked on the track: move thumb so that it's centered at click, and jump immediately
            this.scrollbarClickOffset = this.scrollbarThumbHeight / 2;
            updateScrollFromThumb((int)mouseY - this.scrollbarClickOffset);
            return true;
        }
        return false;
    }

    private boolean onDrag(double mouseY) {
        if (!this.draggingScrollbar) return false;
        // The thumb top follows the mouse minus the grab offset.
        updateScrollFromThumb((int)mouseY - this.scrollbarClickOffset);
        return true;
    }

    private void updateScrollFromThumb(int desiredThumbY) {
        int barTop = this.scrollbarBarTop;
        int barBottom = this.scrollbarBarBottom;
        int thumbH = this.scrollbarThumbHeight;
        int barH = barBottom - barTop;
        // Keeps the thumb inside the track; scroll is then the thumb's share of its free travel
        // times maxScroll. With bar 146, thumb 73 and the thumb top 36 below barTop, 36 / 73 =
        // 0.49 and with maxScroll 146 contentScroll becomes 72.
        int clampedThumbY = Math.max(barTop, Math.min(barBottom - thumbH, desiredThumbY));
        // The max with 1 prevents division by zero when the thumb fills the track.
        float ratio = (float)(clampedThumbY - barTop) / (float)Math.max(1, (barH - thumbH));
        this.contentScroll = (int)(ratio * getMaxScroll());
        layoutButtons();
    }

    /**
     * Only one bounty is tracked at a time: all flags are cleared locally before this one is set,
     * matching the single id sent to the server.
     */
    public void onTrackBounty(Bounty bounty) {
        // Set this bounty as the tracked one and send to server
        for (Bounty b : bounties) {
            b.setTracked(false);
        }
        bounty.setTracked(true);
        ClientState.send(new Payloads.SetTrackedBounty(java.util.Optional.of(bounty.getId())));
        rebuildWidgets();
    }

    private void onUntrackBounty() {
        // Clears every local flag and sends an empty id, meaning no bounty is tracked.
        for (Bounty b : bounties) b.setTracked(false);
        ClientState.send(new Payloads.SetTrackedBounty(java.util.Optional.empty()));
        rebuildWidgets();
    }

    /**
     * The local list is not changed here; the screen closes right after sending.
     */
    private void onClaimBounty(Bounty bounty) {
        // Send claim request to server and close the screen
        ClientState.send(new Payloads.ClaimBounty(bounty.getId()));
        this.onClose();
    }

    /**
     * Removed locally at once, without waiting for the server; List.remove finds it by equals, and
     * rebuildWidgets then recreates the buttons and clamps the scroll.
     */
    private void onRemoveBounty(Bounty bounty) {
        // If completed, X behaves like claiming
        if (bounty.isCompleted()) {
            onClaimBounty(bounty);
            return;
        }
        ClientState.send(new Payloads.RemoveBounty(bounty.getId()));
        this.bounties.remove(bounty);
        this.rebuildWidgets();
    }

    private int calculateRowHeight(Bounty bounty) {
        // Base height plus one line per reward line, plus the gap between rows
        int maxRewardWidth = GUI_WIDTH - 110 - 10 - 8; // the 92 pixels the rewards are drawn in
        // Measured at that width and never below one reward line. A bounty with one
        // reward line takes 40 + 10 + 4 = 54 pixels.
        int rewardLines = Math.max(1, formatRewardLines(bounty.getReward(), maxRewardWidth).size());
        return baseRowHeight + rewardLines * rewardLineHeight + rowGap;
    }

    /**
     * Sum of the heights of all earlier rows, starting 4 below listTop, minus the scroll. With
     * 54-pixel rows, index 2 sits at listTop + 4 + 108 - contentScroll.
     */
    private int getYPositionForBounty(int bountyIndex) {
        int y = this.listTop + 4;
        for (int i = 0; i < bountyIndex && i < this.bounties.size(); i++) {
            y += calculateRowHeight(bounties.get(i));
        }
        return y - this.contentScroll;
    }

    /**
     * Sum of all row heights; three 54-pixel rows give 162, so against the 146-pixel viewport
     * maxScroll is 16.
     */
    private int getTotalContentHeight() {
        int height = 0;
        for (Bounty bounty : bounties) {
            height += calculateRowHeight(bounty);
        }
        return height;
    }

    /**
     * Keeps as many leading characters as fit in maxWidth minus the ellipsis width, then appends
     * the ellipsis; if the ellipsis alone is wider than maxWidth, only the ellipsis is returned.
     */
    private String trimToWidth(String s, int maxWidth) {
        if (this.font.width(s) <= maxWidth) return s;
        String ellipsis = "...";
        int ellipsisWidth = this.font.width(ellipsis);
        int limit = maxWidth - ellipsisWidth;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            String next = sb.toString() + s.charAt(i);
            if (this.font.width(next) > limit) break;
            sb.append(s.charAt(i));
        }
        return sb.append(ellipsis).toString();
    }

    /**
     * Builds one token for emeralds (only when above zero, singular for one) and one per item
     * stack as count and name, then joins them greedily with commas. The result is never empty:
     * with no tokens it is the single line No Reward.
     */
    private List<String> formatRewardLines(BountyReward reward, int maxWidth) {
        List<String> tokens = new ArrayList<>();
        int emeralds = reward.getEmeralds();
        if (emeralds > 0) {
            tokens.add(emeralds + " " + (emeralds == 1 ? "Emerald" : "Emeralds"));
        }
        for (var st : reward.getItems()) {
            tokens.add(st.getCount() + " " + st.getHoverName().getString());
        }
        if (tokens.isEmpty()) {
            List<String> none = new ArrayList<>();
            none.add("No Reward");
            return none;
        }
        // Wrap tokens into as few lines as possible within maxWidth
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String t : tokens) {
            String candidate = cur.isEmpty() ? t : (cur + ", " + t);
            if (this.font.width(candidate) <= maxWidth) {
                cur.setLength(0);
                cur.append(candidate);
                continue;
            }
            if (!cur.isEmpty()) {
                lines.add(cur.toString());
                cur.setLength(0);
            }
            // Start new line with current token
            String tok = t;
            // A token too wide for a line by itself is trimmed with an ellipsis rather than split.
            if (this.font.width(tok) > maxWidth) {
                // Hard trim if a single token is too long for width
                tok = trimToWidth(tok, maxWidth);
            }
            cur.append(tok);
        }
        if (!cur.isEmpty()) {
            lines.add(cur.toString());
        }
        return lines;
    }

    /**
     * Splits on single spaces and fills lines greedily; returns no lines for null or empty text
     * and at most maxLines lines, dropping the rest without an ellipsis.
     */
    private List<String> wrapToWidth(String text, int maxWidth, int maxLines) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String w : words) {
            String candidate = line.isEmpty() ? w : (line + " " + w);
            if (this.font.width(candidate) <= maxWidth) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            // Need to start a new line
            if (!line.isEmpty()) {
                out.add(line.toString());
                // Stops as soon as the line limit is reached.
                if (out.size() >= maxLines) return out;
                line.setLength(0);
            }
            // Start new line with this word; if the word is too long, hard-wrap it
            String token = w;
            if (this.font.width(token) > maxWidth) {
                // Hard-wrap into chunks fitting width
                int start = 0;
                // A word wider than maxWidth is split into lines of its own; the inner loop grows
                // each piece until it overflows.
                while (start < token.length() && out.size() < maxLines) {
                    int end = start + 1;
                    while (end <= token.length()) {
                        String part = token.substring(start, end);
                        if (this.font.width(part) > maxWidth) {
                            break;
                        }
                        end++;
                    }
                    // end is the first length that overflows, so end - 1 is the longest piece that
                    // fits; start + 1 forces at least one character, so a glyph wider than
                    // maxWidth still advances. If the rest of the word fits, end reaches length +
                    // 1 and the cut falls at the word's end.
                    int cut = Math.max(start + 1, end - 1);
                    out.add(token.substring(start, cut));
                    start = cut;
                }
                // The next word starts a fresh line after the hard-wrapped pieces.
                line.setLength(0);
                continue;
            }
            line.append(token);
        }
        // Skips the last line if hard-wrapped pieces already reached the limit.
        if (!line.isEmpty() && out.size() < maxLines) {
            out.add(line.toString());
        }
        return out;
    }

}
