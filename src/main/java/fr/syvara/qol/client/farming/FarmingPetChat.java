/*
 * Watches incoming game messages and keeps the farming detector's tracked pet in line with them.
 * Each message has its formatting codes stripped, and then a fixed series of checks runs in which
 * the first match wins. Profile switches, island transfers and despawn lines clear the pet, and
 * summon and autopet lines set it to the captured name. Because the clearing checks come first, a
 * line matching both kinds is treated as a clear.
 */
package fr.syvara.qol.client.farming;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

/**
 * Reads pet summon / autopet / despawn messages from chat to track the active pet.
 * Profile switches and island transfers clear the tracked pet.
 */
public final class FarmingPetChat {
    /**
     * Removes each section sign plus the single character after it, so the patterns below see bare
     * text.
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    private static final Pattern SUMMON = Pattern.compile("(?i)you summoned your\\s+(.+?)\\s*!");
    private static final Pattern DESPAWN = Pattern.compile("(?i)you despawned your\\s+(.+?)\\s*!");
    /**
     * The optional level and star brackets are skipped, and the lazy group stops at the first "!",
     * so "Autopet equipped your [Lvl 100] Elephant!" captures "Elephant".
     */
    private static final Pattern AUTOPET = Pattern.compile(
            "(?i)autopet equipped your\\s+(?:\\[Lvl\\s*\\d+]\\s*)?(?:\\[\\d+\\s*✦]\\s*)?(.+?)\\s*!");

    private FarmingPetChat() {
    }

    public static void register() {
        // The overlay flag is ignored, so overlay messages are matched the same way as chat lines.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> onMessage(message));
    }

    private static void onMessage(Component message) {
        String plain = COLOR.matcher(message.getString()).replaceAll("").trim();
        if (plain.isEmpty()) {
            return;
        }
        // Root locale keeps lowercasing independent of the user's language settings.
        String lower = plain.toLowerCase(Locale.ROOT);
        if (lower.contains("switching to profile") || lower.contains("transferring you to a new island")) {
            FarmingTracker.detector().clearPetFromChat();
            return;
        }
        if (lower.startsWith("you despawned your")) {
            FarmingTracker.detector().clearPetFromChat();
            return;
        }
        Matcher summon = SUMMON.matcher(plain);
        // find() accepts the phrase anywhere in the line, so leading text before "You summoned"
        // still matches.
        if (summon.find()) {
            FarmingTracker.detector().setPetFromChat(summon.group(1));
            return;
        }
        Matcher auto = AUTOPET.matcher(plain);
        if (auto.find()) {
            String name = auto.group(1);
            // Drops a trailing "view rule" from the captured name when the name ends with it.
            name = name.replaceAll("(?i)\\s*view rule\\s*$", "").trim();
            FarmingTracker.detector().setPetFromChat(name);
        }
    }
}
