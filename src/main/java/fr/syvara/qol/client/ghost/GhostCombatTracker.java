/*
 * Reads combat xp gains from the action bar and passes plausible single gains to GhostTracker.
 */
package fr.syvara.qol.client.ghost;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/** Lecture barre XP Combat (+X Combat (pct%) ou (cur/max)). */
public final class GhostCombatTracker
{
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    /**
     * Matches "+123 Combat (45.6%)"; group 1 is the gain.
     */
    private static final Pattern COMBAT_PCT = Pattern.compile(
        "\\+([\\d.,]+)\\s+Combat\\s+\\(([\\d.,]+)%\\)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches "+123 Combat (1,234/5k)"; only group 1, the gain, is used.
     */
    private static final Pattern COMBAT_FRAC = Pattern.compile(
        "\\+([\\d.,]+)\\s+Combat\\s+\\(([\\d.,]+)/([\\d,.]+[kmb]?)\\)", Pattern.CASE_INSENSITIVE);

    private GhostCombatTracker()
    {
    }

    public static void register()
    {
    }

    public static void onActionBar(Component message)
    {
        if (!GhostTracker.shouldTrackCombatXp())
            return;
        String plain = COLOR.matcher(message.getString()).replaceAll("").trim();
        Matcher pct = COMBAT_PCT.matcher(plain);
        // The percentage form is tried first; either way only the gain is parsed.
        if (pct.find())
        {
            handleGain(parseDouble(pct.group(1)));
            return;
        }
        Matcher frac = COMBAT_FRAC.matcher(plain);
        if (frac.find())
            handleGain(parseDouble(frac.group(1)));
    }

    private static void handleGain(double gained)
    {
        // Only gains from 40 to 10000 inclusive are passed on; anything else is dropped as not
        // coming from one kill.
        if (gained < 40.0D || gained > 10_000.0D)
            return;
        GhostTracker.onCombatXpGain(gained);
    }

    /**
     * Removes commas, lowercases, and scales a k or m suffix, so "1.5k" gives 1500. Empty or
     * unparsable text gives 0, which handleGain then drops.
     */
    private static double parseDouble(String raw)
    {
        if (raw == null)
            return 0.0D;
        String s = raw.replace(",", "").trim().toLowerCase(Locale.ROOT);
        try
        {
            char last = s.charAt(s.length() - 1);
            if (last == 'k')
                return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000.0D;
            if (last == 'm')
                return Double.parseDouble(s.substring(0, s.length() - 1)) * 1_000_000.0D;
            return Double.parseDouble(s);
        }
        catch (Exception ignored)
        {
            return 0.0D;
        }
    }
}
