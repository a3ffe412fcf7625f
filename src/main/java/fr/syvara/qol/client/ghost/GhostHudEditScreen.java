/*
 * Lets the player drag the two Ghost HUD cards, main and drops, to new screen positions, writing
 * each position straight into the shared config as it moves. The constructor snapshots the four
 * config coordinates. The apply button saves the config and closes the screen, while onClose (Esc)
 * writes the snapshot back, so any unsaved moves are discarded. init turns on GhostTracker's edit
 * mode and every exit path turns it off again. Card sizes are re-measured on each frame and each
 * drag, with minimum sizes, so hit-testing and clamping follow the cards' current content.
 */
package fr.syvara.qol.client.ghost;

import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.QoLConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/** Éditeur du HUD Ghost (deux cartes). */
public class GhostHudEditScreen extends Screen {

    private final QoLConfig config;
    /**
     * Positions as they were when the screen opened; onClose restores them, so cancelling undoes
     * every drag.
     */
    private final int originMainX, originMainY, originDropsX, originDropsY;

    private enum Drag { NONE, MAIN, DROPS }
    private Drag dragging = Drag.NONE;

    /**
     * Offset from the card's top-left corner to the grab point, so the card keeps its place under
     * the cursor instead of jumping; grabbing at (50,30) a card at (40,20) gives (10,10).
     */
    private int dragOffX, dragOffY;
    /**
     * Starting values only; refreshSizes overwrites them in init before any use.
     */
    private int mainW = 160, mainH = 80;
    private int dropsW = 120, dropsH = 50;

    public GhostHudEditScreen(QoLConfig config) {
        super(Component.literal("Edit Ghost HUD"));
        this.config = config;
        this.originMainX = config.ghostHudX;
        this.originMainY = config.ghostHudY;
        this.originDropsX = config.ghostDropsHudX;
        this.originDropsY = config.ghostDropsHudY;
    }

    @Override
    protected void init() {
        // Set before the first frame: while it is on, GhostTracker.shouldRenderHud returns true
        // and handleOverlayClick ignores clicks.
        GhostTracker.setEditMode(true);
        refreshSizes();

        int btnW = 140;
        int btnH = 22;
        // Centred horizontally, 40 px above the bottom edge.
        this.addRenderableWidget(Button.builder(
                Component.literal("Appliquer"), btn -> apply())
                .bounds(width / 2 - btnW / 2, height - 40, btnW, btnH).build());
    }

    @Override
    public void removed() {
        // Cleared here as well as in apply and onClose, so edit mode ends whichever way the screen
        // goes away.
        GhostTracker.setEditMode(false);
        super.removed();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        refreshSizes();
        // Re-clamped every frame because a window resize or a card that grew can push a stored
        // position off screen; Math.max(0, …) keeps the upper bound from going negative, so a card
        // wider than the screen is pinned at 0.
        config.ghostHudX = Mth.clamp(config.ghostHudX, 0, Math.max(0, width - mainW));
        config.ghostHudY = Mth.clamp(config.ghostHudY, 0, Math.max(0, height - mainH));
        config.ghostDropsHudX = Mth.clamp(config.ghostDropsHudX, 0, Math.max(0, width - dropsW));
        config.ghostDropsHudY = Mth.clamp(config.ghostDropsHudY, 0, Math.max(0, height - dropsH));

        graphics.fill(0, 0, width, height, 0x66000000);
        if (this.font != null) {
            String hint = "Glissez QoL-Ghost / Drops-Ghost · Appliquer · Esc annule";
            int tw = this.font.width(hint);
            graphics.text(this.font, hint, (width - tw) / 2, 12, 0xFFFFFFFF, true);
        }

        // The drops preview is drawn only when that HUD is enabled, which matches mouseClicked
        // skipping the hidden drops card.
        GhostHud.paintPreview(graphics, config, config.ghostHudX, config.ghostHudY);
        if (config.ghostShowDropsHud) {
            GhostDropsHud.paintPreview(graphics, config, config.ghostDropsHudX, config.ghostDropsHudY);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mx = event.x();
        double my = event.y();
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // The main card is tested first, so where the two cards overlap, the main card gets
            // the drag.
            if (inside(mx, my, config.ghostHudX, config.ghostHudY, mainW, mainH)) {
                dragging = Drag.MAIN;
                dragOffX = (int) mx - config.ghostHudX;
                dragOffY = (int) my - config.ghostHudY;
                return true;
            }
            if (config.ghostShowDropsHud
                    && inside(mx, my, config.ghostDropsHudX, config.ghostDropsHudY, dropsW, dropsH)) {
                dragging = Drag.DROPS;
                dragOffX = (int) mx - config.ghostDropsHudX;
                dragOffY = (int) my - config.ghostDropsHudY;
                return true;
            }
        }
        // Clicks that miss both cards go to super, so the apply button still works.
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing any button ends the drag.
        dragging = Drag.NONE;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Only left-button drags that began on a card move it: new position = cursor − grab
        // offset, clamped like in rendering. Cursor x 300, offset 10, screen 480, card 160 gives
        // clamp(290, 0, 320) = 290.
        if (dragging != Drag.NONE && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            refreshSizes();
            if (dragging == Drag.MAIN) {
                config.ghostHudX = Mth.clamp((int) event.x() - dragOffX, 0, Math.max(0, width - mainW));
                config.ghostHudY = Mth.clamp((int) event.y() - dragOffY, 0, Math.max(0, height - mainH));
            } else {
                config.ghostDropsHudX = Mth.clamp((int) event.x() - dragOffX, 0, Math.max(0, width - dropsW));
                config.ghostDropsHudY = Mth.clamp((int) event.y() - dragOffY, 0, Math.max(0, height - dropsH));
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public void onClose() {
        // Esc path: put back the opening positions so nothing dragged is kept.
        config.ghostHudX = originMainX;
        config.ghostHudY = originMainY;
        config.ghostDropsHudX = originDropsX;
        config.ghostDropsHudY = originDropsY;
        GhostTracker.setEditMode(false);
        super.onClose();
    }

    private void apply() {
        // Positions are already in config from dragging, so saving is all apply needs before
        // closing.
        config.save();
        GhostTracker.setEditMode(false);
        if (minecraft != null) {
            McCompat.setScreen(null);
        }
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * measure is read as [width, height]. The minimum sizes of 100×50 and 90×40 keep a card
     * grabbable even when it measures tiny or empty.
     */
    private void refreshSizes() {
        int[] main = GhostHud.measure(config);
        mainW = Math.max(main[0], 100);
        mainH = Math.max(main[1], 50);
        int[] drops = GhostDropsHud.measure(config);
        dropsW = Math.max(drops[0], 90);
        dropsH = Math.max(drops[1], 40);
    }
}
