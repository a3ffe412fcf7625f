/*
 * Reads Magic Find and the Ghost bestiary count from tab and sidebar lines. Each call to refresh
 * turns the change in the count into a number of new kills. The last values are kept per instance,
 * so refresh should be called on the same detector each time.
 */
package fr.syvara.qol.client.ghost;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.mixin.PlayerTabOverlayAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Lit le Magic Find et le compteur de bestiaire Ghost depuis la tab et la sidebar.
 */
public final class GhostDetector
{
    private static final Pattern COLOR = Pattern.compile("(?i)[\u00a7\\u00a7].");
    /**
     * The "\\D?" allows one non-digit symbol between the colon and the number.
     */
    private static final Pattern MAGIC_FIND = Pattern.compile(
        "Magic Find:\\s*\\D?\\s*([\\d,.]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches "Ghost 5: 123/250" or a Roman-numeral tier; group 1 is the current count.
     */
    private static final Pattern BESTIARY = Pattern.compile(
        "Ghost\\s+(?:\\d+|[XVI]+):\\s*([\\d,.]+)/(?:[\\d,.]+)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a tier whose progress reads MAX instead of a count.
     */
    private static final Pattern BESTIARY_MAX = Pattern.compile(
        "Ghost\\s+(?:\\d+|[XVI]+):\\s*MAX", Pattern.CASE_INSENSITIVE);

    /**
     * A value of -1 means not read yet.
     */
    private int magicFind = -1;
    private long bestiaryKills = -1L;
    /**
     * The count from the previous successful read, used as the baseline for the next delta.
     */
    private long lastBestiaryKills = -1L;

    public int magicFind()
    {
        return magicFind;
    }

    /** Rafraîchit MF + compteur bestiaire depuis la tab et la sidebar ; renvoie les kills gagnés. */
    public long refresh(Minecraft mc)
    {
        List<String> lines = collectTabLines(mc);
        // Tab lines come before sidebar lines, and the last matching line wins for each value.
        lines.addAll(OriaAreas.sidebarRawLines(mc));
        int mf = -1;
        long ghostKills = -1L;
        for (String raw : lines)
        {
            String plain = COLOR.matcher(raw).replaceAll("").trim();
            if (plain.isEmpty())
                continue;
            Matcher m = MAGIC_FIND.matcher(plain);
            if (m.find())
                mf = parseInt(m.group(1));
            Matcher bMax = BESTIARY_MAX.matcher(plain);
            // MAX is checked before the count pattern, and continue skips the count pattern for
            // that line.
            if (bMax.find())
            {
                // MAX : valeur fixe.
                ghostKills = 100_000L;
                continue;
            }
            Matcher b = BESTIARY.matcher(plain);
            if (b.find())
                ghostKills = parseLong(b.group(1));
        }
        // When no line matches, the previous Magic Find value stays.
        if (mf >= 0)
            magicFind = mf;
        long delta = 0L;
        // The first read only sets the baseline and returns 0. After that, a rise of 50 or less
        // counts in full: 120 to 123 gives 3, while 120 to 200 gives 0. Any drop counts as 1.
        if (ghostKills >= 0L)
        {
            if (lastBestiaryKills >= 0L)
            {
                if (ghostKills >= lastBestiaryKills)
                {
                    delta = ghostKills - lastBestiaryKills;
                    // Saut énorme ignoré.
                    if (delta > 50L)
                        delta = 0L;
                }
                else
                    delta = 1L;
            }
            lastBestiaryKills = ghostKills;
            bestiaryKills = ghostKills;
        }
        return delta;
    }

    public boolean hasBestiary()
    {
        // True once any refresh has read a count.
        return lastBestiaryKills >= 0L;
    }

    private static List<String> collectTabLines(Minecraft mc)
    {
        List<String> out = new ArrayList<>();
        // Unlike the fishing version, this also needs a player. Any exception keeps the lines
        // collected so far.
        if (mc == null || mc.player == null || mc.getConnection() == null)
            return out;
        try
        {
            PlayerTabOverlay tab = McCompat.tabList();
            if (tab instanceof PlayerTabOverlayAccessor acc)
            {
                Component header = acc.oriaQol$header();
                Component footer = acc.oriaQol$footer();
                if (header != null)
                    splitLines(header.getString(), out);
                if (footer != null)
                    splitLines(footer.getString(), out);
            }
            Collection<PlayerInfo> infos = mc.getConnection().getListedOnlinePlayers();
            for (PlayerInfo info : infos)
                if (info.getTabListDisplayName() != null)
                    out.add(info.getTabListDisplayName().getString());
        }
        catch (Exception ignored)
        {
        }
        return out;
    }

    private static void splitLines(String text, List<String> out)
    {
        if (text == null || text.isEmpty())
            return;
        for (String line : text.split("\\R"))
            if (!line.isBlank())
                out.add(line);
    }

    private static int parseInt(String raw)
    {
        try
        {
            return Integer.parseInt(raw.replace(",", "").trim());
        }
        catch (Exception ignored)
        {
            // Returns -1 so that a failed parse leaves the stored value unchanged.
            return -1;
        }
    }

    private static long parseLong(String raw)
    {
        try
        {
            return Long.parseLong(raw.replace(",", "").trim());
        }
        catch (Exception ignored)
        {
            // Returns -1 so that a failed count is ignored by refresh.
            return -1L;
        }
    }
}
