/*
 * Watches incoming game chat for pest messages, strips colour codes, and reports spawns and
 * cleaned plots to the shared detector. Patterns are tried in a fixed order, and the first match
 * handles the message and ends processing. Overlay messages are ignored.
 */
package fr.syvara.qol.client.farming;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

/** Messages Hypixel — pests. */
public final class FarmingPestChat {

    /**
     * Removes each section sign together with the character that follows it.
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    /**
     * Group 1 is the count and group 2 is the plot name. ".?" allows one arbitrary character
     * between the count and "Pest".
     */
    private static final Pattern MULTI = Pattern.compile(
            "(?i)^\\w+!\\s*(\\d+)\\s*.?\\s*Pests?\\s+have\\s+spawned\\s+in\\s+Plot\\s*-\\s*(.+)!");
    private static final Pattern MULTI_BARN = Pattern.compile(
            "(?i)^\\w+!\\s*(\\d+)\\s*.?\\s*Pests?\\s+have\\s+spawned\\s+in\\s+(The Barn)!");
    private static final Pattern ONE = Pattern.compile(
            "(?i)^\\w+!\\s*A\\s*.?\\s*Pest\\s+has\\s+appeared\\s+in\\s+Plot\\s*-\\s*(.+)!");
    private static final Pattern ONE_BARN = Pattern.compile(
            "(?i)^\\w+!\\s*A\\s*.?\\s*Pest\\s+has\\s+appeared\\s+in\\s+(The Barn)!");
    /**
     * Offline spawns carry no count, so each listed plot is reported with -1.
     */
    private static final Pattern OFFLINE = Pattern.compile(
            "(?i)^\\w+!\\s*While you were offline,\\s*.?\\s*Pests?\\s+spawned\\s+in\\s+Plots\\s+(.+)!");
    private static final Pattern CLEAN = Pattern.compile(
            "(?i)Plot\\s*-\\s*(.+)\\s+is now clean!");

    private FarmingPestChat() {
    }

    public static void register() {
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!overlay) {
                onMessage(message);
            }
        });
    }

    private static void onMessage(Component message) {
        String plain = COLOR.matcher(message.getString()).replaceAll("").trim();
        if (plain.isEmpty()) return;

        FarmingDetector det = FarmingTracker.detector();

        Matcher multi = MULTI.matcher(plain);
        if (multi.find()) {
            det.notePestSpawn(multi.group(2).trim(), parseInt(multi.group(1)));
            return;
        }

        Matcher multiBarn = MULTI_BARN.matcher(plain);
        if (multiBarn.find()) {
            det.notePestSpawn("Barn", parseInt(multiBarn.group(1)));
            return;
        }

        Matcher one = ONE.matcher(plain);
        if (one.find()) {
            det.notePestSpawn(one.group(1).trim(), 1);
            return;
        }

        Matcher oneBarn = ONE_BARN.matcher(plain);
        if (oneBarn.find()) {
            det.notePestSpawn("Barn", 1);
            return;
        }

        Matcher offline = OFFLINE.matcher(plain);
        if (offline.find()) {
            // Splits on commas, ampersands or the whole word "and", so "1, 3 and 5" gives the
            // plots "1", "3" and "5". Pieces that are empty after trimming are skipped.
            for (String part : offline.group(1).split("[,&]|\\band\\b")) {
                String p = part.trim();
                if (!p.isEmpty()) {
                    det.notePestSpawn(p, -1);
                }
            }
            return;
        }

        Matcher clean = CLEAN.matcher(plain);
        if (clean.find()) {
            det.clearPlot(clean.group(1).trim());
        }
    }

    /**
     * Thousands commas are stripped first. Any parse failure, including a digit run too large for
     * an int, falls back to a count of 1.
     */
    private static int parseInt(String raw) {
        try {
            return Integer.parseInt(raw.replace(",", "").trim());
        } catch (Exception e) {
            return 1;
        }
    }
}
