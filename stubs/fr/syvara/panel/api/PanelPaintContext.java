// Stand-in for oria-panel's API (the mod cannot be had here): what a legacy section paints into.
package fr.syvara.panel.api;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The graphics and the section's content area, in GUI coordinates. */
public record PanelPaintContext(GuiGraphicsExtractor g, float x, float y, float w) {}
