// Stand-in for oria-panel's API (the mod cannot be had here): context of a key or click sent to a section.
package fr.syvara.panel.api;

import net.minecraft.client.gui.screens.Screen;

/** The panel screen and the section's content area, in GUI coordinates. */
public record PanelInputContext(Screen panel, float x, float y, float w) {}
