/*
 * Lets the player drag a preview of the fishing HUD to a new spot, writing each move straight into
 * the config coordinates. Opening the screen records the starting position and switches the
 * tracker into edit mode. Each frame re-measures the HUD box and clamps the position so the box
 * stays on screen. The button saves the config and closes the screen, while onClose puts the
 * recorded position back. Edit mode is turned off in removed, onClose and apply.
 */
package fr.syvara.qol.client.fishing;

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
 * Écran de positionnement du HUD pêche — drag & drop de l'aperçu sur un fond
 * semi-transparent ; "Appliquer" sauvegarde, Esc restaure la position d'origine.
 */
public class FishingHudEditScreen extends Screen {

    private final QoLConfig config;
    /**
     * Captured once at construction, because drags overwrite config.fishingHudX/Y in place and
     * onClose needs the values the screen opened with.
     */
    private final int originX;
    private final int originY;

    private boolean dragging;
    /**
     * Grab point inside the box, so dragging keeps the cursor at the same spot instead of snapping
     * the box corner to it.
     */
    private int dragOffX;
    private int dragOffY;

    /**
     * Defaults until refreshSizes runs, which replaces them with the measured size, never below
     * 120x50.
     */
    private int boxW = 160;
    private int boxH = 80;

    public FishingHudEditScreen(QoLConfig config) {
        super(Component.literal("Edit Fishing HUD"));
        this.config = config;
        this.originX = config.fishingHudX;
        this.originY = config.fishingHudY;
    }

    @Override
    protected void init() {
        FishingTracker.setEditMode(true);
        refreshSizes();
        int btnW = 140;
        int btnH = 22;
        addRenderableWidget(Button.builder(Component.literal("Appliquer"), b -> apply())
                .bounds(width / 2 - btnW / 2, height - 40, btnW, btnH).build());
    }

    @Override
    public void removed() {
        FishingTracker.setEditMode(false);
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        refreshSizes();
        // Re-clamped every frame since the HUD or window size can change. Math.max(0, …) keeps the
        // upper bound valid when the box is wider than the screen, pinning it to 0.
        config.fishingHudX = Mth.clamp(config.fishingHudX, 0, Math.max(0, width - boxW));
        config.fishingHudY = Mth.clamp(config.fishingHudY, 0, Math.max(0, height - boxH));

        graphics.fill(0, 0, width, height, 0x66000000);
        if (font != null) {
            String hint = "Glissez QoL-Fishing · Appliquer · Esc annule";
            int tw = font.width(hint);
            graphics.text(font, hint, (width - tw) / 2, 12, -1, true);
        }

        FishingHud.paintPreview(graphics, config, config.fishingHudX, config.fishingHudY);
        // Called after the preview so the button is drawn on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mx = event.x();
        double my = event.y();
        int button = event.button();
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && inside(mx, my, config.fishingHudX, config.fishingHudY, boxW, boxH)) {
            dragging = true;
            // Example: box at (100,60), click at (110,70) gives offsets (10,10).
            dragOffX = (int) mx - config.fishingHudX;
            dragOffY = (int) my - config.fishingHudY;
            return true;
        }
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            refreshSizes();
            // Continuing the example: dragging to (200,150) places the box at (190,140), then
            // clamps it to the screen.
            config.fishingHudX = Mth.clamp((int) event.x() - dragOffX, 0, Math.max(0, width - boxW));
            config.fishingHudY = Mth.clamp((int) event.y() - dragOffY, 0, Math.max(0, height - boxH));
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public void onClose() {
        config.fishingHudX = originX;
        config.fishingHudY = originY;
        FishingTracker.setEditMode(false);
        super.onClose();
    }

    private void apply() {
        config.save();
        FishingTracker.setEditMode(false);
        if (minecraft != null) McCompat.setScreen(null);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void refreshSizes() {
        int[] size = FishingHud.measure(config);
        // Floor on the hit area so a small or empty HUD can still be grabbed.
        boxW = Math.max(size[0], 120);
        boxH = Math.max(size[1], 50);
    }
}
