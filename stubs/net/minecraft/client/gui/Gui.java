// Stand-in for Minecraft's in-game HUD: owns the tab list and draws the HUD elements each frame.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.Mixins;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;

public class Gui {
    private final Minecraft minecraft;
    private final PlayerTabOverlay tabList = Mixins.weave(PlayerTabOverlay.class);

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PlayerTabOverlay getTabList() {
        return tabList;
    }

    /** Draws the HUD unless it is hidden (F1). */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.options.hideGui) return;
        // Only Fabric-registered HUD elements are drawn, none of the game's own HUD.
        HudElementRegistry.renderAll(graphics, deltaTracker);
    }
}
