// Stand-in for oria-panel's API (the mod cannot be had here): a HUD drawn over open screens.
package fr.syvara.panel.api;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface HudOverlay {
    void renderOverScreen(GuiGraphicsExtractor graphics);

    /** True when the overlay consumed the click (GUI coordinates). */
    default boolean mouseClicked(double mx, double my, int button) {
        return false;
    }
}
