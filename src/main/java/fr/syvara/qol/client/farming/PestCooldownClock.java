/*
 * Keeps a pest cooldown countdown from text snapshots. ingest turns each reading into either a
 * sticky READY or MAX PESTS word, or an absolute end time. display renders what remains against
 * the wall clock. Both methods share static state, so the latest accepted reading decides what
 * display shows. A new time replaces the current end only when the two differ enough, which stops
 * the countdown from jittering on every refresh.
 */
package fr.syvara.qol.client.farming;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rolling pest cooldown display fed by tab list cooldown snapshots.
 */
public final class PestCooldownClock {
    /**
     * Accepts "3m 20s", "3m" or "20s". An empty string also matches, but parseDuration rejects it
     * because both groups are null.
     */
    private static final Pattern DURATION = Pattern.compile(
        "^(?:(\\d+)\\s*m)?\\s*(?:(\\d+)\\s*s)?$", Pattern.CASE_INSENSITIVE);

    private static long endAtMs;
    private static String stickySpecial = "";

    private PestCooldownClock() {}

    public static void ingest(String raw) {
        if (raw == null || raw.isBlank()) return;
        String t = raw.trim();
        String upper = t.toUpperCase(Locale.ROOT);
        // READY is checked before MAX, so text containing both shows READY.
        if (upper.contains("READY")) {
            stickySpecial = "READY";
            endAtMs = 0L;
            return;
        }
        if (upper.contains("MAX")) {
            stickySpecial = "MAX PESTS";
            endAtMs = 0L;
            return;
        }

        ParsedDuration parsed = parseDuration(t);
        if (parsed == null) return;

        stickySpecial = "";
        long now = System.currentTimeMillis();
        // Minutes-only durations get up to 60s of extra slack.
        long proposedEnd = now + parsed.remainMs + (parsed.hasSeconds ? 0L : 60_000L);
        if (shouldSetCooldown(proposedEnd, parsed.hasSeconds)) {
            endAtMs = proposedEnd;
        }
    }

    public static String display() {
        if (!stickySpecial.isEmpty()) return stickySpecial;
        if (endAtMs <= 0L) return "";
        long left = endAtMs - System.currentTimeMillis();
        if (left <= 0L) return "READY";
        return formatMs(left);
    }

    private static boolean shouldSetCooldown(long tabEnd, boolean hasSeconds) {
        if (endAtMs <= 0L) return true;
        // A later reading wins only if it is more than 6s later. An earlier one wins only if it is
        // more than 60s earlier for minutes-only text, or more than 1s earlier when seconds are
        // given. For example, with the end at now+200s, "3m 15s" ends at now+195s, which is 5s
        // earlier, so it replaces the end.
        if (tabEnd > endAtMs + 6_000L) return true;
        if (!hasSeconds && tabEnd + 60_000L < endAtMs) return true;
        if (hasSeconds && tabEnd + 1_000L < endAtMs) return true;
        return false;
    }

    private static ParsedDuration parseDuration(String raw) {
        String cleaned = raw.replace(",", "").replaceAll("(?i)cooldown:\\s*", "").trim();
        Matcher m = DURATION.matcher(cleaned);
        if (!m.matches()) return null;
        boolean hasMin = m.group(1) != null;
        boolean hasSec = m.group(2) != null;
        if (!hasMin && !hasSec) return null;
        long min = hasMin ? Long.parseLong(m.group(1)) : 0L;
        long sec = hasSec ? Long.parseLong(m.group(2)) : 0L;
        return new ParsedDuration((min * 60L + sec) * 1000L, hasSec);
    }

    private static String formatMs(long ms) {
        // Rounds up to whole seconds, so 1500 ms shows "2s" and 61000 ms shows "1m 1s".
        long sec = Math.max(0L, (ms + 999L) / 1000L);
        long m = sec / 60L;
        long s = sec % 60L;
        if (m > 0L) return m + "m " + s + "s";
        return s + "s";
    }

    private record ParsedDuration(long remainMs, boolean hasSeconds) {}
}
