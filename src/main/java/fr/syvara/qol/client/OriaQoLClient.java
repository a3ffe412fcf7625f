/*
 * Fabric client entry point that loads the settings once, wires every module into game events and
 * drives them each tick. onInitializeClient stores the config in CONFIG and registers chat and
 * tracker modules, a start-of-level-render hook, six HUD elements, an over-screen overlay, two
 * rebindable keys and two tick callbacks. The start-tick callback applies window opacity and
 * advances the macro and trackers with the shared config. The end-tick callback drains key
 * presses. Modules reach the same settings through getConfig.
 */
package fr.syvara.qol.client;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.api.HudOverlayRegistry;
import fr.syvara.qol.client.farming.FarmingDropsHud;
import fr.syvara.qol.client.farming.FarmingHud;
import fr.syvara.qol.client.farming.FarmingPestChat;
import fr.syvara.qol.client.farming.FarmingPetChat;
import fr.syvara.qol.client.farming.FarmingSkillTracker;
import fr.syvara.qol.client.farming.FarmingTracker;
import fr.syvara.qol.client.farming.PestEspLines;
import fr.syvara.qol.client.farming.PestPlotEsp;
import fr.syvara.qol.client.farming.RareCropTracker;
import fr.syvara.qol.client.fishing.FishingCatchChat;
import fr.syvara.qol.client.fishing.FishingHud;
import fr.syvara.qol.client.fishing.FishingSkillTracker;
import fr.syvara.qol.client.fishing.FishingTracker;
import fr.syvara.qol.client.ghost.GhostCombatTracker;
import fr.syvara.qol.client.ghost.GhostDropChat;
import fr.syvara.qol.client.ghost.GhostDropsHud;
import fr.syvara.qol.client.ghost.GhostHud;
import fr.syvara.qol.client.ghost.GhostTracker;
import fr.syvara.qol.client.macro.EquipmentLoadoutMacro;
import fr.syvara.qol.client.sacks.SackTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OriaQoLClient implements ClientModInitializer {
	public static final String MOD_ID = "oria-qol";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Null until onInitializeClient runs; getConfig covers that gap.
	 */
	private static QoLConfig CONFIG;

	/**
	 * Registered when the class is initialized; these categories group the mod's keys under
	 * general and macro in the controls menu.
	 */
	private static final KeyMapping.Category KEY_CATEGORY =
			KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "general"));
	private static final KeyMapping.Category MACRO_CATEGORY =
			KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "macro"));

	/**
	 * Null until onInitializeClient registers them; keyLabel, bindKey and onEndClientTick check
	 * for that.
	 */
	private static KeyMapping opacityToggleKey;
	private static KeyMapping equipmentMacroKey;

	public static QoLConfig getConfig() {
		// Before initialization, each call loads the file afresh (and may rewrite it) without
		// storing the result, so edits to that returned object are not kept.
		return CONFIG != null ? CONFIG : QoLConfig.load();
	}

	@Override
	public void onInitializeClient() {
		// Loaded before any registration so that callbacks calling getConfig use this instance
		// instead of a fresh load.
		CONFIG = QoLConfig.load();

		// Modules : Ferme, Combat, Pêche.
		FarmingPetChat.register();
		FarmingPestChat.register();
		FarmingSkillTracker.register();
		FishingSkillTracker.register();
		FishingCatchChat.register();
		RareCropTracker.register();
		GhostCombatTracker.register();
		GhostDropChat.register();
		PestEspLines.register();
		// Each frame, at the start of main level rendering, the pest ESP lines are prepared from
		// the current config.
		LevelRenderEvents.START_MAIN.register(context -> PestPlotEsp.prepareLines(getConfig()));
		// HUD elements are appended after the existing ones and drawn in this order.
		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "farming_hud"), FarmingHud::renderHud);
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath(MOD_ID, "farming_drops_hud"), FarmingDropsHud::renderHud);
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath(MOD_ID, "pest_plot_esp"), PestPlotEsp::renderHud);
		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(MOD_ID, "ghost_hud"), GhostHud::renderHud);
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath(MOD_ID, "ghost_drops_hud"), GhostDropsHud::renderHud);
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath(MOD_ID, "fishing_hud"), FishingHud::renderHud);
		// Draws these HUDs over open screens and routes clicks to them through the panel API.
		HudOverlayRegistry.register(new QoLHudOverlay());

		// Defaults to O; the player can rebind it in the controls menu or through setOpacityKey.
		opacityToggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.oria-qol.toggle_opacity",
				InputConstants.Type.KEYSYM,
				GLFW.GLFW_KEY_O,
				KEY_CATEGORY));
		// Defaults to G.
		equipmentMacroKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.oria-qol.macro_equipment",
				InputConstants.Type.KEYSYM,
				GLFW.GLFW_KEY_G,
				MACRO_CATEGORY));

		// The start of each tick runs the updates, and the end of each tick reads key presses.
		ClientTickEvents.START_CLIENT_TICK.register(OriaQoLClient::onStartClientTick);
		ClientTickEvents.END_CLIENT_TICK.register(OriaQoLClient::onEndClientTick);

		LOGGER.info(
				"Oria QoL loaded (farming={}, ghost={}, fishing={})",
				CONFIG.farmingEnabled,
				CONFIG.ghostEnabled,
				CONFIG.fishingEnabled);
	}

	/** Libellé de la touche de bascule d'opacité. */
	public static String opacityKeyLabel() {
		return keyLabel(opacityToggleKey);
	}

	public static void setOpacityKey(InputConstants.Key key) {
		bindKey(opacityToggleKey, key);
	}

	public static String equipmentMacroKeyLabel() {
		return keyLabel(equipmentMacroKey);
	}

	public static void setEquipmentMacroKey(InputConstants.Key key) {
		bindKey(equipmentMacroKey, key);
	}

	/**
	 * Returns "?" while the mapping is not registered yet, otherwise the key name as shown in the
	 * controls menu.
	 */
	private static String keyLabel(KeyMapping mapping) {
		if (mapping == null) {
			return "?";
		}
		return mapping.getTranslatedKeyMessage().getString();
	}

	private static void bindKey(KeyMapping mapping, InputConstants.Key key) {
		if (mapping == null || key == null) {
			return;
		}
		// resetMapping rebuilds the key lookup so the new key works at once, and saving the
		// options persists it.
		mapping.setKey(key);
		KeyMapping.resetMapping();
		Minecraft.getInstance().options.save();
	}

	private static void onStartClientTick(Minecraft minecraft) {
		// Read once so every module sees the same config object during this tick.
		QoLConfig config = getConfig();
		// Window opacity is reapplied every tick, so a slider change takes effect within one tick;
		// unchanged values cost no native call.
		GameWindowOpacity.apply(minecraft);
		EquipmentLoadoutMacro.tick(minecraft);
		FarmingTracker.tick(minecraft, config);
		PestPlotEsp.tick(minecraft, config);
		GhostTracker.tick(minecraft, config);
		FishingTracker.tick(minecraft, config);
		SackTracker.tick(minecraft);
	}

	private static void onEndClientTick(Minecraft minecraft) {
		if (opacityToggleKey == null) {
			return;
		}
		// consumeClick returns true once per queued press, so two presses in one tick toggle
		// twice.
		while (opacityToggleKey.consumeClick()) {
			boolean opaque = GameWindowOpacity.toggleForceOpaque();
			if (minecraft.player != null) {
				QoLConfig c = getConfig();
				// Example: with the lock off and gameOpacity 60, the overlay shows "Fenêtre :
				// 60%".
				String msg = opaque
						? "Fenêtre : opaque"
						: "Fenêtre : " + c.gameOpacity + "%";
				minecraft.player.sendOverlayMessage(Component.literal(msg));
			}
		}
		if (equipmentMacroKey != null) {
			while (equipmentMacroKey.consumeClick()) {
				EquipmentLoadoutMacro.start(minecraft);
			}
		}
	}
}
