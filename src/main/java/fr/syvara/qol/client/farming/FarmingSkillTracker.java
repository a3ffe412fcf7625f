/*
 * Tracks the player's Farming skill level, progress and XP rate from two text sources: tab-list
 * lines arrive through ingestTabLine and action-bar messages through onActionBar, and each is
 * matched against fixed regexes. Both update the shared static level, percent and remaining-XP
 * fields, and action-bar gains are added to the current wall-clock second's total. Seconds roll
 * over in ensureXpBucket, which tick, pushGain and displayXpPerHour all call, and each finished
 * second goes into a 30-sample window that is averaged into XP per hour. levelLine, etaLine and
 * etaHours turn that state into display text or hour estimates, where -1 or an empty string means
 * unknown.
 */
package fr.syvara.qol.client.farming;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class FarmingSkillTracker {
	/**
	 * Strips section-sign formatting codes (the sign and the character after it) so the patterns
	 * below see plain text.
	 */
	private static final Pattern COLOR = Pattern.compile("(?i)[\u00a7\\u00a7].");
	/**
	 * Action-bar forms are "+gained Farming (pct%)" and "+gained Farming (cur/need)", where need
	 * may carry a k, m or b suffix that parseDouble scales.
	 */
	private static final Pattern ACTION_PCT = Pattern.compile("\\+([\\d.,]+)\\s+Farming\\s+\\(([\\d.,]+)%\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern ACTION_FRAC = Pattern.compile("\\+([\\d.,]+)\\s+Farming\\s+\\(([\\d.,]+)/([\\d,.]+[kmb]?)\\)", Pattern.CASE_INSENSITIVE);
	/**
	 * Tab-list forms have an optional level number, except the MAX line where it is required;
	 * group indices are read by position below, so changing the groups needs matching edits there.
	 */
	private static final Pattern TAB_PCT = Pattern.compile("^\\s*Farming(?:\\s+(\\d+))?:\\s*([0-9.]+)%\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAB_MAX = Pattern.compile("^\\s*Farming\\s+(\\d+):\\s*MAX\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern TAB_FRAC = Pattern.compile("^\\s*Farming(?:\\s+(\\d+))?:\\s*([0-9,.]+)/([\\d,.]+[kmb]?)\\s*$", Pattern.CASE_INSENSITIVE);

	/**
	 * Entry n is the XP needed to go from level n-1 to level n, as read by xpToNextLevel; there
	 * are 61 entries, so levels 0 to 59 have a target and level 60 has none.
	 */
	private static final int[] XP_TO_REACH = {
		0, 50, 125, 200, 300, 500, 750, 1000, 1500, 2000,
		3500, 5000, 7500, 10000, 15000, 20000, 30000, 50000,
		75000, 100000, 200000, 300000, 400000, 500000, 600000,
		700000, 800000, 900000, 1000000, 1100000, 1200000,
		1300000, 1400000, 1500000, 1600000, 1700000, 1800000,
		1900000, 2000000, 2100000, 2200000, 2300000, 2400000,
		2500000, 2600000, 2750000, 2900000, 3100000, 3400000,
		3700000, 4000000, 4300000, 4600000, 4900000, 5200000,
		5500000, 5800000, 6100000, 6400000, 6700000, 7000000
	};

	/**
	 * -1 values mean not yet seen; remainingXp is also set back to -1 when a level change makes
	 * the old remainder meaningless.
	 */
	private static int level = -1;
	private static double percent = -1.0;
	private static double remainingXp = -1.0;
	private static boolean maxed;

	private static final int XP_QUEUE_MAX = 30;
	private static final int FARMING_PAUSE_S = 3;

	/**
	 * The newest sample is first, and recomputeXpHour trims from the tail beyond XP_QUEUE_MAX.
	 */
	private static final ArrayDeque<Double> XP_PER_SECOND = new ArrayDeque<>();
	private static double xpThisSecond;
	private static long xpSecondBucket = -1L;
	/**
	 * Counts down the zero-gain seconds still recorded after the last gain.
	 */
	private static int xpPauseLeft;
	private static double xpGainHour;

	private FarmingSkillTracker() {}

	public static void register() {
	}

	public static void ingestTabLine(String plain) {
		if (plain == null) return;
		String t = plain.trim();
		// A MAX line pins progress at 100% with nothing left, and maxed makes levelLine and
		// etaLine show MAX.
		Matcher max = TAB_MAX.matcher(t);
		if (max.find()) {
			level = parseInt(max.group(1));
			percent = 100.0;
			remainingXp = 0.0;
			maxed = true;
			return;
		}
		Matcher pct = TAB_PCT.matcher(t);
		if (pct.find()) {
			// A new level (another level, or a lower percent) has a remainder not bounded by the old one's.
			if (pct.group(1) != null && level >= 0 && parseInt(pct.group(1)) != level || parseDouble(pct.group(2)) < percent) remainingXp = -1.0;
			if (pct.group(1) != null) level = parseInt(pct.group(1));
			percent = parseDouble(pct.group(2));
			maxed = false;
			syncRemainingFromPercent();
			return;
		}
		Matcher frac = TAB_FRAC.matcher(t);
		// A fraction line gives the exact remainder: for example 300/750 sets percent to 40 and
		// remainingXp to 450; a need of 0, or one that cannot be parsed, leaves both untouched.
		if (frac.find()) {
			if (frac.group(1) != null) level = parseInt(frac.group(1));
			double cur = parseDouble(frac.group(2));
			double need = parseDouble(frac.group(3));
			if (need > 0.0) {
				percent = cur / need * 100.0;
				remainingXp = Math.max(0.0, need - cur);
			}
			maxed = false;
		}
	}

	public static void onActionBar(Component message) {
		if (message == null) return;
		// Normalises the message by removing formatting codes, turning non-breaking spaces into
		// spaces and collapsing runs of whitespace, so "\s+" in the patterns meets single spaces.
		String plain = COLOR.matcher(message.getString()).replaceAll("").replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
		Matcher pct = ACTION_PCT.matcher(plain);
		if (pct.find()) {
			double gained = parseDouble(pct.group(1));
			// A lower percent than the last one is a new level, whose remainder is not bounded by the old one's.
			if (parseDouble(pct.group(2)) < percent) remainingXp = -1.0;
			percent = parseDouble(pct.group(2));
			maxed = false;
			syncRemainingFromPercent();
			// The gain is queued after progress is updated; each branch returns after the first
			// pattern that matches.
			pushGain(gained);
			return;
		}
		Matcher frac = ACTION_FRAC.matcher(plain);
		if (frac.find()) {
			double gained = parseDouble(frac.group(1));
			double cur = parseDouble(frac.group(2));
			double need = parseDouble(frac.group(3));
			if (need > 0.0) {
				percent = cur / need * 100.0;
				remainingXp = Math.max(0.0, need - cur);
			}
			maxed = false;
			pushGain(gained);
		}
	}

	/**
	 * Zero or negative gains are dropped, including unparsable ones, which parse as 0;
	 * ensureXpBucket runs first so the gain lands in the current second rather than one that has
	 * already ended.
	 */
	private static void pushGain(double gained) {
		if (gained <= 0.0) return;
		long now = System.currentTimeMillis();
		ensureXpBucket(now);
		xpThisSecond += gained;
	}

	/**
	 * Called each client tick so seconds roll over even when no action-bar message arrives.
	 */
	public static void tick(long nowMs) {
		ensureXpBucket(nowMs);
	}

	/**
	 * The first call only anchors the bucket. On a later second, the finished second's total is
	 * flushed, followed by zeros for the skipped seconds, up to 30 in all. For example, bucket 100
	 * holding 40 XP followed by a call in bucket 103 flushes 40, 0, 0.
	 */
	private static void ensureXpBucket(long nowMs) {
		long bucket = nowMs / 1000L;
		if (xpSecondBucket < 0L) {
			xpSecondBucket = bucket;
			return;
		}
		if (bucket == xpSecondBucket) return;
		long gap = Math.min(XP_QUEUE_MAX, bucket - xpSecondBucket);
		for (long i = 0; i < gap; i++) {
			flushXpSecond(i == 0 ? xpThisSecond : 0.0);
		}
		xpThisSecond = 0.0;
		xpSecondBucket = bucket;
	}

	private static void flushXpSecond(double gained) {
		// Without an observed gain, fall back to the estimate from break speed and wisdom
		if (gained <= 0.0) {
			gained = theoreticalXpThisSecond();
			// Only the estimated gain is subtracted from remainingXp, because observed gains
			// arrive with a percent or fraction that updates remainingXp directly.
			if (gained > 0.0 && remainingXp > 0.0) {
				remainingXp = Math.max(0.0, remainingXp - gained);
			}
		}
		if (gained > 0.0) {
			// A gain rearms the allowance of three recorded zero seconds.
			xpPauseLeft = FARMING_PAUSE_S;
			XP_PER_SECOND.addFirst(gained);
			recomputeXpHour();
			return;
		}
		// Short pauses count as zero-xp seconds; longer ones are not recorded
		if (xpPauseLeft > 0) {
			xpPauseLeft--;
			XP_PER_SECOND.addFirst(0.0);
			recomputeXpHour();
		}
	}

	/**
	 * The estimate is break speed times the crop's XP times the wisdom bonus: for example 10 bps,
	 * 4 XP per crop and 50 wisdom give 10 × 4 × 1.5 = 60. It returns 0 unless the session is
	 * ACTIVE with a crop and a positive average break speed.
	 */
	private static double theoreticalXpThisSecond() {
		FarmingSession session = FarmingTracker.session();
		if (session == null || session.state() != FarmingSession.State.ACTIVE) return 0.0;
		FarmingCrop crop = session.crop();
		if (crop == null) return 0.0;
		double bps = GardenBreakSpeed.averageBps();
		if (bps <= 0.0) return 0.0;
		int wisdom = Math.max(0, FarmingTracker.detector().farmingWisdom());
		return bps * crop.farmingXp() * (1.0 + wisdom / 100.0);
	}

	/**
	 * The window average is scaled to an hour: for example 30 samples summing 600 give 600 × 3600
	 * / 30 = 72000 XP per hour, and an empty window gives 0.
	 */
	private static void recomputeXpHour() {
		while (XP_PER_SECOND.size() > XP_QUEUE_MAX) XP_PER_SECOND.removeLast();
		if (XP_PER_SECOND.isEmpty()) {
			xpGainHour = 0.0;
			return;
		}
		double sum = 0.0;
		for (double v : XP_PER_SECOND) sum += v;
		xpGainHour = sum * 3600.0 / XP_PER_SECOND.size();
	}

	/**
	 * Example: level 5 at 40% needs XP_TO_REACH[6] = 750, so the derived remainder is 750 × 0.6 =
	 * 450. Nothing changes when the level has no target or percent is unknown.
	 */
	private static void syncRemainingFromPercent() {
		double need = xpToNextLevel(level);
		if (need <= 0.0 || percent < 0.0) return;
		double tabRem = need * (1.0 - Math.min(100.0, percent) / 100.0);
		// Keep the lower of the tracked and percent-derived estimates
		if (remainingXp < 0.0 || tabRem < remainingXp) remainingXp = tabRem;
	}

	public static int level() { return level; }
	public static double percent() { return percent; }
	public static boolean maxed() { return maxed; }
	public static double xpPerHour() { return xpGainHour; }

	/**
	 * True once the hourly rate reaches 1000.
	 */
	public static boolean usingLiveXpSamples() {
		return xpGainHour >= 1000.0;
	}

	/**
	 * Rolls the bucket before reading, so a long idle gap is reflected in the returned rate.
	 */
	public static double displayXpPerHour(long nowMs) {
		ensureXpBucket(nowMs);
		return xpGainHour;
	}

	/**
	 * Clears the rate window and the remaining-XP estimate, but keeps level, percent and maxed.
	 */
	public static void resetWindow() {
		XP_PER_SECOND.clear();
		xpThisSecond = 0.0;
		xpSecondBucket = -1L;
		xpPauseLeft = 0;
		xpGainHour = 0.0;
		remainingXp = -1.0;
	}

	public static String levelLine() {
		// Returns an empty string when neither level nor percent is known; percent is formatted
		// with one decimal in the US locale, for example "Farming 12 · 45.3%".
		if (maxed && level > 0) return "Farming " + level + " \u00b7 MAX";
		if (level < 0 && percent < 0.0) return "";
		StringBuilder sb = new StringBuilder("Farming");
		if (level >= 0) sb.append(' ').append(level);
		if (percent >= 0.0) sb.append(" \u00b7 ").append(String.format(Locale.US, "%.1f%%", percent));
		return sb.toString();
	}

	/**
	 * Returns MAX, "0s", a formatted duration, or an empty string when the remaining XP or a rate
	 * of at least 1 per hour is missing. Example: 450 XP left at 72000 per hour gives 450 ×
	 * 3600000 / 72000 = 22500 ms, shown as "23s" after rounding. The rate is truncated to a whole
	 * number before dividing.
	 */
	public static String etaLine() {
		if (maxed) return "MAX";
		long remaining = remainingXpForEta();
		if (remaining < 0L) return "";
		if (remaining <= 0L) return "0s";
		double rate = displayXpPerHour(System.currentTimeMillis());
		if (rate < 1.0) return "";
		long millis = remaining * 3_600_000L / (long)rate;
		return formatDuration(millis / 3_600_000.0);
	}

	/**
	 * Uses the same inputs as etaLine but returns hours, with -1 for unknown, and it also requires
	 * a known percent even when remainingXp is set.
	 */
	public static double etaHours() {
		if (maxed || percent < 0.0) return -1.0;
		double rate = displayXpPerHour(System.currentTimeMillis());
		if (rate < 1.0) return -1.0;
		long remaining = remainingXpForEta();
		if (remaining < 0L) return -1.0;
		if (remaining <= 0L) return 0.0;
		return remaining / rate;
	}

	/**
	 * Prefers the tracked remainder and falls back to the one derived from percent; returns -1
	 * when neither is available, otherwise the value rounded to whole XP.
	 */
	private static long remainingXpForEta() {
		double remaining = remainingXp;
		if (remaining < 0.0) {
			double need = xpToNextLevel(level);
			if (need <= 0.0 || percent < 0.0) return -1L;
			remaining = need * (1.0 - Math.min(100.0, percent) / 100.0);
		}
		return Math.max(0L, Math.round(remaining));
	}

	/**
	 * Returns -1 for an unknown level (-1) and for level 60 and above.
	 */
	private static double xpToNextLevel(int currentLevel) {
		int next = currentLevel + 1;
		if (next <= 0 || next >= XP_TO_REACH.length) return -1.0;
		return XP_TO_REACH[next];
	}

	/**
	 * Under a minute shows seconds, under an hour minutes and seconds, and under 48 hours hours
	 * and minutes; beyond that it shows days with a "j" suffix plus hours. For example 1.5 gives
	 * "1h 30m", 50 gives "2j 2h", and a negative input gives an empty string.
	 */
	static String formatDuration(double hours) {
		if (hours < 0.0) return "";
		long sec = Math.max(0L, Math.round(hours * 3600.0));
		if (sec < 60L) return sec + "s";
		long m = sec / 60L;
		long s = sec % 60L;
		if (m < 60L) return s == 0L ? m + "m" : m + "m " + s + "s";
		long h = m / 60L;
		m = m % 60L;
		if (h < 48L) return m == 0L ? h + "h" : h + "h " + m + "m";
		long d = h / 24L;
		return d + "j " + (h % 24L) + "h";
	}

	/**
	 * Commas are removed as thousands separators; null or unparsable text gives -1.
	 */
	private static int parseInt(String raw) {
		try {
			return Integer.parseInt(raw.replace(",", "").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Commas are removed, then a trailing k, m or b multiplies the number: for example "1.5k"
	 * gives 1500 and "2,300" gives 2300. Null, empty or unparsable text gives 0.
	 */
	private static double parseDouble(String raw) {
		if (raw == null) return 0.0;
		String s = raw.replace(",", "").trim();
		try {
			char last = Character.toLowerCase(s.charAt(s.length() - 1));
			if (last == 'k') return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000.0;
			if (last == 'm') return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000_000.0;
			if (last == 'b') return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000_000_000.0;
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0.0;
		}
	}
}
