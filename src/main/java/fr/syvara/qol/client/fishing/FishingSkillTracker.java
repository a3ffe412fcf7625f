/*
 * Tracks fishing skill level, percent progress and remaining XP from client chat, and turns it
 * into an XP stream and display lines. register() forwards action-bar messages to onActionBar,
 * which flattens and normalizes the text, picks one fishing gain and sends it through pushGain to
 * FishingTracker; ingestTabLine reads tab-list lines in the same way. All state is static and
 * shared: applyProgress is the single writer of level, percent and remainingXp, and may infer a
 * gain from the change. levelLine and etaLine read that state, falling back to FishingTracker's
 * display level and session rate.
 */
package fr.syvara.qol.client.fishing;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public final class FishingSkillTracker {
	private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
	private static final Pattern PUA = Pattern.compile("[\\uE000-\\uF8FF]");
	private static final String FISHING = "(?:Fishing|Pêche|Peche)";
	private static final String OTHER = "(?:Farming|Agriculture|Mining|Minage|Combat|Foraging|Cueillette|Enchanting|Enchantement|Alchemy|Alchimie|Taming|Dressage|Carpentry|Menuiserie|Runecrafting|Social|Hunting|Chasse)";

	/**
	 * Group 1 is the number (comma thousands and decimals allowed), group 2 a k/m/b suffix, group
	 * 3 an optional word of three or more letters, and group 4 the text in parentheses. The
	 * lookahead rejects numbers followed by "/", so "+300/1,000" is not a gain. For "+12.5 Fishing
	 * XP (45.2%)" the groups are "12.5", none, "Fishing", "45.2%".
	 */
	private static final Pattern GAIN = Pattern.compile(
		"\\+\\s*([\\d]{1,3}(?:,[\\d]{3})*(?:\\.[\\d]+)?|[\\d]+(?:\\.[\\d]+)?)([kmb])?(?!\\s*/)" +
			"(?:\\s+([A-Za-zÀ-ÿ]{3,}))?(?:\\s+XP)?(?:\\s*\\(([^)]*)\\))?",
		Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
	);
	/**
	 * Fallback for gains printed without a plus sign; here the name must be a fishing word, as in
	 * "25 Fishing XP".
	 */
	private static final Pattern NAMED_NO_PLUS = Pattern.compile(
		"\\b([\\d]{1,3}(?:,[\\d]{3})*(?:\\.[\\d]+)?|[\\d]+(?:\\.[\\d]+)?)([kmb])?(?!\\s*/)\\s+((?:" + FISHING + "))(?:\\s+XP)?(?:\\s*\\(([^)]*)\\))?",
		Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
	);
	/**
	 * Upper bound for saneGain; the lower bound is 1.
	 */
	private static final double MAX_GAIN = 100_000;
	private static final Pattern FISHING_NAME = Pattern.compile("^" + FISHING + "$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern OTHER_NAME = Pattern.compile("^" + OTHER + "$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	/**
	 * Tab lines such as "Fishing 12: 45.3%"; the level is optional.
	 */
	private static final Pattern TAB_PCT = Pattern.compile(
		"^\\s*" + FISHING + "(?:\\s+(\\d+))?:\\s*([0-9.]+)%\\s*$",
		Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
	);
	private static final Pattern TAB_MAX = Pattern.compile("^\\s*" + FISHING + "\\s+(\\d+):\\s*MAX\\s*$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	/**
	 * Tab lines such as "Fishing 12: 300/1,000" or "300/1.2k"; parseDouble expands the suffix.
	 */
	private static final Pattern TAB_FRAC = Pattern.compile(
		"^\\s*" + FISHING + "(?:\\s+(\\d+))?:\\s*([0-9,.]+)/([\\d,.]+[kmb]?)\\s*$",
		Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
	);

	private static final Pattern PAREN_PCT = Pattern.compile("([\\d.,]+)\\s*%");
	private static final Pattern PAREN_FRAC = Pattern.compile("([\\d.,]+)/([\\d,.]+[kmb]?)");

	/**
	 * Indexed by target level; xpToNextLevel(L) reads entry L + 1, so level 10 needs 5_000. With
	 * 61 entries, level 60 and above have no next level.
	 */
	private static final int[] XP_TO_REACH = {
		0, 50, 125, 200, 300, 500, 750, 1_000, 1_500, 2_000,
		3_500, 5_000, 7_500, 10_000, 15_000, 20_000, 30_000, 50_000, 75_000, 100_000,
		200_000, 300_000, 400_000, 500_000, 600_000, 700_000, 800_000, 900_000, 1_000_000, 1_100_000,
		1_200_000, 1_300_000, 1_400_000, 1_500_000, 1_600_000, 1_700_000, 1_800_000, 1_900_000, 2_000_000, 2_100_000,
		2_200_000, 2_300_000, 2_400_000, 2_500_000, 2_600_000, 2_750_000, 2_900_000, 3_100_000, 3_400_000, 3_700_000,
		4_000_000, 4_300_000, 4_600_000, 4_900_000, 5_200_000, 5_500_000, 5_800_000, 6_100_000, 6_400_000, 6_700_000, 7_000_000
	};

	/**
	 * A value of -1 in level, percent or remainingXp means unknown.
	 */
	private static int level = -1;
	private static double percent = -1;
	private static double remainingXp = -1;
	private static boolean maxed;
	/**
	 * Time of the last accepted gain; used to suppress inferred gains and by recentXp.
	 */
	private static long lastXpMs;
	private static long lastGainMs;
	private static double lastGain;

	private FishingSkillTracker() {
	}

	public static void register() {
		// Only overlay (action-bar) messages are read; ordinary chat is ignored.
		ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
			if (overlay) {
				onActionBar(message);
			}
		});
	}

	/**
	 * The patterns are tried in order and the first match wins. A line without a level keeps the
	 * stored level, and tab lines never infer a gain. For "Fishing 12: 300/1,000" the result is
	 * level 12, 30% and 700 remaining.
	 */
	public static void ingestTabLine(String plain) {
		if (plain == null) {
			return;
		}
		String t = normalize(plain);
		Matcher max = TAB_MAX.matcher(t);
		if (max.find()) {
			// Passing 100 and remaining 0 is what makes maxed true.
			applyProgress(parseInt(max.group(1)), 100, 0, false);
			return;
		}
		Matcher pct = TAB_PCT.matcher(t);
		if (pct.find()) {
			int lv = pct.group(1) != null ? parseInt(pct.group(1)) : level;
			applyProgress(lv, parseDouble(pct.group(2)), -1, false);
			return;
		}
		Matcher frac = TAB_FRAC.matcher(t);
		if (frac.find()) {
			int lv = frac.group(1) != null ? parseInt(frac.group(1)) : level;
			double cur = parseDouble(frac.group(2));
			double need = parseDouble(frac.group(3));
			// A need of zero, or an unparsable one, is skipped so no division by zero happens.
			if (need > 0) {
				applyProgress(lv, cur / need * 100, Math.max(0, need - cur), false);
			}
		}
	}

	public static void onActionBar(Component message) {
		if (message == null) {
			return;
		}

		String plain = normalize(flatten(message));
		if (plain.isEmpty()) {
			return;
		}

		// Unnamed gains are considered only while FishingTracker tracks catches.
		boolean tracking = FishingTracker.isTrackingCatches();
		double named = -1;
		String namedParen = null;
		double bestAnon = -1;
		String bestAnonParen = null;
		double bestAnonScore = Double.NEGATIVE_INFINITY;
		boolean otherSkill = false;

		Matcher gain = GAIN.matcher(plain);
		while (gain.find()) {
			double gained = parseAmount(gain.group(1), gain.group(2));
			if (!saneGain(gained)) {
				continue;
			}
			String name = gain.group(3);
			String paren = gain.group(4);
			// A gain named after another skill is dropped, and it also blocks the percent-only
			// inference further down.
			if (name != null && OTHER_NAME.matcher(name).matches()) {
				otherSkill = true;
				continue;
			}
			boolean fishingName = name != null && FISHING_NAME.matcher(name).matches();
			boolean skillParen = paren != null && (PAREN_PCT.matcher(paren).find() || PAREN_FRAC.matcher(paren).find());

			// A gain named as fishing always beats unnamed ones; if several appear, the last one
			// wins.
			if (fishingName) {
				named = gained;
				namedParen = paren;
				continue;
			}

			if (!tracking) {
				continue;
			}
			// A gain with no name needs at least 8 to count, unless a skill-like fraction or
			// percent follows it.
			boolean nameless = name == null && gained >= 8;
			if (!skillParen && !nameless) {
				continue;
			}

			// The 1_000_000 bonus exceeds MAX_GAIN, so a gain whose percent is within 1.5 points
			// of the stored bar outranks any larger gain. With 45.0% stored, "+20 (45.8%)" scores
			// 1_000_020 and beats "+50".
			double score = gained;
			if (percent >= 0 && paren != null) {
				Matcher pct = PAREN_PCT.matcher(paren);
				if (pct.find()) {
					double bar = parseDouble(pct.group(1));
					if (Math.abs(bar - percent) <= 1.5) {
						score = gained + 1_000_000;
					}
				}
			}

			if (score > bestAnonScore) {
				bestAnonScore = score;
				bestAnon = gained;
				bestAnonParen = paren;
			}
		}

		// Tried only when no plus-sign fishing gain was found.
		if (named <= 0) {
			Matcher namedPlain = NAMED_NO_PLUS.matcher(plain);
			if (namedPlain.find()) {
				double gained = parseAmount(namedPlain.group(1), namedPlain.group(2));
				if (saneGain(gained)) {
					named = gained;
					namedParen = namedPlain.group(4);
				}
			}
		}

		// A named gain returns early, so anonymous candidates are ignored.
		if (named > 0) {
			if (namedParen != null) {
				applyParen(namedParen);
			}
			pushGain(named, true);
			return;
		}

		if (bestAnon > 0) {
			if (bestAnonParen != null) {
				applyParen(bestAnonParen);
			}
			pushGain(bestAnon, true);
			return;
		}

		// A message with a percent but no usable gain, and no other skill's gain, still updates the
		// bar, and the change may be inferred as a gain.
		if (tracking && !otherSkill && named <= 0 && bestAnon <= 0) {
			// The first percent anywhere in the text is used, not only one in parentheses, and the
			// level stays unchanged.
			Matcher anyPct = PAREN_PCT.matcher(plain);
			if (anyPct.find()) {
				applyProgress(level, parseDouble(anyPct.group(1)), -1, true);
			}
		}
	}

	/**
	 * A percent is preferred over a fraction, and both keep the current level.
	 */
	private static void applyParen(String paren) {
		Matcher pct = PAREN_PCT.matcher(paren);
		if (pct.find()) {
			applyProgress(level, parseDouble(pct.group(1)), -1, false);
			return;
		}
		Matcher frac = PAREN_FRAC.matcher(paren);
		if (frac.find()) {
			double cur = parseDouble(frac.group(1));
			double need = parseDouble(frac.group(2));
			if (need > 0) {
				applyProgress(level, cur / need * 100, Math.max(0, need - cur), false);
			}
		}
	}

	/**
	 * A level of zero or less, or a negative percent, leaves the stored value unchanged. maxed
	 * needs a percent of at least 100 and remaining exactly 0, as from a tab MAX line or a
	 * fraction where current reaches need. A negative remaining is derived from the table: level
	 * 10 at 40% gives 5_000 × 0.6 = 3_000.
	 */
	private static void applyProgress(int newLevel, double newPercent, double newRemaining, boolean inferGain) {
		int oldLevel = level;
		double oldPercent = percent;
		double oldRemaining = remainingXp;

		if (newLevel > 0) {
			level = newLevel;
		}
		if (newPercent >= 0) {
			percent = newPercent;
			maxed = newPercent >= 100 && newRemaining == 0;
		}
		if (newRemaining >= 0) {
			remainingXp = newRemaining;
		} else if (percent >= 0) {
			int lv = level > 0 ? level : FishingTracker.displayLevel();
			double need = xpToNextLevel(lv);
			if (need > 0) {
				remainingXp = need * (1 - Math.min(100, percent) / 100);
			}
		}

		if (inferGain && FishingTracker.isTrackingCatches()) {
			// An explicit gain within the last 2 s already counted this change, so no inferred
			// gain is pushed.
			if (lastXpMs > 0 && System.currentTimeMillis() - lastXpMs < 2_000) {
				return;
			}
			double inferred = inferXp(oldLevel, oldPercent, oldRemaining, level, percent, remainingXp);
			if (saneGain(inferred)) {
				pushGain(inferred, false);
			}
		}
	}

	/**
	 * Three cases are tried in order: a drop in remaining at the same level, a rise in percent at
	 * the same level, then a level-up. For the level-up, old level 10 with 200 remaining and new
	 * level 11 at 10% give 200 + 7_500 × 0.10 = 950. Zero means nothing was inferred, and saneGain
	 * rejects it.
	 */
	private static double inferXp(int oldLv, double oldPct, double oldRem, int newLv, double newPct, double newRem) {
		if (oldRem >= 0 && newRem >= 0 && oldRem > newRem && (newLv <= 0 || newLv == oldLv)) {
			return oldRem - newRem;
		}
		if (oldPct >= 0 && newPct > oldPct && (newLv <= 0 || newLv == oldLv)) {
			double need = xpToNextLevel(newLv > 0 ? newLv : oldLv);
			if (need > 0) {
				return need * (newPct - oldPct) / 100;
			}
		}
		if (oldLv > 0 && newLv > oldLv) {
			double leftover = oldRem >= 0 ? oldRem : 0;
			double intoNew = 0;
			double need = xpToNextLevel(newLv);
			if (need > 0 && newPct > 0) {
				intoNew = need * newPct / 100;
			}
			return leftover + intoNew;
		}
		return 0;
	}

	private static boolean saneGain(double gained) {
		return gained >= 1 && gained <= MAX_GAIN;
	}

	/**
	 * "1.5" with suffix "k" gives 1_500.
	 */
	private static double parseAmount(String raw, String suffix) {
		double n = parseDouble(raw);
		if (suffix == null || suffix.isEmpty()) {
			return n;
		}
		return switch (Character.toLowerCase(suffix.charAt(0))) {
			case 'k' -> n * 1_000;
			case 'm' -> n * 1_000_000;
			case 'b' -> n * 1_000_000_000;
			default -> n;
		};
	}

	/**
	 * A gain within 400 ms of the previous one and within 15% of its size is dropped as a repeat:
	 * after 100, a gain of 110 (10%) is dropped. Math.max(1, ...) avoids dividing by zero before
	 * the first gain.
	 */
	private static void pushGain(double gained, boolean countCatch) {
		if (!saneGain(gained)) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastGainMs < 400 && Math.abs(lastGain - gained) / Math.max(1, lastGain) < 0.15) {
			return;
		}
		lastGainMs = now;
		lastGain = gained;
		lastXpMs = now;
		if (countCatch) {
			FishingTracker.onFishingXp(gained);
		} else {
			FishingTracker.onInferredXp(gained);
		}
	}

	public static int level() {
		return level;
	}

	public static double percent() {
		return percent;
	}

	public static boolean maxed() {
		return maxed;
	}

	/**
	 * Returns false until any gain has been pushed.
	 */
	public static boolean recentXp(long nowMs, long windowMs) {
		return lastXpMs > 0 && nowMs - lastXpMs <= windowMs;
	}

	/**
	 * Produces text such as "Fishing 12 · 45.3%", or empty when neither level nor percent is
	 * known. Locale.US keeps the decimal point a dot.
	 */
	public static String levelLine() {
		int shown = level > 0 ? level : FishingTracker.displayLevel();
		if (maxed && shown > 0) {
			return "Fishing " + shown + " · MAX";
		}
		if (shown <= 0 && percent < 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder("Fishing");
		if (shown > 0) {
			sb.append(' ').append(shown);
		}
		if (percent >= 0) {
			sb.append(" · ").append(String.format(Locale.US, "%.1f%%", percent));
		}
		return sb.toString();
	}

	/**
	 * The ETA is remaining divided by XP per hour: 3_000 remaining at 6_000/h is 0.5 h, shown as
	 * "30m". When the session rate is under 1, the session total over its elapsed time is used,
	 * with at least 15 s elapsed so a fresh session does not inflate the rate.
	 */
	public static String etaLine() {
		if (maxed) {
			return "MAX";
		}
		long remaining = remainingXpForEta();
		if (remaining < 0) {
			return "";
		}
		if (remaining <= 0) {
			return "0s";
		}
		FishingSession session = FishingTracker.session();
		long now = System.currentTimeMillis();
		double rate = session.xpPerHour(now);
		if (rate < 1 && session.fishingXp() > 0) {
			long elapsed = Math.max(session.sessionElapsedMs(now), 15_000);
			rate = (session.fishingXp() * 3_600_000d) / elapsed;
		}
		if (rate < 1) {
			return "";
		}
		return formatDuration(remaining / rate);
	}

	/**
	 * The stored remaining is distrusted when it is unknown, more than 5% above the level's need,
	 * or zero while the percent is below 99.5. It is then recomputed from the percent, or returned
	 * as is (or -1) when that is impossible.
	 */
	private static long remainingXpForEta() {
		int shown = level > 0 ? level : FishingTracker.displayLevel();
		double need = xpToNextLevel(shown);
		double remaining = remainingXp;

		boolean remainingLooksWrong = remaining < 0
			|| (need > 0 && remaining > need * 1.05)
			|| (remaining == 0 && percent >= 0 && percent < 99.5);
		if (remainingLooksWrong) {
			if (need <= 0 || percent < 0) {
				return remaining >= 0 ? Math.round(remaining) : -1;
			}
			remaining = need * (1 - Math.min(100, percent) / 100);
		}
		return Math.max(0, Math.round(remaining));
	}

	private static double xpToNextLevel(int currentLevel) {
		int next = currentLevel + 1;
		if (next <= 0 || next >= XP_TO_REACH.length) {
			return -1;
		}
		return XP_TO_REACH[next];
	}

	/**
	 * Output is seconds under a minute, minutes under an hour, hours under 48 h, and otherwise
	 * days with a "j" suffix: 50 h gives "2j 2h".
	 */
	private static String formatDuration(double hours) {
		if (hours < 0) {
			return "";
		}
		long sec = Math.max(0, Math.round(hours * 3600));
		if (sec < 60) {
			return sec + "s";
		}
		long m = sec / 60;
		long s = sec % 60;
		if (m < 60) {
			return s == 0 ? m + "m" : m + "m " + s + "s";
		}
		long h = m / 60;
		m %= 60;
		if (h < 48) {
			return m == 0 ? h + "h" : h + "h " + m + "m";
		}
		return (h / 24) + "j " + (h % 24) + "h";
	}

	/**
	 * The text of every part is joined in order. Returning Optional.empty keeps the visit going,
	 * and getString is the fallback on an exception or an empty result.
	 */
	private static String flatten(Component message) {
		StringBuilder sb = new StringBuilder();
		try {
			message.visit((style, text) -> {
				if (text != null) {
					sb.append(text);
				}
				return Optional.empty();
			}, Style.EMPTY);
		} catch (Exception ignored) {
			return message.getString();
		}
		return sb.length() == 0 ? message.getString() : sb.toString();
	}

	private static String normalize(String raw) {
		if (raw == null) {
			return "";
		}
		// Removes the section sign and the character after it.
		String s = COLOR.matcher(raw).replaceAll("");
		s = s.replace('\u00a0', ' ')
			.replace('＋', '+')
			.replace('✚', '+')
			.replace('➕', '+')
			.replace('﹢', '+')
			.replace('⁺', '+');
		// Private-use glyphs become spaces so icons do not join adjacent words. Then everything
		// except digits, letters (including À-ÿ), spaces and +.,/%():- is also turned into a space.
		s = PUA.matcher(s).replaceAll(" ");
		s = s.replaceAll("[^0-9A-Za-zÀ-ÿ+.,/%(): \\-]", " ");
		// Runs of spaces left by the replacements collapse to one, so the patterns can rely on
		// single spaces.
		return s.replaceAll("\\s+", " ").trim();
	}

	/**
	 * Returns -1 on failure, which applyProgress treats as keeping the stored level.
	 */
	private static int parseInt(String raw) {
		try {
			return Integer.parseInt(raw.replace(",", "").replace(" ", "").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns 0 for null, empty or unparsable input; an empty string throws at charAt and is
	 * caught. 0 fails saneGain and every need > 0 check.
	 */
	private static double parseDouble(String raw) {
		if (raw == null) {
			return 0;
		}
		String s = raw.replace(",", "").replace(" ", "").trim();
		try {
			char last = Character.toLowerCase(s.charAt(s.length() - 1));
			if (last == 'k') {
				return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000;
			}
			if (last == 'm') {
				return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000_000;
			}
			if (last == 'b') {
				return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000_000_000;
			}
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
