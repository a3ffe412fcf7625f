/*
 * Reads the client's tab list (player entries, then header and footer), the scoreboard sidebar and
 * nearby entity name texts to keep a snapshot of farming state: fortune, wisdom, active pet, crop
 * milestone progress, pest count, infested plots and pest cooldown. refresh is the main entry
 * point. It strips colour codes, matches each line against the patterns into locals, then commits
 * them to the fields through syncMilestoneHaveFromTab and syncInfestedPlots. Between refreshes,
 * notePestSpawn, clearPlot, onCropBreak and the chat pet setters adjust the same fields, and the
 * next refresh reconciles with them. The HUD builders only read fields, and milestoneEtaLine also
 * combines them with the session crop and live break rate.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.fishing.FishingSkillTracker;
import fr.syvara.qol.client.mixin.PlayerTabOverlayAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class FarmingDetector {
	/**
	 * Removes a section sign plus the following character, so every other pattern runs on plain
	 * text.
	 */
	private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
	/**
	 * Group 1 captures the number after an optional single glyph; commas and dots are kept and
	 * handled by parseInt.
	 */
	private static final Pattern FF_TAB = Pattern.compile("^\\s*Farming Fortune:\\s*.?\\s*([\\d,.]+)", Pattern.CASE_INSENSITIVE);
	/**
	 * The optional leading symbol lets the row match with or without its icon.
	 */
	private static final Pattern FARMING_WISDOM = Pattern.compile(
			"^\\s*(?:\u262f\\s*)?Farming Wisdom:\\s*.?\\s*([\\d,.]+)",
			Pattern.CASE_INSENSITIVE);
	/** Per-crop fortune rows (e.g. Melon Fortune: ☘XXX). */
	private static final Pattern CROP_FORTUNE_LINE = Pattern.compile(
			"^\\s*(Wheat|Carrot|Potato|Nether Wart|Pumpkin|Melon(?: Slice)?|Cocoa Beans|Sugar Cane|Cactus|Mushroom|Sunflower|Moonflower|Wild Rose)\\s+Fortune:\\s*.?\\s*([\\d,.]+)",
			Pattern.CASE_INSENSITIVE);
	// Optional star-count tag and optional ✦ at end: [Lvl 69] [1199✦] Mooshroom ✦
	private static final Pattern PET_TAB = Pattern.compile(
			"^\\s*\\[Lvl\\s*([\\d,]+)]\\s*(?:\\[\\d+\\s*✦]\\s*)?([\\w -]+?)(?:\\s*✦)?\\s*$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * A full-line match means the profile widget explicitly shows no pet, which clears the
	 * remembered pet in refresh.
	 */
	private static final Pattern PET_NONE = Pattern.compile("^\\s*No pet selected\\s*$", Pattern.CASE_INSENSITIVE);
	/**
	 * A bare "Pet:" header opens the profile pet widget; the next lines are then tried with the
	 * unanchored PET_LVL_ANY.
	 */
	private static final Pattern PET_HEADER = Pattern.compile("^\\s*Pet:\\s*$", Pattern.CASE_INSENSITIVE);
	/**
	 * Same shape as PET_TAB but not anchored at the start, so a level tag can follow other text;
	 * refresh uses it only inside the pet widget, and scanPetHologram uses it on entity texts.
	 */
	private static final Pattern PET_LVL_ANY = Pattern.compile(
			"\\[Lvl\\s*([\\d,]+)]\\s*(?:\\[\\d+\\s*\u2726]\\s*)?([\\w -]+?)(?:\\s*\u2726)?\\s*$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Matches "Melon 6: 42.5%" as crop name, tier and percent; the lazy name group stops before
	 * the tier number.
	 */
	private static final Pattern MILESTONE_PCT = Pattern.compile("^\\s*([\\w ]+?)\\s+(\\d+):\\s*([\\d.]+)\\s*%\\s*$", Pattern.CASE_INSENSITIVE);
	/**
	 * Same as MILESTONE_PCT but for a tier shown as MAX, which refresh records as 100 percent.
	 */
	private static final Pattern MILESTONE_MAX = Pattern.compile("^\\s*([\\w ]+?)\\s+(\\d+):\\s*MAX\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern MILESTONE_HEADER = Pattern.compile("^\\s*Crop Milestones:\\s*$", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is a time such as "12m 30s", "12m" or "45s", group 2 is READY and group 3 is MAX
	 * PESTS; exactly one of them is set on a match.
	 */
	private static final Pattern PEST_CD = Pattern.compile(
			"^\\s*Cooldown:\\s*(?:(\\d{1,3}\\s*m(?:\\s*\\d{1,2}\\s*s)?|\\d{1,2}\\s*s)|(READY)|(MAX PESTS))\\s*$",
			Pattern.CASE_INSENSITIVE);
	// Pests widget line "Alive: 3"
	private static final Pattern PESTS_ALIVE = Pattern.compile("^\\s*Alive:\\s*(\\d+)\\s*$", Pattern.CASE_INSENSITIVE);
	/**
	 * Matches a line with one of two specific glyphs, then "pest", "pests" or "alive" and a
	 * number; refresh uses it only when no "Alive:" line matched on that line.
	 */
	private static final Pattern PESTS_GENERIC = Pattern.compile(
			"(?:\u0d60|\ue018)\\s*(?:pests?|alive)\\s*[:=]?\\s*(\\d+)",
			Pattern.CASE_INSENSITIVE);
	/** Pests widget « Plots: ... » line. */
	private static final Pattern PEST_PLOTS = Pattern.compile(
			"^\\s*Plots:\\s*(.+)\\s*$",
			Pattern.CASE_INSENSITIVE);
	/** Sidebar: « Plot - 10 x3 ». */
	private static final Pattern SB_PLOT_PESTS = Pattern.compile(
			"^\\s*(?:.\\s*)?Plot\\s*-\\s*(\\d{1,2})\\s+(?:.\\s*)?x\\s*([1-8])\\s*$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Sidebar total for the whole garden, e.g. "The Garden x7"; the count is limited to 1–8 by the
	 * pattern.
	 */
	private static final Pattern SB_GARDEN_PESTS = Pattern.compile(
			"^\\s*(?:.\\s*)?The Garden\\s+(?:.\\s*)?x\\s*([1-8])\\s*$",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Matched only to end the pet widget section in refresh.
	 */
	private static final Pattern PESTS_HEADER = Pattern.compile("^\\s*Pests:\\s*$", Pattern.CASE_INSENSITIVE);
	/** Sidebar « Pet: ... » line. */
	private static final Pattern SIDEBAR_PET = Pattern.compile(
			"^\\s*Pet:\\s*(.+?)\\s*$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Last positive value read from the tab list; a refresh that finds none keeps the previous
	 * value.
	 */
	private int farmingFortune;
	/**
	 * Replaced on every refresh, so it falls to 0 when no fortune row for the active crop is
	 * found.
	 */
	private int cropFortune;
	private int farmingWisdom;
	private String petName = "";
	/**
	 * -1 means the level is unknown or no pet is selected.
	 */
	private int petLevel = -1;
	/**
	 * Current pest count; -1 means no pest line was seen on the last refresh.
	 */
	private int pests = -1;
	/**
	 * Last non-negative count, compared in refresh to detect kills; it is not overwritten by -1.
	 */
	private int lastPests = -1;
	/**
	 * Last cooldown text from the tab list or sidebar, used when PestCooldownClock has nothing to
	 * show.
	 */
	private String pestCooldown = "";
	/** Per-plot pest counts (-1 when the count is unknown). */
	private final Map<String, Integer> plotPests = new LinkedHashMap<>();
	/** Ordered plot ids (fallback when we only know IDs, not counts). */
	private final List<String> infestedPlots = new ArrayList<>();
	/** TAB Garden Crop Milestones. */
	private String milestoneCrop = "";
	/**
	 * -1 until a milestone row is read; milestoneLine and milestoneEtaLine return empty text while
	 * it is negative.
	 */
	private int milestoneTier = -1;
	private String milestoneProgress = "";
	/**
	 * Percent toward the next tier; -1 means unknown and 100 means MAX.
	 */
	private double milestonePercent = -1;
	/** Crops collected toward the next tier, estimated from the TAB % × tier step. */
	private double milestoneHave;
	/**
	 * Crops needed for the next tier from FarmingMilestoneTable; 0 means milestoneHave is not
	 * tracked.
	 */
	private int milestoneNeed;
	/**
	 * Pet name kept across refreshes; sidebar, chat, tab list and hologram sources overwrite it,
	 * and petName is copied from it at the end of refresh.
	 */
	private String stickyPet = "";

	public int farmingFortune() { return farmingFortune; }

	/** Farming Fortune plus the active crop's fortune. */
	public int effectiveFortune() {
		// Negative values are clamped to 0 before summing, e.g. 1200 farming plus 150 crop fortune
		// gives 1350.
		return Math.max(0, farmingFortune) + Math.max(0, cropFortune);
	}

	public int farmingWisdom() { return farmingWisdom; }

	public String petName() { return petName; }

	public int petLevel() { return petLevel; }

	public boolean isMooshroomPet() {
		if (petName == null || petName.isEmpty()) return false;
		// Case-insensitive substring test, so names with a rarity prefix or suffix still match.
		return petName.toLowerCase(Locale.ROOT).contains("mooshroom");
	}

	/** Always neutral. */
	public double sowdustPetMultiplier() {
		return 1.0;
	}

	public int pests() { return pests; }

	/** Live cooldown clock value, falling back to the last TAB value. */
	public String pestCooldown() {
		String live = PestCooldownClock.display();
		// The clock's text wins whenever it is non-empty, and the stored tab value is returned
		// only otherwise.
		return live.isEmpty() ? pestCooldown : live;
	}

	/**
	 * Returns an unmodifiable copy, so callers cannot change the tracked order.
	 */
	public List<String> infestedPlots() { return List.copyOf(infestedPlots); }

	public Map<String, Integer> plotPestCounts() { return Map.copyOf(plotPests); }

	/** Pest spawn — updates plot + running total. */
	public void notePestSpawn(String plot, int count) {
		if (plot == null || plot.isBlank()) return;
		String id = plot.trim();
		if (!infestedPlots.contains(id)) infestedPlots.add(id);
		if (count > 0) {
			plotPests.merge(id, count, Integer::sum);
			if (pests < 0) pests = count;
			else pests += count;
		} else {
			plotPests.putIfAbsent(id, -1);
		}
	}

	/** Pest kill / plot clear — updates plot + running total. */
	public void clearPlot(String plot) {
		if (plot == null || plot.isBlank()) return;
		String id = plot.trim();
		Integer removed = plotPests.remove(id);
		infestedPlots.remove(id);
		if (removed != null && removed > 0 && pests > 0) {
			pests = Math.max(0, pests - removed);
		}
	}

	/** TAB / sidebar sync of infested plots. */
	private void syncInfestedPlots(boolean sawPlotsLine, boolean plotsExplicitNone, boolean sawAliveLine,
	                               List<String> plots, Map<String, Integer> plotCounts, int pestCount) {
		// No pests alive: nothing is infested.
		if (sawAliveLine && pestCount == 0) {
			infestedPlots.clear();
			plotPests.clear();
			return;
		}
		// Mark out-of-range per-plot counts as unknown.
		for (Map.Entry<String, Integer> e : List.copyOf(plotPests.entrySet())) {
			int n = e.getValue() == null ? -1 : e.getValue();
			if (n < 1 || n > 8) plotPests.put(e.getKey(), -1);
		}
		// TAB Plots: line is authoritative for displayed IDs + per-plot counts when present.
		if (sawPlotsLine && !plotsExplicitNone) {
			infestedPlots.clear();
			infestedPlots.addAll(plots);
			Map<String, Integer> next = new LinkedHashMap<>();
			for (String p : plots) {
				// Plot ids come from the tab list, and counts come from sidebar lines of the same
				// refresh when their ids match.
				int n = plotCounts.getOrDefault(p, -1);
				if (!isVerifiedPestCount(n)) n = -1;
				next.put(p, n);
			}
			plotPests.clear();
			plotPests.putAll(next);
			return;
		}
		// « Plots: None » in TAB: nothing is infested, apart from this refresh's sidebar plot lines.
		if (plotsExplicitNone) {
			infestedPlots.clear();
			plotPests.clear();
		}
		// Otherwise merge the sidebar plot lines.
		for (Map.Entry<String, Integer> e : plotCounts.entrySet()) {
			String id = e.getKey();
			int n = e.getValue() == null ? -1 : e.getValue();
			if (!infestedPlots.contains(id)) infestedPlots.add(id);
			if (isVerifiedPestCount(n)) plotPests.put(id, n);
			else plotPests.putIfAbsent(id, -1);
		}
	}

	/**
	 * 1–8 is the range the sidebar patterns accept per plot; anything else is shown as unknown.
	 */
	private static boolean isVerifiedPestCount(int n) {
		return n >= 1 && n <= 8;
	}

	/** Compact line for HUD left column, e.g. {@code 9x?/11x2}. */
	public String pestPlotsLine() {
		// Prefers plotPests because it carries counts. Plots 9 (unknown) and 11 (2 pests) give
		// "9x?/11x2", and infestedPlots alone gives only "x?" entries.
		if (plotPests.isEmpty() && infestedPlots.isEmpty()) return "";
		if (!plotPests.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Integer> e : plotPests.entrySet()) {
				if (!sb.isEmpty()) sb.append('/');
				sb.append(e.getKey());
				int n = e.getValue() == null ? -1 : e.getValue();
				sb.append('x').append(isVerifiedPestCount(n) ? n : "?");
			}
			return sb.toString();
		}
		StringBuilder sb = new StringBuilder();
		for (String id : infestedPlots) {
			if (!sb.isEmpty()) sb.append('/');
			sb.append(id).append("x?");
		}
		return sb.toString();
	}

	/** e.g. {@code Melon 6➜7 · 42.0%} from TAB. */
	public String milestoneLine() {
		// Without progress this gives "Melon 6", and a MAX row gives "Melon 6 · MAXED".
		if (milestoneCrop.isEmpty() || milestoneTier < 0) return "";
		if (milestoneProgress.isEmpty()) return milestoneCrop + " " + milestoneTier;
		if ("MAX".equalsIgnoreCase(milestoneProgress)) return milestoneCrop + " " + milestoneTier + " · MAXED";
		return milestoneCrop + " " + milestoneTier + "➜" + (milestoneTier + 1) + " · " + milestoneProgress;
	}

	/** ETA from the remaining milestone crops and the live break rate. */
	public String milestoneEtaLine() {
		// A maxed tier, tier 0 or unknown percent yields "MAX" when progress is MAX or at least
		// 100 percent, and empty text otherwise.
		if ("MAX".equalsIgnoreCase(milestoneProgress) || milestoneTier < 1 || milestonePercent < 0) {
			return milestonePercent >= 100 || "MAX".equalsIgnoreCase(milestoneProgress) ? "MAX" : "";
		}
		// Falls back to the session crop when the milestone label does not resolve to a crop.
		FarmingCrop crop = FarmingCrop.fromLabel(milestoneCrop);
		if (crop == null) {
			crop = FarmingTracker.session().crop();
		}
		if (crop == null) return "";
		// Uses the locally tracked have/need when available, since onCropBreak advances it between
		// tab updates; otherwise the table estimates remaining crops from tier and percent.
		double remaining = milestoneNeed > 0
				? Math.max(0.0, milestoneNeed - milestoneHave)
				: FarmingMilestoneTable.remaining(crop, milestoneTier, milestonePercent);
		if (remaining < 0) return "";
		if (remaining <= 0) return "0s";
		double avg = GardenBreakSpeed.averageBps();
		if (avg <= 0) return "";
		int ff = Math.max(0, effectiveFortune());
		// The live break rate and effective fortune give whole crops per second; 0 or less means
		// no ETA can be shown.
		int cropsPerSec = FarmingRates.cropsPerSecondEtaInt(crop, ff, avg);
		if (cropsPerSec <= 0) return "";
		long missing = Math.max(0, Math.round(remaining));
		if (missing <= 0) return "0s";
		// Integer division, e.g. 1000 missing at 50 per second is 20, shown as "20s".
		long sec = missing / cropsPerSec;
		String eta = formatMilestoneEta(sec);
		// A trailing "~" marks the estimate as approximate when the session flags the milestone as
		// inaccurate.
		if (FarmingTracker.session().inaccurateMilestone()) return eta + " ~";
		return eta;
	}

	/** Adds a broken crop's estimated drops to the milestone progress. */
	public void onCropBreak(FarmingCrop crop, int fortuneBonus) {
		// Only counts while milestoneNeed is set and the broken crop is the milestone crop.
		if (crop == null || milestoneNeed <= 0) return;
		FarmingCrop mileCrop = FarmingCrop.fromLabel(milestoneCrop);
		if (mileCrop != crop) return;
		// Expected drops scale with fortune, e.g. 3 base drops with 250 fortune add 3 × 350 / 100
		// = 10.5, capped at milestoneNeed.
		milestoneHave += crop.baseDrops() * (100.0 + Math.max(0, fortuneBonus)) / 100.0;
		if (milestoneHave > milestoneNeed) milestoneHave = milestoneNeed;
	}

	private void syncMilestoneHaveFromTab(boolean reset) {
		FarmingCrop crop = FarmingCrop.fromLabel(milestoneCrop);
		// The step for the next tier, e.g. tier 6 asks the table for tier 7.
		int need = FarmingMilestoneTable.stepFor(crop, milestoneTier + 1);
		if (need <= 0 || milestonePercent < 0) {
			milestoneHave = 0;
			milestoneNeed = 0;
			return;
		}
		if ("MAX".equalsIgnoreCase(milestoneProgress) || milestonePercent >= 100) {
			milestoneNeed = need;
			milestoneHave = need;
			return;
		}
		// With a need of 1000 at 42 percent the tab estimate is 420. Without reset it only raises
		// milestoneHave, so crops counted locally by onCropBreak are not rolled back by a tab
		// value that lags behind.
		double tabHave = need * (milestonePercent / 100.0);
		milestoneNeed = need;
		if (reset || milestoneHave <= 0 || tabHave > milestoneHave) {
			milestoneHave = tabHave;
		}
	}

	/**
	 * Picks the largest fitting units. 3725 seconds gives "1h 2m", and from 48 hours on it
	 * switches to days with suffix "j", e.g. 200000 seconds gives "2j 7h".
	 */
	private static String formatMilestoneEta(long sec) {
		if (sec < 0) sec = 0;
		if (sec < 60) return sec + "s";
		long m = sec / 60;
		long s = sec % 60;
		if (m < 60) return s == 0 ? m + "m" : m + "m " + s + "s";
		long h = m / 60;
		m %= 60;
		if (h < 48) return m == 0 ? h + "h" : h + "h " + m + "m";
		long d = h / 24;
		return d + "j " + (h % 24) + "h";
	}

	public void setPetFromChat(String displayName) {
		// Empty or "none" names are ignored, so a chat line without a usable name keeps the
		// current pet.
		String cleaned = cleanPet(displayName);
		if (!cleaned.isEmpty()) {
			stickyPet = cleaned;
			petName = cleaned;
		}
	}

	public void clearPetFromChat() {
		stickyPet = "";
		petName = "";
	}

	/** True when the pest count dropped (pest(s) killed) since last refresh. */
	public boolean refresh(Minecraft minecraft) {
		List<String> lines = collectTabLines(minecraft);
		lines.addAll(OriaAreas.sidebarRawLines(minecraft));

		int ffTab = 0;
		int cropFf = 0;
		int wisdomTab = 0;
		String petTab = null;
		int petLevelTab = -1;
		boolean petExplicitNone = false;
		int pestCount = -1;
		String cd = "";
		List<String> plots = new ArrayList<>();
		Map<String, Integer> plotCounts = new LinkedHashMap<>();
		boolean sawPlotsLine = false;
		boolean plotsExplicitNone = false;
		boolean sawAliveLine = false;
		FarmingCrop activeCrop = FarmingTracker.session().crop();
		// Lower-cased label of the crop being farmed, used to prefer that crop's fortune and
		// milestone rows over others.
		String preferredCrop = activeCrop == null ? "" : activeCrop.label().toLowerCase(Locale.ROOT);
		MilestoneHit preferred = null;
		MilestoneHit fallback = null;
		boolean inPetWidget = false;

		for (String raw : lines) {
			String plain = stripColor(raw);
			String trimmed = plain.trim();
			if (trimmed.isEmpty()) continue;
			// Every non-empty line is also handed to the skill trackers before this class's own
			// matching.
			FarmingSkillTracker.ingestTabLine(trimmed);
			FishingSkillTracker.ingestTabLine(trimmed);

			Matcher sidebarPet = SIDEBAR_PET.matcher(trimmed);
			// A sidebar pet updates stickyPet at once; a tab list or hologram pet found later in
			// refresh can still override it.
			if (sidebarPet.find()) {
				String name = cleanPet(sidebarPet.group(1));
				if (!name.isEmpty() && !name.equalsIgnoreCase("none")) {
					stickyPet = name;
				}
			}

			// Profile widget "Pet:" header only.
			if (PET_HEADER.matcher(trimmed).matches()) {
				inPetWidget = true;
				continue;
			}
			// Another widget header ends the pet widget.
			if (MILESTONE_HEADER.matcher(trimmed).matches()
					|| PESTS_HEADER.matcher(trimmed).matches()) {
				inPetWidget = false;
			}
			// Any other short header line ending in a colon that does not start with "pet" also
			// closes the pet widget; the "%" test keeps milestone progress rows from counting as
			// headers.
			if (trimmed.endsWith(":") && !trimmed.contains("%")
					&& trimmed.length() < 28) {
				String h = trimmed.toLowerCase(Locale.ROOT);
				// Keep only if it's a plausible continuation of "pet" header
				if (!h.startsWith("pet")) {
					inPetWidget = false;
				}
			}

			// At most one of crop fortune, wisdom or farming fortune is taken per line, checked in
			// that order.
			Matcher cropFfM = CROP_FORTUNE_LINE.matcher(trimmed);
			if (cropFfM.find()) {
				String cropName = cropFfM.group(1);
				int val = parseInt(cropFfM.group(2));
				// Only the active crop's fortune row counts; with no active crop, cropFortune ends
				// at 0.
				if (activeCrop != null && matchesPreferred(normalizeCrop(cropName), preferredCrop)) {
					cropFf = Math.max(cropFf, val);
				}
			} else {
				Matcher wisdom = FARMING_WISDOM.matcher(trimmed);
				if (wisdom.find()) {
					wisdomTab = Math.max(wisdomTab, parseInt(wisdom.group(1)));
				} else {
					Matcher ff = FF_TAB.matcher(trimmed);
					if (ff.find()) {
						ffTab = Math.max(ffTab, parseInt(ff.group(1)));
					}
				}
			}

			if (PET_NONE.matcher(trimmed).matches()) {
				petExplicitNone = true;
				petTab = "";
				petLevelTab = -1;
			} else {
				Matcher pet = PET_TAB.matcher(trimmed);
				if (pet.find()) {
					String name = cleanPet(pet.group(2));
					// Names that look like mob nameplates (health with "/" or a heart, or starting
					// with "pest ") are rejected.
					if (!name.isEmpty() && !looksLikeMob(name)) {
						petTab = name;
						petLevelTab = parseInt(pet.group(1));
					}
				} else if (inPetWidget) {
					Matcher petLoose = PET_LVL_ANY.matcher(trimmed);
					if (petLoose.find()) {
						String name = cleanPet(petLoose.group(2));
						if (!name.isEmpty() && !looksLikeMob(name)) {
							petTab = name;
							petLevelTab = parseInt(petLoose.group(1));
						}
					}
				}
			}

			// The MAX form is tried first; a percent row becomes a hit with its value formatted to
			// one decimal, e.g. "42.0%".
			Matcher mileMax = MILESTONE_MAX.matcher(trimmed);
			Matcher milePct = MILESTONE_PCT.matcher(trimmed);
			if (mileMax.find()) {
				MilestoneHit hit = new MilestoneHit(normalizeCrop(mileMax.group(1)), parseInt(mileMax.group(2)), "MAX", 100);
				fallback = hit;
				if (matchesPreferred(hit.crop, preferredCrop)) preferred = hit;
			} else if (milePct.find()) {
				double pct = parseDouble(milePct.group(3));
				MilestoneHit hit = new MilestoneHit(normalizeCrop(milePct.group(1)), parseInt(milePct.group(2)),
						String.format(Locale.US, "%.1f%%", pct), pct);
				fallback = hit;
				if (matchesPreferred(hit.crop, preferredCrop)) preferred = hit;
			}

			Matcher cdM = PEST_CD.matcher(trimmed);
			if (cdM.find()) {
				if (cdM.group(2) != null) cd = "READY";
				else if (cdM.group(3) != null) cd = "MAX PESTS";
				else if (cdM.group(1) != null) cd = cdM.group(1).trim();
			}
			Matcher alive = PESTS_ALIVE.matcher(trimmed);
			if (alive.find()) {
				sawAliveLine = true;
				pestCount = parseInt(alive.group(1));
			} else {
				Matcher pestM = PESTS_GENERIC.matcher(trimmed);
				// Lines starting with "bonus" are skipped so a bonus row with a number is not
				// taken as the pest count.
				if (pestM.find() && !trimmed.toLowerCase(Locale.ROOT).startsWith("bonus")) {
					pestCount = parseInt(pestM.group(1));
				}
			}
			// "Plots:" TAB — « None » = pas d’infestation, pas besoin de Alive.
			Matcher plotsM = PEST_PLOTS.matcher(trimmed);
			if (plotsM.find()) {
				sawPlotsLine = true;
				String rawPlots = plotsM.group(1).trim();
				if (rawPlots.equalsIgnoreCase("none") || rawPlots.isEmpty()) {
					plotsExplicitNone = true;
				} else {
					// Splits on commas, ampersands or the word "and", then keeps digits only, so
					// "Plots: 3, 7 & 12" yields 3, 7 and 12.
					for (String part : rawPlots.split("[,&]|\\band\\b")) {
						String p = part.trim().replaceAll("[^0-9]", "");
						if (!p.isEmpty()) {
							plots.add(p);
							plotCounts.putIfAbsent(p, -1);
						}
					}
				}
			}
			// Sidebar (« Plot - 10 x3 », « The Garden x7 »).
			Matcher sbPlot = SB_PLOT_PESTS.matcher(trimmed);
			if (sbPlot.find()) {
				String plot = sbPlot.group(1).trim();
				int n = parseInt(sbPlot.group(2));
				// A sidebar plot line such as "Plot - 10 x3" records 3 for plot 10 and raises the
				// total to at least 3.
				if (n >= 1 && n <= 8) {
					plotCounts.put(plot, n);
					if (!plots.contains(plot)) plots.add(plot);
					pestCount = Math.max(pestCount, n);
				}
			}
			Matcher sbGarden = SB_GARDEN_PESTS.matcher(trimmed);
			if (sbGarden.find()) {
				int n = parseInt(sbGarden.group(1));
				// The garden line sets the total directly, replacing earlier values from this
				// refresh.
				if (n >= 0 && n <= 8) pestCount = n;
			}
		}

		if (ffTab > 0) farmingFortune = ffTab;
		cropFortune = cropFf;
		if (wisdomTab > 0) farmingWisdom = wisdomTab;

		String holoPet = scanPetHologram(minecraft);
		// An explicit "no pet" clears the remembered pet; otherwise the tab list beats the
		// hologram, and with neither the sticky name stays.
		if (petExplicitNone) {
			stickyPet = "";
			petLevel = -1;
		} else if (petTab != null && !petTab.isEmpty()) {
			stickyPet = petTab;
			if (petLevelTab > 0) petLevel = petLevelTab;
		} else if (!holoPet.isEmpty()) {
			stickyPet = holoPet;
		}
		petName = stickyPet;

		// The active crop's row is preferred; otherwise the last milestone row seen is used.
		MilestoneHit mile = preferred != null ? preferred : fallback;
		if (mile != null) {
			boolean cropOrTierChanged = !mile.crop.equals(milestoneCrop) || mile.tier != milestoneTier;
			// Changes under 0.04 percent are treated as noise and do not trigger a resync.
			boolean progressChanged = Math.abs(mile.percent - milestonePercent) > 0.04
					|| !mile.progress.equals(milestoneProgress);
			milestoneCrop = mile.crop;
			milestoneTier = mile.tier;
			milestoneProgress = mile.progress;
			milestonePercent = mile.percent;
			// A new crop or tier, or an unset need, resets the local count from the tab percent; a
			// progress change only lets the tab value raise it.
			if (cropOrTierChanged || milestoneNeed <= 0) {
				syncMilestoneHaveFromTab(true);
			} else if (progressChanged) {
				syncMilestoneHaveFromTab(false);
			}
		}

		syncInfestedPlots(sawPlotsLine, plotsExplicitNone, sawAliveLine, plots, plotCounts, pestCount);

		// A refresh that sees no pest line leaves pests at -1 and does not count as a kill.
		boolean pestKill = lastPests >= 0 && pestCount >= 0 && pestCount < lastPests;
		if (pestCount >= 0) lastPests = pestCount;
		pests = pestCount;
		if (!cd.isEmpty()) {
			pestCooldown = cd;
			PestCooldownClock.ingest(cd);
		} else if (pestCount >= 8) {
			pestCooldown = "MAX PESTS";
			PestCooldownClock.ingest("MAX PESTS");
		}
		return pestKill;
	}

	/**
	 * Returns an empty list without a connection. Entries are sorted by team name, then
	 * case-insensitively by displayed name. Header and footer lines follow only when the overlay
	 * exposes them through the accessor.
	 */
	private static List<String> collectTabLines(Minecraft minecraft) {
		List<String> out = new ArrayList<>();
		if (minecraft.getConnection() == null) return out;
		PlayerTabOverlay tab = McCompat.tabList();
		List<PlayerInfo> sorted = new ArrayList<>(minecraft.getConnection().getOnlinePlayers());
		sorted.sort(Comparator
				.<PlayerInfo, String>comparing(i -> {
					var team = i.getTeam();
					return team == null ? "" : team.getName();
				})
				.thenComparing(i -> {
					Component n = tab.getNameForDisplay(i);
					return n == null ? "" : n.getString();
				}, String.CASE_INSENSITIVE_ORDER));
		for (PlayerInfo info : sorted) {
			Component display = tab.getNameForDisplay(info);
			if (display != null) out.add(display.getString());
		}
		if (tab instanceof PlayerTabOverlayAccessor acc) {
			Component header = acc.oriaQol$header();
			Component footer = acc.oriaQol$footer();
			if (header != null) for (String line : header.getString().split("\\n")) out.add(line);
			if (footer != null) for (String line : footer.getString().split("\\n")) out.add(line);
		}
		return out;
	}

	/** Nearest pet name from entity texts (TextDisplay / ArmorStand / named) within 16 blocks of the player. */
	private static String scanPetHologram(Minecraft minecraft) {
		// Looks within 16 blocks around the player's box; getEntities with the player as first
		// argument excludes the player.
		Player player = minecraft.player;
		if (player == null || minecraft.level == null) return "";
		AABB box = player.getBoundingBox().inflate(16.0);
		String best = "";
		double bestDist = Double.MAX_VALUE;
		for (Entity entity : minecraft.level.getEntities(player, box)) {
			String text = entityText(entity);
			if (text == null || text.isBlank()) continue;
			String plain = stripColor(text).trim();
			// Skip mob level tags like "[Lv12]"
			if (plain.matches("(?i).*\\[Lv\\d+].*")) continue;
			Matcher m = PET_LVL_ANY.matcher(plain);
			if (!m.find()) continue;
			String name = cleanPet(m.group(2));
			if (name.isEmpty() || looksLikeMob(name)) continue;
			double d = entity.distanceToSqr(player);
			if (d < bestDist) {
				bestDist = d;
				best = name;
			}
		}
		return best;
	}

	private static String entityText(Entity entity) {
		// Text displays give their text, armor stands their custom or default display name, and
		// other entities only a custom name; null means no text.
		if (entity instanceof Display.TextDisplay textDisplay) {
			Component t = textDisplay.getText();
			return t == null ? null : t.getString();
		}
		if (entity instanceof ArmorStand stand) {
			if (stand.hasCustomName()) {
				Component n = stand.getCustomName();
				return n == null ? null : n.getString();
			}
			return stand.getDisplayName().getString();
		}
		if (entity.hasCustomName()) {
			Component n = entity.getCustomName();
			return n == null ? null : n.getString();
		}
		return null;
	}

	private static boolean matchesPreferred(String crop, String preferred) {
		// Matches when either name contains the other, or both share one of the listed keywords,
		// so "melon" matches "Melon" and "cocoa" matches "Cocoa".
		if (preferred == null || preferred.isEmpty() || crop == null) return false;
		String c = crop.toLowerCase(Locale.ROOT);
		return c.contains(preferred) || preferred.contains(c)
				|| (preferred.contains("melon") && c.contains("melon"))
				|| (preferred.contains("cocoa") && c.contains("cocoa"))
				|| (preferred.contains("nether") && c.contains("nether"))
				|| (preferred.contains("sugar") && c.contains("sugar"))
				|| (preferred.contains("sunflower") && c.contains("sunflower"))
				|| (preferred.contains("moonflower") && c.contains("moonflower"))
				|| (preferred.contains("rose") && c.contains("rose"));
	}

	private static String normalizeCrop(String raw) {
		// Collapses whitespace and maps "Melon Slice" to "Melon" and "Cocoa Beans" to "Cocoa", so
		// both forms compare equal with the same crop.
		String s = stripColor(raw).trim().replaceAll("\\s+", " ");
		if (s.equalsIgnoreCase("Melon Slice")) return "Melon";
		if (s.equalsIgnoreCase("Cocoa Beans")) return "Cocoa";
		return s;
	}

	private static boolean looksLikeMob(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.contains("/") || n.contains("❤") || n.startsWith("pest ");
	}

	private static String cleanPet(String raw) {
		String s = stripColor(raw).trim();
		// Drop a trailing ✦, it is not part of the pet name
		s = s.replaceAll("(?i)\\s*✦\\s*$", "").trim();
		// Cuts at a heart or slash only when it is not the first character, e.g. "Mooshroom ❤
		// 100/100" becomes "Mooshroom".
		int cut = s.indexOf('❤');
		if (cut > 0) s = s.substring(0, cut).trim();
		int slash = s.indexOf('/');
		if (slash > 0) s = s.substring(0, slash).trim();
		if (s.equalsIgnoreCase("none") || s.isEmpty()) return "";
		return s;
	}

	private static String stripColor(String raw) {
		if (raw == null) return "";
		return COLOR.matcher(raw).replaceAll("");
	}

	private static int parseInt(String raw) {
		if (raw == null || raw.isBlank()) return 0;
		// Drops commas, spaces and plus signs and accepts k or M suffixes, e.g. "1,234" gives 1234
		// and "1.5k" gives 1500; unparsable text gives 0.
		String s = raw.replace(",", "").replace(" ", "").replace("+", "").trim();
		try {
			if (s.endsWith("k") || s.endsWith("K")) {
				return (int) Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 1000);
			}
			if (s.endsWith("m") || s.endsWith("M")) {
				return (int) Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000_000);
			}
			return (int) Math.round(Double.parseDouble(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Any failure, including null input, yields 0.
	 */
	private static double parseDouble(String raw) {
		try {
			return Double.parseDouble(raw.replace(",", "").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * One parsed milestone row: normalized crop, tier, display progress text and numeric percent.
	 */
	private record MilestoneHit(String crop, int tier, String progress, double percent) {
	}
}
