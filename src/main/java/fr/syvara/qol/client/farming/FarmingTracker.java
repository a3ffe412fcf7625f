/*
 * Routes client events into one shared FarmingSession and FarmingDetector. tick refreshes the
 * detector, advances the session and the skill tracker's XP seconds, and reports main-hand tool
 * swaps. onDestroyBlock turns broken crop blocks into session crop breaks, and the click handlers
 * map cursor positions onto the HUD's close and reset buttons. When farming is disabled in the
 * config, tick closes the session and does nothing else.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.QoLConfig;
import fr.syvara.qol.client.ghost.GhostHud;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class FarmingTracker {
	private static final FarmingSession SESSION = new FarmingSession();
	private static final FarmingDetector DETECTOR = new FarmingDetector();
	private static final long DOUBLE_DEDUPE_MS = 250L;
	private static BlockPos lastDoublePlant;
	private static long lastDoublePlantMs;
	private static boolean editMode;
	/**
	 * Holds the last main-hand item id, compared each tick to spot tool swaps; empty means none
	 * seen.
	 */
	private static String lastToolId = "";

	private FarmingTracker() {}

	public static FarmingSession session() {
		return SESSION;
	}

	public static FarmingDetector detector() {
		return DETECTOR;
	}

	public static boolean isEditMode() {
		return editMode;
	}

	public static void setEditMode(boolean value) {
		editMode = value;
	}

	/**
	 * Closing resets the session fully, while resetAll keeps it open and restarts it from now.
	 */
	public static void closeAll() {
		SESSION.reset();
	}

	public static void resetAll() {
		SESSION.resetKeepOpen(System.currentTimeMillis());
	}

	public static void tick(Minecraft minecraft, QoLConfig config) {
		if (!config.farmingEnabled) {
			closeAll();
			// Cleared so that re-enabling does not report the first tool seen as a swap.
			lastToolId = "";
			return;
		}
		// HUD clicks are still handled without a player or level, but nothing is tracked.
		if (minecraft.player == null || minecraft.level == null) {
			handleHudClicks(minecraft);
			return;
		}
		long now = System.currentTimeMillis();
		String toolId = GardenItemNbt.id(minecraft.player.getMainHandItem());
		if (!lastToolId.equals(toolId)) {
			// Only leaving a non-empty id counts, so the first tool after start, or after an item
			// without an id, is not reported as a swap.
			if (!lastToolId.isEmpty()) SESSION.onToolSwap();
			lastToolId = toolId;
		}
		DETECTOR.refresh(minecraft);
		SESSION.tick(now);
		FarmingSkillTracker.tick(now);
		handleHudClicks(minecraft);
	}


	public static void onDestroyBlock(Minecraft minecraft, QoLConfig config, BlockPos pos, BlockState state) {
		if (!config.farmingEnabled || minecraft == null || minecraft.player == null) return;
		if (!OriaAreas.isSkyBlock(minecraft)) return;
		// The day time passed to crop classification is -1 when there is no level.
		long dayTime = minecraft.level != null ? minecraft.level.getDefaultClockTime() : -1L;
		FarmingCrop crop = FarmingCrop.fromBlockState(state, dayTime);
		if (crop == null) return;
		// Both halves of a tall plant may fire; count the plant once
		if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
			// Both halves map to the lower block, so a second event for the same plant within 250
			// ms is dropped; immutable() keeps the stored position from changing if pos is a
			// mutable instance.
			BlockPos base = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER
				? pos.below() : pos;
			long now = System.currentTimeMillis();
			if (lastDoublePlant != null && lastDoublePlant.equals(base) && now - lastDoublePlantMs < DOUBLE_DEDUPE_MS) return;
			lastDoublePlant = base.immutable();
			lastDoublePlantMs = now;
		}
		// Negative fortune is clamped to 0.
		int ff = Math.max(0, DETECTOR.effectiveFortune());
		ItemStack hand = minecraft.player.getMainHandItem();
		SESSION.onCropBreak(crop, ff, System.currentTimeMillis(), GardenItemNbt.isBountiful(hand), GardenItemNbt.hasCropCounter(hand));
	}

	public static void onAttackEntity(Minecraft minecraft, QoLConfig config, Entity target) {}

	public static boolean shouldRenderHud(QoLConfig config) {
		if (!config.farmingEnabled) return false;
		// Edit mode shows the HUD regardless of area or session state.
		if (editMode) return true;
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || !OriaAreas.isSkyBlock(mc)) return false;
		return SESSION.hudVisible();
	}

	private static void handleHudClicks(Minecraft minecraft) {
		if (minecraft == null || McCompat.screen() != null || !SESSION.hudVisible()) return;
		// Convert raw cursor position to GUI-scaled coordinates
		double mx = minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / Math.max(1, minecraft.getWindow().getScreenWidth());
		// For example, raw x 800 on a 1920-pixel-wide window with a GUI-scaled width of 480 gives
		// 200; Math.max avoids dividing by a zero-sized window.
		double my = minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / Math.max(1, minecraft.getWindow().getScreenHeight());
		boolean hit = hit(FarmingHud.closeButtonBounds(), mx, my) || hit(FarmingHud.resetButtonBounds(), mx, my);
		// The click is consumed only when the cursor is over a button, so clicks elsewhere are
		// left alone.
		if (!hit || !GhostHud.consumeClick()) return;
		applyHudClick(mx, my);
	}

	/**
	 * Returns true when the click hit the close or reset button or landed on either HUD card, so
	 * the caller can treat it as handled; edit mode or a hidden HUD leaves it unhandled.
	 */
	public static boolean handleOverlayClick(double mx, double my) {
		if (!SESSION.hudVisible() || isEditMode()) return false;
		if (applyHudClick(mx, my)) return true;
		return FarmingHud.hitCard(mx, my) || FarmingDropsHud.hitCard(mx, my);
	}

	/**
	 * Close is checked before reset, so overlapping bounds resolve to close.
	 */
	private static boolean applyHudClick(double mx, double my) {
		if (hit(FarmingHud.closeButtonBounds(), mx, my)) {
			closeAll();
			return true;
		}
		if (hit(FarmingHud.resetButtonBounds(), mx, my)) {
			resetAll();
			return true;
		}
		return false;
	}

	/**
	 * Bounds are x, y, width and height with inclusive edges; null bounds never hit.
	 */
	private static boolean hit(float[] btn, double mx, double my) {
		return btn != null && mx >= btn[0] && mx <= btn[0] + btn[2] && my >= btn[1] && my <= btn[1] + btn[3];
	}
}
