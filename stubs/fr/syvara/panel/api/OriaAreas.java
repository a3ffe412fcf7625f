// Stand-in for oria-panel's API (the mod cannot be had here): where the player is, read from the scoreboard sidebar.
package fr.syvara.panel.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

public final class OriaAreas {
    private static final Pattern COLOR = Pattern.compile("§.");
    private static final Pattern PLOT = Pattern.compile("Plot\\s*-\\s*\\d+");

    private OriaAreas() {}

    public static boolean isSkyBlock(Minecraft mc) {
        Objective sidebar = sidebar(mc);
        return sidebar != null
                && strip(sidebar.getDisplayName().getString()).toUpperCase(Locale.ROOT).contains("SKYBLOCK");
    }

    public static boolean isGarden() {
        Minecraft mc = Minecraft.getInstance();
        if (!isSkyBlock(mc)) return false;
        for (String line : sidebarRawLines(mc)) {
            String plain = strip(line);
            if (plain.contains("The Garden") || PLOT.matcher(plain).find()) return true;
        }
        return false;
    }

    public static boolean isTheMist() {
        Minecraft mc = Minecraft.getInstance();
        if (!isSkyBlock(mc)) return false;
        for (String line : sidebarRawLines(mc)) {
            if (strip(line).contains("The Mist")) return true;
        }
        return false;
    }

    /** The sidebar lines as sent (colour codes kept), top line first; empty without a world or sidebar. */
    public static List<String> sidebarRawLines(Minecraft mc) {
        List<String> lines = new ArrayList<>();
        Objective sidebar = sidebar(mc);
        if (sidebar == null) return lines;
        for (PlayerScoreEntry entry : mc.level.getScoreboard().listPlayerScores(sidebar)) lines.add(entry.owner());
        return lines;
    }

    private static Objective sidebar(Minecraft mc) {
        if (mc == null || mc.level == null) return null;
        Scoreboard scoreboard = mc.level.getScoreboard();
        return scoreboard == null ? null : scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
    }

    private static String strip(String s) {
        return s == null ? "" : COLOR.matcher(s).replaceAll("");
    }
}
