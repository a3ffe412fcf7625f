package fr.syvara.qol.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import fr.syvara.qol.client.esp.EspGizmos;
import fr.syvara.qol.client.sound.MobSoundControl;
import fr.syvara.qol.client.sound.MobSoundRule;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Réglages QoL persistés dans {@code oria-qol.json}.
 */
public final class QoLConfig {
	public static final int MIN_ESP_OPACITY = 0;
	public static final int MAX_ESP_OPACITY = 100;

	public static final int MIN_OPACITY = 0;
	public static final int MAX_OPACITY = 100;

	public static final int MIN_SOUND = 0;
	public static final int MAX_SOUND = 100;

	public static final int MIN_LOADOUT = 1;
	public static final int MAX_LOADOUT = 12;

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Resolved once, when the class loads, from the Fabric config directory.
	 */
	private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("oria-qol.json");

	// --- Ferme ---
	public boolean farmingEnabled = true;

	// Lignes du HUD « Ferme ».
	public boolean farmingShowBps = true;
	public boolean farmingShowBlocks = true;   // Blocs cassés
	public boolean farmingShowCrops = true;   // Cultures récoltées
	public boolean farmingShowMoney = true;   // Argent gagné — session
	public boolean farmingShowMoneyTotal = true; // Argent gagné — total
	/** Overlay des drops de ferme. */
	public boolean farmingShowDropsHud = true;
	/** Mode d’estimation de l’argent ferme : SELL_OFFER | INSTANT_SELL | NPC. */
	public String farmingMoneyMode = "SELL_OFFER";
	/** Prise en compte de Bountiful dans l’estimation. */
	public boolean farmingMoneyBountiful = true;
	/** Prise en compte de Mooshroom dans l’estimation. */
	public boolean farmingMoneyMooshroom = true;
	/** Prise en compte de l’armure dans l’estimation. */
	public boolean farmingMoneyArmor = true;
	public boolean farmingShowXp = true;   // XP d’agriculture
	public boolean farmingShowSowdust = true;
	public boolean farmingShowPet = true;   // Pet de farming actif
	public boolean farmingShowFf = true;
	/** Ligne des pests. */
	public boolean farmingShowPests = true;
	/** Ligne du cooldown des pests. */
	public boolean farmingShowPestCooldown = true;
	/** Ligne du prochain palier. */
	public boolean farmingShowMilestone = true;
	/** ETA du prochain palier. */
	public boolean farmingShowMilestoneEta = true;
	/** Ligne des rare crops. */
	public boolean farmingShowRareCrops = true;
	/** Masquer les messages chat des rare crops. */
	public boolean farmingRareCropHideChat = false;
	/** Ligne des parcelles de pests. */
	public boolean farmingShowPestPlots = true;
	/** Ligne de compétence (niveau + %XP). */
	public boolean farmingShowSkill = true;
	/** ETA sur la ligne compétence (session). */
	public boolean farmingShowSkillEta = true;
	/** ESP des parcelles de pests. */
	public boolean farmingPestPlotEsp = true;
	/** Opacité de l’ESP (0–100). */
	public int farmingPestPlotEspOpacity = 95;
	/** Couleur de l’ESP (RGB). */
	public int farmingPestPlotEspColor = 0xFFAA00;

	public int farmingHudX = 8;
	public int farmingHudY = 48;
	/** Position de l’overlay des drops de ferme. */
	public int farmingDropsHudX = 240;
	public int farmingDropsHudY = 48;

	// --- Combat ---
	public boolean ghostEnabled = true;

	// Lignes du HUD « Combat ».
	public boolean ghostShowKillsH = true;     // Tués par heure
	public boolean ghostShowKills = true;     // Tués (session)
	public boolean ghostShowCombatXpH = true;     // Exp combat par heure
	public boolean ghostShowCombatXp = true;     // Exp combat (session)
	public boolean ghostShowMoneyH = true;     // Argent par heure
	public boolean ghostShowMoney = true;     // Argent gagné (session)
	public boolean ghostShowMagicFind = true;     // Magic Find
	public boolean ghostShowDropsHud = true;     // Overlay des drops

	public int ghostHudX = 8;
	public int ghostHudY = 160;
	public int ghostDropsHudX = 8;
	public int ghostDropsHudY = 320;

	// --- Pêche ---
	public boolean fishingEnabled = true;

	// Lignes du HUD « Pêche ».
	public boolean fishingShowCatchesH = true;      // Prises / heure
	public boolean fishingShowCatches = true;      // Prises (session)
	public boolean fishingShowXpH = true;      // XP pêche par heure
	public boolean fishingShowXp = true;     // XP pêche (session)
	public boolean fishingShowSkill = true;     // Niveau / XP de pêche
	public boolean fishingShowSkillEta = true;    // ETA niveau pêche (session)
	public boolean fishingShowPet = true;  // Pet de pêche actif

	public int fishingHudX = 8;
	public int fishingHudY = 240;
	public int lastFishingLevel = 0;

	// --- Affichage / HUD ---
	public boolean displayEnabled = true;
	/** Opacité du fond des overlays QoL, 0–100 %. */
	public int hudOpacity = 75;
	/**
	 * Opacité souhaitée de la fenêtre du jeu (0–100 %) ; 100 % = opaque.
	 */
	public int gameOpacity = 100;
	/** Verrou opaque ; transient pour repartir opaque au prochain lancement. */
	public transient boolean gameForceOpaque = true;

	/** Contrôle des sons de mobs. */
	public boolean soundControlEnabled = true;
	/**
	 * Keyed by MobSoundControl rule id. LinkedHashMap keeps insertion order when written to JSON.
	 */
	public Map<String, Integer> mobSoundVolume = new LinkedHashMap<>(); // Volume par règle, 0–100

	/** Macro d’équipement (loadouts A / B). */
	public boolean macroEquipmentEnabled = true;
	/** Numéros de loadout (1–12). */
	public int macroEquipmentA = 1;
	public int macroEquipmentB = 2;
	/** Dernier loadout utilisé (1–12). */
	public int macroEquipmentLast = 1;

	/**
	 * A missing file, an I/O error, a broken file or an empty file (Gson returns null) gives defaults. Keys
	 * absent from the JSON keep their field initializers. The file is rewritten, so new fields
	 * appear on disk with their defaults, unless it could not be read: the user's settings stay.
	 */
	public static QoLConfig load() {
		QoLConfig config = null;
		boolean unreadable = false;
		if (Files.exists(PATH)) {
			try (Reader reader = Files.newBufferedReader(PATH)) {
				config = GSON.fromJson(reader, QoLConfig.class);
			} catch (IOException e) {
				unreadable = true;
				OriaQoLClient.LOGGER.warn("Cannot read {}: {}", PATH, e.toString());
			} catch (JsonParseException ignored) {
			}
		}
		if (config == null) {
			config = new QoLConfig();
		}
		config.sanitize();
		if (!unreadable) config.save();
		return config;
	}

	public void sanitize() {
		// Positions are clamped only from below. There is no upper bound tied to screen size here.
		if (farmingHudX < 0) {
			farmingHudX = 0;
		}
		if (farmingHudY < 0) {
			farmingHudY = 0;
		}
		if (farmingDropsHudX < 0) {
			farmingDropsHudX = 0;
		}
		if (farmingDropsHudY < 0) {
			farmingDropsHudY = 0;
		}
		if (ghostHudX < 0) {
			ghostHudX = 0;
		}
		if (ghostHudY < 0) {
			ghostHudY = 0;
		}
		if (ghostDropsHudX < 0) {
			ghostDropsHudX = 0;
		}
		if (ghostDropsHudY < 0) {
			ghostDropsHudY = 0;
		}
		if (fishingHudX < 0) {
			fishingHudX = 0;
		}
		if (fishingHudY < 0) {
			fishingHudY = 0;
		}
		hudOpacity = clamp(hudOpacity, MIN_OPACITY, MAX_OPACITY);
		gameOpacity = clamp(gameOpacity, MIN_OPACITY, MAX_OPACITY);
		macroEquipmentA = clamp(macroEquipmentA, MIN_LOADOUT, MAX_LOADOUT);
		macroEquipmentB = clamp(macroEquipmentB, MIN_LOADOUT, MAX_LOADOUT);
		macroEquipmentLast = clamp(macroEquipmentLast, MIN_LOADOUT, MAX_LOADOUT);
		farmingPestPlotEspOpacity = clamp(farmingPestPlotEspOpacity, MIN_ESP_OPACITY, MAX_ESP_OPACITY);
		farmingPestPlotEspColor = EspGizmos.sanitizeRgb(farmingPestPlotEspColor);
		if (farmingMoneyMode == null || farmingMoneyMode.isBlank()) {
			farmingMoneyMode = "SELL_OFFER";
		} else {
			// Matching ignores case, so "npc" is stored as "NPC". Blank, null or unknown values
			// fall back to SELL_OFFER.
			String m = farmingMoneyMode.toUpperCase();
			if (!m.equals("SELL_OFFER") && !m.equals("INSTANT_SELL") && !m.equals("NPC")) {
				farmingMoneyMode = "SELL_OFFER";
			} else {
				farmingMoneyMode = m;
			}
		}
		if (lastFishingLevel < 0) {
			lastFishingLevel = 0;
		}
		if (mobSoundVolume == null) {
			mobSoundVolume = new LinkedHashMap<>();
		}
		// Every known rule ends up with an entry in 0–100, defaults included. Entries for ids not
		// in rules() are left untouched.
		for (MobSoundRule rule : MobSoundControl.rules()) {
			Integer volume = mobSoundVolume.get(rule.id());
			if (volume == null) {
				mobSoundVolume.put(rule.id(), clamp(rule.defaultVolume(), MIN_SOUND, MAX_SOUND));
			} else {
				mobSoundVolume.put(rule.id(), clamp(volume, MIN_SOUND, MAX_SOUND));
			}
		}
	}

	/**
	 * Used when the map or the rule entry is missing. The fallback is clamped as well, so callers
	 * always get 0–100.
	 */
	public int mobSoundVolume(String ruleId, int fallback) {
		if (mobSoundVolume == null) {
			return clamp(fallback, MIN_SOUND, MAX_SOUND);
		}
		Integer volume = mobSoundVolume.get(ruleId);
		return clamp(volume == null ? fallback : volume, MIN_SOUND, MAX_SOUND);
	}

	public void setMobSoundVolume(String ruleId, int volume) {
		if (mobSoundVolume == null) {
			mobSoundVolume = new LinkedHashMap<>();
		}
		mobSoundVolume.put(ruleId, clamp(volume, MIN_SOUND, MAX_SOUND));
	}

	public void save() {
		// Sanitizing first keeps every value on disk within its range. I/O errors are dropped, and
		// the in-memory config stays as it is.
		sanitize();
		try {
			Files.createDirectories(PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(PATH)) {
				GSON.toJson(this, writer);
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * Assumes min ≤ max. Values above max become max, and values below min become min.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
