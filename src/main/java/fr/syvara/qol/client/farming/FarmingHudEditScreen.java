/*
 * Full-screen editor for dragging the Farming card and the drops card, writing their positions
 * straight into the shared config while drawing both previews. The constructor snapshots the
 * starting positions. Appliquer saves the config and closes; onClose (Esc) puts the snapshot back
 * instead. Edit mode is switched on in init and off again in removed, onClose and apply, which
 * makes FarmingHud skip its live card while the previews are shown.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.QoLConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Drag des HUD Farming QoL + Drops-Farming.
 */
public class FarmingHudEditScreen extends Screen {

    private static final int BTN_W = 140;
    private static final int BTN_H = 22;

    /**
     * The origin fields keep the positions from when the screen opened, so a cancel can restore
     * them.
     */
    private final QoLConfig config;
    private final int originMainX;
    private final int originMainY;
    private final int originDropsX;
    private final int originDropsY;

    private enum Drag { NONE, MAIN, DROPS }

    private Drag dragging = Drag.NONE;
    private int dragOffX;
    private int dragOffY;
    /**
     * Fallback sizes used until refreshSizes first runs in init.
     */
    private int mainW = 160;
    private int mainH = 80;
    private int dropsW = 120;
    private int dropsH = 50;

    public FarmingHudEditScreen(QoLConfig config) {
        super(Component.literal("Edit Farming HUD"));
        this.config = config;
        this.originMainX = config.farmingHudX;
        this.originMainY = config.farmingHudY;
        this.originDropsX = config.farmingDropsHudX;
        this.originDropsY = config.farmingDropsHudY;
    }

    @Override
    protected void init() {
        FarmingTracker.setEditMode(true);
        refreshSizes();
        addRenderableWidget(Button.builder(Component.literal("Appliquer"), b -> apply())
                .bounds(width / 2 - BTN_W / 2, height - 40, BTN_W, BTN_H)
                .build());
    }

    @Override
    public void removed() {
        FarmingTracker.setEditMode(false);
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Sizes are re-measured every frame and positions re-clamped, so a card that grows from
     * toggled rows, or a smaller window, cannot leave a card off-screen. Previews are drawn before
     * super so the Appliquer button stays on top.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        refreshSizes();
        config.farmingHudX = Mth.clamp(config.farmingHudX, 0, Math.max(0, width - mainW));
        config.farmingHudY = Mth.clamp(config.farmingHudY, 0, Math.max(0, height - mainH));
        config.farmingDropsHudX = Mth.clamp(config.farmingDropsHudX, 0, Math.max(0, width - dropsW));
        config.farmingDropsHudY = Mth.clamp(config.farmingDropsHudY, 0, Math.max(0, height - dropsH));

        graphics.fill(0, 0, width, height, 0x66000000);
        if (font != null) {
            String hint = "Glissez Farming QoL / Drops-Farming · Appliquer · Esc annule";
            int tw = font.width(hint);
            graphics.text(font, hint, (width - tw) / 2, 12, 0xFFFFFFFF, true);
        }

        FarmingHud.paintPreview(graphics, config, config.farmingHudX, config.farmingHudY);
        if (config.farmingShowDropsHud) {
            FarmingDropsHud.paintPreview(graphics, config, config.farmingDropsHudX, config.farmingDropsHudY);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mx = event.x();
        double my = event.y();
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // The main card is tested first, so it wins where the two cards overlap. The drops
            // card is only grabbable while it is shown.
            if (inside(mx, my, config.farmingHudX, config.farmingHudY, mainW, mainH)) {
                dragging = Drag.MAIN;
                // The grab offset keeps the clicked point under the cursor. Example: card at x =
                // 50 clicked at 70 gives an offset of 20, and dragging to 200 moves the card to
                // 180.
                dragOffX = (int) mx - config.farmingHudX;
                dragOffY = (int) my - config.farmingHudY;
                return true;
            }
            if (config.farmingShowDropsHud
                    && inside(mx, my, config.farmingDropsHudX, config.farmingDropsHudY, dropsW, dropsH)) {
                dragging = Drag.DROPS;
                dragOffX = (int) mx - config.farmingDropsHudX;
                dragOffY = (int) my - config.farmingDropsHudY;
                return true;
            }
        }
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
        if (dragging != Drag.NONE && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            refreshSizes();
            if (dragging == Drag.MAIN) {
                config.farmingHudX = Mth.clamp((int) event.x() - dragOffX, 0, Math.max(0, width - mainW));
                config.farmingHudY = Mth.clamp((int) event.y() - dragOffY, 0, Math.max(0, height - mainH));
            } else {
                config.farmingDropsHudX = Mth.clamp((int) event.x() - dragOffX, 0, Math.max(0, width - dropsW));
                config.farmingDropsHudY = Mth.clamp((int) event.y() - dragOffY, 0, Math.max(0, height - dropsH));
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    /**
     * Esc discards the drag by restoring the snapshot. Nothing is saved on this path.
     */
    @Override
    public void onClose() {
        config.farmingHudX = originMainX;
        config.farmingHudY = originMainY;
        config.farmingDropsHudX = originDropsX;
        config.farmingDropsHudY = originDropsY;
        FarmingTracker.setEditMode(false);
        super.onClose();
    }

    /**
     * Saves the dragged positions. Unlike onClose, this path does not restore the snapshot.
     */
    private void apply() {
        config.save();
        FarmingTracker.setEditMode(false);
        if (minecraft != null) {
            McCompat.setScreen(null);
        }
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Floors (120x50 main, 90x40 drops) keep a tiny measured card large enough to grab.
     */
    private void refreshSizes() {
        int[] main = FarmingHud.measure(config);
        mainW = Math.max(main[0], 120);
        mainH = Math.max(main[1], 50);
        int[] drops = FarmingDropsHud.measure(config);
        dropsW = Math.max(drops[0], 90);
        dropsH = Math.max(drops[1], 40);
    }
}
