/*
 * Counts rare-drop chat messages per drop name and can hide them from chat. The chat hook strips
 * color codes, then checks the line against the drop pattern and a whitelist of names. A matching
 * line is counted when farming is enabled and suppressed when the hide option is set. The counts
 * live in one insertion-ordered map; reset clears it and the HUD methods read it sorted by count.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

/**
 * Hypixel SkyBlock garden rare-drop chat lines (e.g. "RARE CROP! Cropie (Automatically Farmed...)").
 * Hide optional; counts shown on the farming HUD.
 */
public final class RareCropTracker {
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    /**
     * Group 1 is lazy, so in "RARE CROP! Cropie (Automatically Farmed)" it stops before the space
     * and parenthesis and captures "Cropie". The ^ anchor requires the color-stripped line to
     * start with the phrase.
     */
    private static final Pattern DROP = Pattern.compile(
        "^(?:VERY )?RARE CROP!\\s+(.+?)(?:\\s+\\(.*)?$", Pattern.CASE_INSENSITIVE);
    private static final int HUD_MAX = 6;
    /**
     * Keys keep the casing seen in chat, so differently cased spellings of one drop count
     * separately.
     */
    private static final Map<String, Integer> DROPS = new LinkedHashMap<>();

    private RareCropTracker() {}

    public static void register() {
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            if (overlay) return true;
            QoLConfig config = OriaQoLClient.getConfig();
            String text = plain(message);
            boolean match = isRareCropMessage(text);
            if (match && config.farmingEnabled) {
                ingest(text);
            }
            // Returning false cancels the message. Hiding depends only on the match and the hide
            // option, so matching lines are hidden even while farming is disabled and nothing is
            // counted.
            return !(match && config.farmingRareCropHideChat);
        });
    }

    public static void reset() {
        DROPS.clear();
    }

    public static boolean hasDrops() {
        return !DROPS.isEmpty();
    }

    public static List<Map.Entry<String, Integer>> sortedDrops() {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(DROPS.entrySet());
        // Highest count comes first. The sort is stable, so ties keep the order in which drops
        // were first seen.
        sorted.sort(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue).reversed());
        return sorted;
    }

    public static String hudLine() {
        // Shows at most six entries, for example "5 Cropie · 2 Squash", or a dash when there are
        // no drops.
        if (DROPS.isEmpty()) return "—";
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(DROPS.entrySet());
        sorted.sort(Comparator.<Map.Entry<String, Integer>>comparingInt(Map.Entry::getValue).reversed());
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, Integer> e : sorted) {
            if (n >= HUD_MAX) break;
            if (n > 0) sb.append(" · ");
            sb.append(e.getValue()).append(' ').append(e.getKey());
            n++;
        }
        return sb.toString();
    }

    private static void ingest(String plain) {
        if (plain == null || plain.isEmpty()) return;
        Matcher m = DROP.matcher(plain);
        if (!m.find()) return;
        String name = cleanName(m.group(1));
        if (name.isEmpty() || !isKnownDrop(name)) return;
        DROPS.merge(name, 1, Integer::sum);
    }

    /** True when this line is a Hypixel rare-crop text message (regardless of config). */
    static boolean isRareCropMessage(String plain) {
        if (plain == null || plain.isEmpty()) return false;
        Matcher m = DROP.matcher(plain);
        if (!m.find()) return false;
        return isKnownDrop(cleanName(m.group(1)));
    }

    private static String cleanName(String raw) {
        if (raw == null) return "";
        String s = raw.trim();
        // Trims suffixes the pattern keeps when no space comes before the parenthesis, so
        // "Cropie(+2)" becomes "Cropie". A match at index 0 is left alone.
        int plus = s.indexOf("(+");
        if (plus > 0) s = s.substring(0, plus).trim();
        int auto = s.toLowerCase(Locale.ROOT).indexOf("(automatically");
        if (auto > 0) s = s.substring(0, auto).trim();
        return s;
    }

    private static boolean isKnownDrop(String name) {
        // The comparison is exact apart from case, so an unlisted or misspelled name is neither
        // counted nor hidden.
        String n = name.toLowerCase(Locale.ROOT);
        return n.equals("cropie") || n.equals("squash") || n.equals("fermento")
            || n.equals("helianthus") || n.equals("seasoning") || n.equals("rarefinder chip")
            || n.equals("burrowing spores") || n.equals("warty") || n.equals("cornucopia")
            || n.equals("carrot zest") || n.equals("deepfries") || n.equals("aggourdian")
            || n.equals("cane knot") || n.equals("melon juice") || n.equals("cactus flower")
            || n.equals("designer coffee beans") || n.equals("feastfungus") || n.equals("botroot")
            || n.equals("salted sunflower seeds") || n.equals("crystalized moonlight")
            || n.equals("floral gelatin") || n.equals("compost") || n.equals("plant matter")
            || n.equals("dung") || n.equals("honey jar") || n.equals("tasty cheese")
            || n.equals("jelly");
    }

    private static String plain(Component message) {
        if (message == null) return "";
        // Flattens the component to text and removes each section sign together with the character
        // after it.
        return COLOR.matcher(message.getString()).replaceAll("").trim();
    }
}
