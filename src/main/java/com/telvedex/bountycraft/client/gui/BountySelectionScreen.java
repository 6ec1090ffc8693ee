/*
 * Shows a scrollable panel of offered bounties, each row holding a coloured name, a wrapped reward
 * summary and an accept control, with Refresh and Close buttons below. The constructor asks for
 * the day's bounties, and the list arrives later through updateAvailableBounties. That call, like
 * refreshBountyCount, rebuilds the widgets through init. Row heights come from formatRewardLines
 * and are summed into row positions, and those positions are shifted by the shared contentScroll.
 * Drawing, click hit-testing, wheel scrolling and scrollbar dragging all use that scroll value,
 * and each scroll change is followed by repositionAcceptButtons.
 */
package com.telvedex.bountycraft.client.gui;

import com.telvedex.bountycraft.bounty.Bounty;
import com.telvedex.bountycraft.bounty.BountyReward;
import com.telvedex.bountycraft.bounty.BountyType;
import com.telvedex.bountycraft.bounty.MobDifficulty;
import com.telvedex.bountycraft.client.ClientState;
import com.telvedex.bountycraft.compat.Ids;
import com.telvedex.bountycraft.network.Payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BountySelectionScreen extends Screen {
    private static final int GUI_WIDTH = 256;
    private static final int GUI_HEIGHT = 240;

    /**
     * Starts empty and is replaced wholesale by updateAvailableBounties, so the screen shows no
     * rows until that call arrives.
     */
    private List<Bounty> availableBounties;
    private int leftPos;
    private int topPos;
    private int playerCurrentBounties;
    private int playerRefreshCount;
    private final Screen parentScreen;
    private Button refreshButton;
    /**
     * Pixels of list content scrolled past the viewport top; kept between 0 and getMaxScroll() by
     * every writer except the drag path, which clamps the thumb instead.
     */
    private int contentScroll = 0;
    /**
     * Gap from the panel top to the top of the list viewport; the bottom edge is fixed separately
     * at 40 pixels above the panel bottom.
     */
    private final int yOffset = 40;
    private final int baseRowHeight = 30;
    private final int rewardLineHeight = 10;
    private final int rowGap = 4;
    private int listTop;
    private int listBottom;
    private int viewportHeight;
    private final List<Button> acceptButtons = new ArrayList<>();

    private final int contentPadding = 4;
    /**
     * Set when a click lands on the scrollbar track and cleared on the next mouse release, so
     * drags that begin elsewhere never scroll.
     */
    private boolean draggingScrollbar = false;
    /**
     * Distance from the thumb top to the pointer at grab time, so the thumb keeps the same grab
     * point while it follows the pointer.
     */
    private int dragThumbOffset = 0;


    public BountySelectionScreen(Screen parentScreen) {
        super(Component.translatable("gui.bountycraft.bounty_selection.title"));
        this.parentScreen = parentScreen;
        this.availableBounties = new ArrayList<>();
        // The slot count is read once here and is only read again in refreshBountyCount.
        this.playerCurrentBounties = (int) ClientState.DATA.countIncomplete();
        // Sends the request at once; the reply is expected to come back through
        // updateAvailableBounties.
        ClientState.send(new Payloads.RequestDailyQuests());
    }

    public List<Bounty> getAvailableBounties() { return availableBounties; }

    public void updateAvailableBounties(List<Bounty> newBounties, int newRefreshCount) {
        // Copies the incoming list so later changes to the caller's list cannot shift the indexes
        // that the accept handlers capture.
        this.availableBounties = new ArrayList<>(newBounties);
        this.playerRefreshCount = newRefreshCount;
        updateRefreshButtonTooltip();
        // rebuildWidgets re-runs init, so one accept button is made per new bounty and the scroll
        // is re-clamped to the new content height.
        rebuildWidgets();
    }

    @Override
    protected void init() {
        super.init();
        // Centres the 256 by 240 panel; on a 480-wide screen leftPos is (480 - 256) / 2 = 112.
        this.leftPos = (this.width - GUI_WIDTH) / 2;
        this.topPos = (this.height - GUI_HEIGHT) / 2;

        this.listTop = this.topPos + yOffset;
        this.listBottom = this.topPos + GUI_HEIGHT - 40;
        // With the fixed offsets the viewport is always 240 - 40 - 40 = 160 pixels; the max guards
        // against a negative height.
        this.viewportHeight = Math.max(0, this.listBottom - this.listTop);
        // Keeps the scroll across rebuilds but clamps it when the list has shrunk, so rows cannot
        // be scrolled past the content end.
        this.contentScroll = Math.max(0, Math.min(this.contentScroll, getMaxScroll()));

        acceptButtons.clear();
        for (int i = 0; i < availableBounties.size(); i++) {
            final int index = i;
            // canAccept is captured when the button is built, so its label and active state stay
            // fixed until the next rebuild.
            boolean canAccept = canAccept();
            Button btn = Button.builder(Component.literal(canAccept ? "Accept" : "Full"), b -> {
                        if (canAccept) onAcceptBounty(availableBounties.get(index));
                    })
                    .bounds(this.leftPos + GUI_WIDTH - 76, 0, 50, 20)
                    .build();
            btn.active = canAccept;
            this.addRenderableWidget(btn);
            acceptButtons.add(btn);
        }
        // The buttons are built at y 0 and only get their real row positions here.
        repositionAcceptButtons();

        this.refreshButton = Button.builder(Component.literal("Refresh"), b -> ClientState.send(new Payloads.RefreshQuests()))
                .bounds(this.leftPos + 10, this.topPos + GUI_HEIGHT - 30, 100, 20)
                .build();
        // The earlier tooltip call in updateAvailableBounties may run before this button exists,
        // so the tooltip is set again once it is created.
        updateRefreshButtonTooltip();
        this.addRenderableWidget(refreshButton);

        Button closeBtn = Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(this.leftPos + GUI_WIDTH / 2 + 20, this.topPos + GUI_HEIGHT - 30, 60, 20)
                .build();
        this.addRenderableWidget(closeBtn);
    }

    /**
     * A player can accept while the incomplete-bounty count is below the configured maximum; at 3
     * of 3 every accept control shows Full.
     */
    private boolean canAccept() { return playerCurrentBounties < ClientState.maxBounties(); }

    private int getMaxScroll() {
        // Example: five rows of 44 pixels make 220 of content, and against the 160-pixel viewport
        // the scroll can reach 60; content that fits gives 0.
        return Math.max(0, getTotalContentHeight() - viewportHeight);
    }
    private int calculateRowHeight(Bounty bounty) {
        int maxTitleWidth = 160;
        // formatRewardLines always returns at least one line ("No Reward" when empty), so a row is
        // never shorter than 30 + 10 + 4 = 44 pixels.
        int rewardLines = formatRewardLines(bounty.getReward(), maxTitleWidth).size();
        return baseRowHeight + rewardLines * rewardLineHeight + rowGap;
    }
    private int getYPositionForBounty(int index) {
        // Rows start 4 pixels below the viewport top, then each earlier row's height is added;
        // with rows of 44 and 54, index 2 sits at listTop + 102.
        int yPos = this.listTop + contentPadding;
        for (int i = 0; i < index && i < availableBounties.size(); i++) {
            yPos += calculateRowHeight(availableBounties.get(i));
        }
        return yPos;
    }
    private int getTotalContentHeight() {
        int total = 0;
        for (Bounty bounty : availableBounties) {
            total += calculateRowHeight(bounty);
        }
        return total;
    }
    private void repositionAcceptButtons() {
        for (int i = 0; i < acceptButtons.size(); i++) {
            Button btn = acceptButtons.get(i);
            // The extra 2 pixels match the button offset used in drawPanel and onClick, so the
            // widget lines up with the drawn control.
            int yPos = getYPositionForBounty(i) - contentScroll + 2;
            btn.setX(this.leftPos + GUI_WIDTH - 76);
            btn.setY(yPos);
            // A button is visible only when it fits wholly inside the padded viewport, from
            // listTop + 4 to listBottom - 4; partly scrolled-out buttons are hidden.
            btn.visible = yPos >= this.listTop + contentPadding && yPos + btn.getHeight() <= this.listBottom - contentPadding;
        }
    }

    private void updateRefreshButtonTooltip() {
        // Guards calls made before init has created the refresh button.
        if (refreshButton != null)
            refreshButton.setTooltip(Tooltip.create(Component.literal(getRefreshTooltip())));
    }
    private String getRefreshTooltip() {
        int freeRefreshes = ClientState.freeRefreshes();
        int baseCost = ClientState.refreshBaseCost();
        boolean scaling = ClientState.refreshCostScaling();
        String itemName = getItemDisplayName();
        StringBuilder tooltip = new StringBuilder();
        tooltip.append("Quests refresh every day\n");
        tooltip.append("Can be refreshed ").append(freeRefreshes).append(freeRefreshes == 1 ? " time" : " times").append(" for free\n");
        if (scaling) tooltip.append("Then costs ").append(baseCost).append(" more ").append(itemName).append(" each refresh\n\n");
        else tooltip.append("Then costs ").append(baseCost).append(" ").append(itemName).append(" per refresh\n\n");
        // The refresh count is how many refreshes were already used; while it is under the free
        // allowance the next one is shown as free.
        if (playerRefreshCount < freeRefreshes) tooltip.append("§aCost: FREE");
        else {
            // Example with 2 free refreshes, a base cost of 3 and scaling on: after 3 refreshes
            // paidCount is 2, so the next costs 6; without scaling it stays 3.
            int paidCount = playerRefreshCount - freeRefreshes + 1;
            int cost = scaling ? baseCost * paidCount : baseCost;
            // The cost turns green when the inventory holds enough of the configured item and red
            // otherwise.
            tooltip.append(hasEnoughItems(cost) ? "§a" : "§c").append("Cost: ").append(cost).append(" ").append(itemName);
        }
        return tooltip.toString();
    }
    private boolean hasEnoughItems(int required) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        // An id that does not resolve to an item makes the check fail, so the cost is shown as
        // unaffordable.
        Item item = Ids.item(ClientState.refreshCostItem()).orElse(null);
        if (item == null) return false;
        int found = 0;
        Inventory inv = mc.player.getInventory();
        // Counts matching stacks in every inventory slot, main and otherwise, summing their sizes.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack st = inv.getItem(i);
            if (st.getItem() == item) found += st.getCount();
        }
        return found >= required;
    }
    private String getItemDisplayName() {
        String itemId = ClientState.refreshCostItem();
        String[] parts = itemId.split(":");
        // Only a namespace:path id is prettified, for example "mod:some_item" becomes "Some item";
        // only the first letter is capitalised, and any other form is shown raw.
        if (parts.length == 2 && !parts[1].isEmpty()) {
            String name = parts[1].replace("_", " ");
            return name.substring(0,1).toUpperCase() + name.substring(1);
        }
        return itemId;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The panel is drawn after the standard screen background so it sits on top of it.
        drawPanel(new Gfx(graphics), mouseX, mouseY);
    }

    private void drawPanel(Gfx g, int mouseX, int mouseY) {
        // Background + title
        g.fill(leftPos, topPos, leftPos + GUI_WIDTH, topPos + GUI_HEIGHT, 0xCC000000);
        g.fill(leftPos + 2, topPos + 2, leftPos + GUI_WIDTH - 2, topPos + GUI_HEIGHT - 2, 0xFF1A1A2E);
        g.text(this.font, "Available Bounties", leftPos + 10, topPos + 10, 0xFFAA00);
        g.text(this.font, "Slots: " + playerCurrentBounties + "/" + ClientState.maxBounties(), leftPos + 10, topPos + 22, 0xCCCCCC);

        // Dynamic metrics
        boolean canAccept = canAccept();
        int rightColumnStart = leftPos + GUI_WIDTH - 76;
        int btnW = 50, btnH = 20;
        // Text may run from 10 pixels in up to 8 pixels before the accept column: 256 - 76 - 10 -
        // 8 = 162 pixels.
        int maxTitleWidth = rightColumnStart - (leftPos + 10) - 8;

        // Scrollable list viewport
        g.fill(leftPos + 6, listTop, leftPos + GUI_WIDTH - 6, listBottom, 0x55000000);
        // Outline top/bottom/left/right 1px
        g.fill(leftPos + 6, listTop, leftPos + GUI_WIDTH - 6, listTop + 1, 0xFFFFFFFF);
        g.fill(leftPos + 6, listBottom - 1, leftPos + GUI_WIDTH - 6, listBottom, 0xFFFFFFFF);
        g.fill(leftPos + 6, listTop, leftPos + 7, listBottom, 0xFFFFFFFF);
        g.fill(leftPos + GUI_WIDTH - 7, listTop, leftPos + GUI_WIDTH - 6, listBottom, 0xFFFFFFFF);

        // Scissor clip for list content
        g.scissor(leftPos + 7, listTop + 1, leftPos + GUI_WIDTH - 7, listBottom - 1);
        for (int i = 0; i < availableBounties.size(); i++) {
            Bounty bounty = availableBounties.get(i);
            int yPos = getYPositionForBounty(i) - contentScroll;
            int rowHeight = calculateRowHeight(bounty);
            // Skips rows wholly above or below the viewport; rows that straddle an edge are drawn
            // and then cut by the scissor.
            if (yPos + rowHeight < listTop || yPos > listBottom) continue;

            // Boss hunts get one fixed colour whatever their difficulty; other bounties are
            // coloured by difficulty.
            int difficultyColor = bounty.getType() == BountyType.BOSS_HUNT ? 0xFFAA00FF : difficultyColor(bounty.getDifficulty());
            // A 2-pixel coloured bar runs down the left of the row, stopping 2 pixels short of the
            // next row.
            g.fill(leftPos + 7, yPos, leftPos + 9, yPos + rowHeight - 2, difficultyColor);
            g.text(this.font, trimToWidth(bounty.getDisplayName(), maxTitleWidth), leftPos + 10, yPos, difficultyColor);
            List<String> rewardLines = formatRewardLines(bounty.getReward(), maxTitleWidth);
            for (int lineIdx = 0; lineIdx < rewardLines.size(); lineIdx++) {
                g.text(this.font, rewardLines.get(lineIdx), leftPos + 10, yPos + 12 + lineIdx * rewardLineHeight, 0xFFFFAA);
            }

            // Modern accept button (drawn directly; no widget style)
            int btnX = rightColumnStart;
            int btnY = yPos + 2;
            // The hover test includes both edges, matching the inclusive hit test in onClick.
            boolean hovered = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
            int visibleTop = Math.max(btnY, listTop + 1);
            int visibleBottom = Math.min(btnY + btnH, listBottom - 1);
            // Fraction of the 20-pixel control inside the clipped viewport; a control with 10
            // pixels showing gives 0.5.
            float visibleRatio = (visibleBottom > visibleTop) ? Math.max(0.0f, Math.min(1.0f, (float)(visibleBottom - visibleTop) / (float)btnH)) : 0.0f;
            // Maps that fraction so under 20 percent visible is fully dim and fully visible is
            // full strength; 0.5 gives (0.5 - 0.2) / 0.8 = 0.375.
            float focus = Math.max(0.0f, Math.min(1.0f, (visibleRatio - 0.2f) / 0.8f));

            // Colours fade from a dark base toward the lit colour as focus rises, and the lit
            // colour is a little darker when slots are full.
            int topBase = blendColors(0xFF3C3C3C, canAccept ? 0xFFE0E0E0 : 0xFFC5C5C5, focus);
            int bottomBase = blendColors(0xFF323232, canAccept ? 0xFF7E7E7E : 0xFF6A6A6A, focus);
            if (hovered) {
                // Hover lifts the top of the gradient a bit more than the bottom, so the control
                // gains contrast as well as brightness.
                topBase = adjustBrightness(topBase, 1.05f);
                bottomBase = adjustBrightness(bottomBase, 1.02f);
            }

            // Background gradient
            g.gradient(btnX, btnY, btnX + btnW, btnY + btnH, topBase, bottomBase);

            // Border
            int borderColor = blendColors(0xFF1A1A1A, 0xFF4B4B4B, focus);
            g.fill(btnX, btnY, btnX + btnW, btnY + 1, borderColor); // top
            g.fill(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, borderColor); // bottom
            g.fill(btnX, btnY, btnX + 1, btnY + btnH, borderColor); // left
            g.fill(btnX + btnW - 1, btnY, btnX + btnW, btnY + btnH, borderColor); // right

            // Accent line on hover
            if (hovered) {
                g.fill(btnX + 1, btnY + 1, btnX + btnW - 1, btnY + 2, blendColors(0xFFBFBFBF, 0xFFFFFFFF, focus));
            }

            // Centered text
            String btnText = canAccept ? "Accept" : "Full";
            int txtW = this.font.width(btnText);
            int txtX = btnX + (btnW - txtW) / 2;
            // Treats text as 8 pixels tall, so it starts (20 - 8) / 2 = 6 pixels below the control
            // top.
            int txtY = btnY + (btnH - 8) / 2;
            // Focus is raised to at least 0.5 here, so the label stays at least halfway to white
            // even when the control is mostly hidden.
            int txtColor = blendColors(0xFFCCCCCC, 0xFFFFFFFF, Math.max(0.5f, focus));
            g.text(this.font, btnText, txtX, txtY, txtColor);
        }

        // Ends clipping before the overlays and scrollbar, which are placed at the viewport edges
        // themselves.
        g.endScissor();

        // Fade overlays at top/bottom of the list
        int fadeHeight = 6;
        // Fades are drawn only if the viewport is taller than both 6-pixel fades together, so they
        // never overlap.
        if (viewportHeight > fadeHeight * 2) {
            // Top fade (dark at very edge -> transparent)
            g.gradient(leftPos + 7, listTop + 1, leftPos + GUI_WIDTH - 7, listTop + 1 + fadeHeight, 0xAA000000, 0x00000000);
            // Bottom fade (transparent -> dark at very edge)
            g.gradient(leftPos + 7, listBottom - 1 - fadeHeight, leftPos + GUI_WIDTH - 7, listBottom - 1, 0x00000000, 0xAA000000);
        }

        // Scroll bar
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            int barX = leftPos + GUI_WIDTH - 8;
            int barHeight = listBottom - listTop;
            g.fill(barX, listTop, barX + 4, listBottom, 0x66000000);
            // The thumb scales with the visible share of the content but is at least 12 pixels;
            // 160 of 220 on a 160-pixel track gives 116.
            int thumbHeight = Math.max(12, (int)((float)viewportHeight / (float)getTotalContentHeight() * barHeight));
            // The thumb travels over the track minus its own height; with a scroll of 30 out of 60
            // and 44 pixels of travel it sits 22 below listTop.
            int thumbY = listTop + (int)((float)contentScroll / (float)maxScroll * (barHeight - thumbHeight));
            g.fill(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFFAAAAAA);
        }
    }

    private int difficultyColor(MobDifficulty diff) {
        // A missing difficulty draws white rather than failing in the switch.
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
        // Wheel events outside the list area, or on a list that fits, go to the default handling.
        if (mouseX < leftPos || mouseX > leftPos + GUI_WIDTH || mouseY < listTop || mouseY > listBottom) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        int max = getMaxScroll();
        if (max > 0) {
            // Each wheel unit moves 20 pixels, and a positive scrollY moves the content back
            // toward the top; the result is clamped to 0..max.
            contentScroll = (int)Math.max(0, Math.min(max, contentScroll - scrollY * 20));
            repositionAcceptButtons();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The list's own hit tests run first, and the default widget handling only runs when they
        // do not take the click.
        return onClick(event.x(), event.y()) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return onDrag(event.y()) || super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return onRelease() || super.mouseReleased(event);
    }

    private boolean onClick(double mouseX, double mouseY) {
        if (mouseX >= leftPos && mouseX <= leftPos + GUI_WIDTH && mouseY >= listTop && mouseY <= listBottom) {
            // Uses the same geometry as drawPanel, so the clickable area matches the drawn
            // control, edges included.
            int rightColumnStart = leftPos + GUI_WIDTH - 76;
            int btnW = 50, btnH = 20;
            for (int i = 0; i < availableBounties.size(); i++) {
                int yPos = getYPositionForBounty(i) - contentScroll;
                int rowHeight = calculateRowHeight(availableBounties.get(i));
                // Uses the same culling as drawPanel, so only rows that can appear are tested.
                if (yPos + rowHeight < listTop || yPos > listBottom) continue;
                int btnY = yPos + 2;
                if (mouseX >= rightColumnStart && mouseX <= rightColumnStart + btnW &&
                        mouseY >= btnY && mouseY <= btnY + btnH && canAccept()) {
                    onAcceptBounty(availableBounties.get(i));
                    return true;
                }
            }
        }

        int barX = leftPos + GUI_WIDTH - 8;
        // A press anywhere on the 4-pixel scrollbar column starts a drag, not only on the thumb,
        // and only when there is something to scroll.
        if (mouseX >= barX && mouseX <= barX + 4 && mouseY >= listTop && mouseY <= listBottom && getMaxScroll() > 0) {
            draggingScrollbar = true;
            int barHeight = listBottom - listTop;
            int thumbHeight = Math.max(12, (int)((float)viewportHeight / (float)getTotalContentHeight() * barHeight));
            int currentThumbTop = listTop + (int)((float)contentScroll / (float)getMaxScroll() * (barHeight - thumbHeight));
            // Stores where the pointer sits relative to the thumb top; a press below the thumb
            // gives a larger offset, so the thumb does not jump to the pointer.
            dragThumbOffset = (int)mouseY - currentThumbTop;
            return true;
        }
        return false;
    }
    private boolean onDrag(double mouseY) {
        if (draggingScrollbar && getMaxScroll() > 0) {
            int barHeight = listBottom - listTop;
            int thumbHeight = Math.max(12, (int)((float)viewportHeight / (float)getTotalContentHeight() * barHeight));
            int track = barHeight - thumbHeight;
            // Clamps the thumb inside the track, so the pointer can leave the bar while the scroll
            // still stops at either end.
            int thumbTop = (int)Math.max(listTop, Math.min(listBottom - thumbHeight, mouseY - dragThumbOffset));
            // Maps thumb travel back to scroll; with 44 pixels of travel and a maximum of 60, a
            // thumb 22 below listTop gives a scroll of 30.
            contentScroll = (int)((float)(thumbTop - listTop) / (float)track * getMaxScroll());
            repositionAcceptButtons();
            return true;
        }
        return false;
    }
    private boolean onRelease() {
        // Only a release that ends a scrollbar drag is consumed; others go on to the default
        // handling.
        if (draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return false;
    }

    public void onAcceptBounty(Bounty bounty) {
        // Only sends the bounty id; the slot count here changes only when refreshBountyCount is
        // called.
        ClientState.send(new Payloads.AcceptBounty(bounty.getId()));
    }

    private String trimToWidth(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) return text;
        String ellipsis = "...";
        // The kept prefix must leave room for the ellipsis, so it is measured against the width
        // minus the width of "...".
        int target = maxWidth - this.font.width(ellipsis);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Adds characters one at a time while they still fit; if even the first one does not
            // fit, the result is just "...".
            if (this.font.width(sb.toString() + text.charAt(i)) <= target) sb.append(text.charAt(i));
            else break;
        }
        return sb.append(ellipsis).toString();
    }

    private List<String> formatRewardLines(BountyReward reward, int maxWidth) {
        List<String> lines = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        int emeralds = reward.getEmeralds();
        // The emerald count comes first and is left out when zero; one emerald reads "1 Emerald",
        // more read "N Emeralds".
        if (emeralds > 0) tokens.add(emeralds + " " + (emeralds == 1 ? "Emerald" : "Emeralds"));
        for (ItemStack st : reward.getItems()) tokens.add(st.getCount() + " " + st.getHoverName().getString());
        if (tokens.isEmpty()) { lines.add("No Reward"); return lines; }
        String current = "";
        for (String token : tokens) {
            String next = current.isEmpty() ? token : current + ", " + token;
            // Tokens are packed greedily: each is joined with ", " while the line stays within
            // maxWidth.
            if (this.font.width(next) <= maxWidth) { current = next; continue; }
            if (!current.isEmpty()) lines.add(current);
            current = token;
            // A token too wide for a line of its own is shortened with an ellipsis rather than
            // wrapped.
            if (this.font.width(current) > maxWidth) current = trimToWidth(current, maxWidth);
        }
        if (!current.isEmpty()) lines.add(current);
        return lines;
    }

    static int blendColors(int baseColor, int targetColor, float ratio) {
        // Ratio is clamped so out-of-range inputs return one of the two colours instead of
        // overflowing a channel.
        ratio = Math.max(0.0f, Math.min(1.0f, ratio));
        // Each channel, alpha included, is interpolated on its own; 0x3C to 0xE0 at 0.5 gives 60 +
        // 164 * 0.5 = 142.
        int a = (int) (((baseColor >> 24) & 0xFF) + (((targetColor >> 24) & 0xFF) - ((baseColor >> 24) & 0xFF)) * ratio);
        int r = (int) (((baseColor >> 16) & 0xFF) + (((targetColor >> 16) & 0xFF) - ((baseColor >> 16) & 0xFF)) * ratio);
        int green = (int) (((baseColor >> 8) & 0xFF) + (((targetColor >> 8) & 0xFF) - ((baseColor >> 8) & 0xFF)) * ratio);
        int b = (int) ((baseColor & 0xFF) + ((targetColor & 0xFF) - (baseColor & 0xFF)) * ratio);
        return (a << 24) | (r << 16) | (green << 8) | b;
    }

    static int adjustBrightness(int color, float factor) {
        // Alpha is kept as is; only the colour channels are scaled.
        int a = (color >> 24) & 0xFF;
        // Channels are clamped to 0..255, so 224 * 1.05 = 235 and any product over 255 saturates
        // instead of spilling into the next channel.
        int r = Math.min(255, Math.max(0, (int) (((color >> 16) & 0xFF) * factor)));
        int green = Math.min(255, Math.max(0, (int) (((color >> 8) & 0xFF) * factor)));
        int b = Math.min(255, Math.max(0, (int) ((color & 0xFF) * factor)));
        return (a << 24) | (r << 16) | (green << 8) | b;
    }

    public void refreshBountyCount() {
        // Recounts open bounties and rebuilds, so the accept labels and active states created in
        // init follow the new count.
        this.playerCurrentBounties = (int) ClientState.DATA.countIncomplete();
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        // Closes the parent screen before this one closes itself.
        if (parentScreen != null) parentScreen.onClose();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open.
        return false;
    }
}
