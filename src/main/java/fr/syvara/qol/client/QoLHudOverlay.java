/*
 * Draws the mod's HUDs on top of open screens through the oria-panel HudOverlay hook and lets them
 * take left clicks. While one of the three HUD edit screens is open, both methods back off:
 * nothing is drawn and no click is consumed.
 */
package fr.syvara.qol.client;

import fr.syvara.panel.api.HudOverlay;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.farming.FarmingDropsHud;
import fr.syvara.qol.client.farming.FarmingHud;
import fr.syvara.qol.client.farming.FarmingHudEditScreen;
import fr.syvara.qol.client.farming.FarmingTracker;
import fr.syvara.qol.client.farming.PestPlotEsp;
import fr.syvara.qol.client.fishing.FishingHud;
import fr.syvara.qol.client.fishing.FishingHudEditScreen;
import fr.syvara.qol.client.fishing.FishingTracker;
import fr.syvara.qol.client.ghost.GhostDropsHud;
import fr.syvara.qol.client.ghost.GhostHud;
import fr.syvara.qol.client.ghost.GhostHudEditScreen;
import fr.syvara.qol.client.ghost.GhostTracker;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.glfw.GLFW;

/** Rendu des HUD oria-qol par-dessus les écrans, via oria-panel. */
public final class QoLHudOverlay implements HudOverlay {
	@Override
	public void renderOverScreen(GuiGraphicsExtractor graphics) {
		// Skipped while a HUD edit screen is open, the same test that mouseClicked uses.
		if (McCompat.screen() instanceof GhostHudEditScreen
				|| McCompat.screen() instanceof FarmingHudEditScreen
				|| McCompat.screen() instanceof FishingHudEditScreen) {
			return;
		}
		// Drawn in this order, so later HUDs paint over earlier ones where they overlap.
		FarmingHud.renderOverScreen(graphics);
		FarmingDropsHud.renderOverScreen(graphics);
		PestPlotEsp.renderOverScreen(graphics);
		GhostHud.renderOverScreen(graphics);
		GhostDropsHud.renderOverScreen(graphics);
		FishingHud.renderOverScreen(graphics);
	}

	@Override
	public boolean mouseClicked(double mx, double my, int button) {
		// Only the left button is handled. Other buttons are never consumed.
		if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			return false;
		}
		if (McCompat.screen() instanceof GhostHudEditScreen
				|| McCompat.screen() instanceof FarmingHudEditScreen
				|| McCompat.screen() instanceof FishingHudEditScreen) {
			return false;
		}
		// Trackers are tried in the order ghost, farming, fishing. The first one that handles the
		// point consumes the click, and the rest are not asked.
		if (GhostTracker.handleOverlayClick(mx, my)) {
			return true;
		}
		if (FarmingTracker.handleOverlayClick(mx, my)) {
			return true;
		}
		return FishingTracker.handleOverlayClick(mx, my);
	}
}
