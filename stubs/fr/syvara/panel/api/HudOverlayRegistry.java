// Stand-in for oria-panel's API (the mod cannot be had here): the overlays drawn over any open screen.
package fr.syvara.panel.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class HudOverlayRegistry {
    private static final List<HudOverlay> OVERLAYS = new ArrayList<>();

    private HudOverlayRegistry() {}

    public static void register(HudOverlay overlay) {
        OVERLAYS.add(overlay);
    }

    public static List<HudOverlay> overlays() {
        return List.copyOf(OVERLAYS);
    }

    /** oria-panel's screen hook: called after the open screen is drawn; draws every overlay in order. */
    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        for (HudOverlay overlay : OVERLAYS) overlay.renderOverScreen(graphics);
    }

    /** Offers a click over a screen to the overlays in order; true when one consumed it. */
    public static boolean mouseClicked(double mx, double my, int button) {
        for (HudOverlay overlay : OVERLAYS) {
            if (overlay.mouseClicked(mx, my, button)) return true;
        }
        return false;
    }
}
