/*
 * Keeps one shared fishing session and decides when it opens, counts catches and closes. Each call
 * to tick reads tab and sidebar lines to refresh the fishing level and pet name. It starts the
 * session when a rod or hook is present, either in SkyBlock or within 30 s of fishing xp, and
 * counts a catch when a hook disappears after at least 1400 ms. Outside callers add xp and catches
 * through onFishingXp, onInferredXp and onCatchSignal. HUD clicks come in from tick and from
 * handleOverlayClick, and both paths go through applyHudClick to close or reset the session.
 */
package fr.syvara.qol.client.fishing;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;
import fr.syvara.qol.client.ghost.GhostHud;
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
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

/**
 * Session de pêche : l'HUD s'ouvre dès que le joueur tient une canne ou a un
 * hameçon lancé, reste affiché après retrait, et ne se ferme que via la croix.
 * Une prise est comptée quand un hameçon disparaît après être resté assez longtemps.
 */
public final class FishingTracker
{
    /**
     * The single session that every method reads and changes; closeAll hides and clears it,
     * resetAll clears the counters but keeps it shown.
     */
    private static final FishingSession SESSION = new FishingSession();
    /**
     * Removes formatting codes: a section sign plus the one character after it, in any case.
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    /**
     * Matches a pet tab line such as "[Lvl 100] Flying Fish ✦", where group 2 is "Flying Fish";
     * the level may contain commas, and an optional bracketed star block may precede the name.
     */
    private static final Pattern PET_TAB = Pattern.compile(
        "^\\s*\\[Lvl\\s*([\\d,]+)]\\s*(?:\\[\\d+\\s*✦]\\s*)?([\\w -]+?)(?:\\s*✦)?\\s*$",
        Pattern.CASE_INSENSITIVE);
    /**
     * Matches a sidebar line "Pet: name" or "Familier: name"; group 1 is the name.
     */
    private static final Pattern SIDEBAR_PET = Pattern.compile(
        "^\\s*(?:Pet|Familier)\\s*:\\s*(.+?)\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * While true, shouldRenderHud shows the HUD even with no session, and handleOverlayClick
     * passes clicks through.
     */
    private static boolean editMode;
    /**
     * Hook presence seen on the previous tick, used to detect when a hook appears or disappears.
     */
    private static boolean hadBobber;
    /**
     * Time the current hook appeared; it is only meaningful while hadBobber is true.
     */
    private static long bobberSinceMs;

    private FishingTracker()
    {
    }

    public static FishingSession session()
    {
        return SESSION;
    }

    public static boolean isEditMode()
    {
        return editMode;
    }

    public static void setEditMode(boolean on)
    {
        editMode = on;
    }

    /** Ferme l'HUD et efface la session. */
    public static void closeAll()
    {
        SESSION.reset();
        // Clearing the hook state means a hook still out after closing starts a fresh timer on the
        // next tick instead of counting as a catch.
        hadBobber = false;
        bobberSinceMs = 0L;
    }

    /** Remet les compteurs a zéro mais garde l'HUD ouvert. */
    public static void resetAll()
    {
        SESSION.resetKeepOpen(System.currentTimeMillis());
    }

    public static boolean isHudOpen()
    {
        return SESSION.hudVisible();
    }

    /**
     * Vrai PENDANT une pêche live en zone SkyBlock : canne tenue, hameçon lancé
     * ou xp de pêche récente.
     */
    public static boolean isFishingNow(Minecraft mc)
    {
        if (mc == null || mc.player == null || mc.level == null)
            return false;
        if (!OriaAreas.isSkyBlock(mc))
            return false;
        // Fishing xp from the last 8 s keeps this true briefly after the rod is put away.
        return holdingRod(mc) || hasBobber(mc)
            || FishingSkillTracker.recentXp(System.currentTimeMillis(), 8_000L);
    }

    /**
     * Uses the live level when known; otherwise the higher of the two saved levels. For example,
     * live 0, QoL 23 and panel 25 gives 25.
     */
    public static int displayLevel()
    {
        int live = FishingSkillTracker.level();
        if (live > 0)
            return live;
        int qol = OriaQoLClient.getConfig().lastFishingLevel;
        int panel = OriaPanelClient.CONFIG != null ? OriaPanelClient.CONFIG.lastFishingLevel : 0;
        return Math.max(qol, panel);
    }

    public static boolean isTrackingCatches()
    {
        QoLConfig config = OriaQoLClient.getConfig();
        if (!config.fishingEnabled)
            return false;
        // Catches are tracked while the HUD is open, even when the player is no longer fishing.
        return SESSION.hudVisible() || isFishingNow(Minecraft.getInstance());
    }

    public static void onFishingXp(double gained)
    {
        QoLConfig config = OriaQoLClient.getConfig();
        // Zero or negative gains are ignored, so they never count as a catch.
        if (!config.fishingEnabled || gained <= 0)
            return;
        SESSION.onCatch(System.currentTimeMillis(), gained);
    }

    /** Ajoute de l'xp à la session sans compter de prise. */
    public static void onInferredXp(double gained)
    {
        QoLConfig config = OriaQoLClient.getConfig();
        if (!config.fishingEnabled || gained <= 0)
            return;
        SESSION.addXp(System.currentTimeMillis(), gained);
    }

    /**
     * Unlike onFishingXp, this counts a catch whatever the sign of xp.
     */
    public static void onCatchSignal(double xp)
    {
        if (!OriaQoLClient.getConfig().fishingEnabled)
            return;
        SESSION.onCatch(System.currentTimeMillis(), xp);
    }

    public static void tick(Minecraft mc, QoLConfig config)
    {
        if (!config.fishingEnabled)
        {
            // A disabled feature clears the session on every tick, so re-enabling it starts
            // hidden.
            closeAll();
            return;
        }
        if (mc.player == null || mc.level == null)
        {
            // Hors monde : on continue de scanner les clics sur l'HUD.
            handleHudClicks(mc);
            return;
        }
        long now = System.currentTimeMillis();
        // Tab lines are read first so that the level check below sees this tick's value.
        ingestTabs(mc);
        int live = FishingSkillTracker.level();
        // The config is written only when the level changes, not on every tick.
        if (live > 0 && config.lastFishingLevel != live)
        {
            config.lastFishingLevel = live;
            config.save();
        }

        boolean bobber = hasBobber(mc);
        // Outside SkyBlock, a rod or hook still opens the session if fishing xp came in during the
        // last 30 s.
        if ((holdingRod(mc) || bobber)
            && (OriaAreas.isSkyBlock(mc) || FishingSkillTracker.recentXp(now, 30_000L)))
            SESSION.ensureStarted(now);

        // Un hameçon qui disparaît après au moins 1400 ms compte comme une prise.
        if (bobber && !hadBobber)
            bobberSinceMs = now;
        else if (!bobber && hadBobber)
        {
            // A catch is only counted while the HUD is visible.
            if (now - bobberSinceMs >= 1_400L && SESSION.hudVisible())
                SESSION.onCatch(now, 0.0D);
        }
        // Must run after the edge checks above, which compare against the previous tick's value.
        hadBobber = bobber;

        SESSION.tick(now);
        handleHudClicks(mc);
    }

    public static boolean shouldRenderHud(QoLConfig config)
    {
        if (!config.fishingEnabled)
            return false;
        if (editMode)
            return true;
        return SESSION.hudVisible();
    }

    /**
     * Sends each tab line, then each sidebar entry owner name, to ingestLine after stripping
     * codes.
     */
    private static void ingestTabs(Minecraft mc)
    {
        if (mc.player == null || mc.level == null)
            return;
        for (String raw : collectTabLines(mc))
            ingestLine(plain(raw));
        Scoreboard board = mc.level.getScoreboard();
        Objective sidebar = board.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null)
            return;
        Collection<PlayerScoreEntry> scores = board.listPlayerScores(sidebar);
        for (PlayerScoreEntry entry : scores)
            ingestLine(plain(entry.owner()));
    }

    /**
     * Collects non-blank header and footer lines, split on any line break, then each listed
     * player's custom tab name. An exception keeps whatever lines were gathered before it.
     */
    private static List<String> collectTabLines(Minecraft mc)
    {
        List<String> out = new ArrayList<>();
        if (mc.getConnection() == null)
            return out;
        try
        {
            PlayerTabOverlay tab = McCompat.tabList();
            if (tab instanceof PlayerTabOverlayAccessor acc)
            {
                Component header = acc.oriaQol$header();
                Component footer = acc.oriaQol$footer();
                if (header != null)
                    for (String line : header.getString().split("\\R"))
                        if (!line.isBlank())
                            out.add(line);
                if (footer != null)
                    for (String line : footer.getString().split("\\R"))
                        if (!line.isBlank())
                            out.add(line);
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

    private static void ingestLine(String plain)
    {
        if (plain == null || plain.isBlank())
            return;
        // Every line goes to the level tracker first, and the panel config is updated only when a
        // positive level changes.
        FishingSkillTracker.ingestTabLine(plain);
        int live = FishingSkillTracker.level();
        if (live > 0 && OriaPanelClient.CONFIG != null && OriaPanelClient.CONFIG.lastFishingLevel != live)
        {
            OriaPanelClient.CONFIG.lastFishingLevel = live;
            OriaPanelClient.CONFIG.save();
        }
        Matcher m = PET_TAB.matcher(plain);
        if (m.find())
        {
            SESSION.setPetName(m.group(2).trim());
            // The tab pattern wins, so the same line is never also read as a sidebar pet.
            return;
        }
        Matcher q = SIDEBAR_PET.matcher(plain);
        if (q.find())
            SESSION.setPetName(q.group(1).trim());
    }

    private static String plain(String s)
    {
        if (s == null)
            return "";
        // A null input gives an empty string; non-breaking spaces become plain spaces before the
        // trim.
        return COLOR.matcher(s).replaceAll("").replace('\u00a0', ' ').trim();
    }

    private static boolean holdingRod(Minecraft mc)
    {
        if (mc.player == null)
            return false;
        return isRod(mc.player.getMainHandItem()) || isRod(mc.player.getOffhandItem());
    }

    private static boolean isRod(ItemStack stack)
    {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof FishingRodItem;
    }

    private static boolean hasBobber(Minecraft mc)
    {
        return mc.player != null && mc.player.fishing instanceof FishingHook;
    }

    private static void handleHudClicks(Minecraft mc)
    {
        if (mc == null || McCompat.screen() != null || !SESSION.hudVisible())
            return;
        // Converts window pixels to GUI-scaled units: with a 1920 px screen scaled to 480, an xpos
        // of 960 becomes 240. Math.max(1, …) avoids dividing by zero on a zero-size window.
        double mx = mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth()
            / Math.max(1, mc.getWindow().getScreenWidth());
        double my = mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight()
            / Math.max(1, mc.getWindow().getScreenHeight());
        // The click is only consumed from GhostHud when the pointer is over a button, so other
        // clicks are left alone.
        if (!hit(FishingHud.closeButtonBounds(), mx, my) && !hit(FishingHud.resetButtonBounds(), mx, my))
            return;
        if (!GhostHud.consumeClick())
            return;
        applyHudClick(mx, my);
    }

    /**
     * Returns true when the click is used: on close, on reset, or anywhere else on the card.
     * Returns false in edit mode or when the HUD is hidden.
     */
    public static boolean handleOverlayClick(double mx, double my)
    {
        if (!SESSION.hudVisible() || isEditMode())
            return false;
        if (applyHudClick(mx, my))
            return true;
        // Clic sur la carte hors boutons : consommé aussi.
        return FishingHud.hitCard(mx, my);
    }

    private static boolean applyHudClick(double mx, double my)
    {
        // Close is tested before reset, so close wins if the bounds overlap.
        if (hit(FishingHud.closeButtonBounds(), mx, my))
        {
            closeAll();
            return true;
        }
        if (hit(FishingHud.resetButtonBounds(), mx, my))
        {
            resetAll();
            return true;
        }
        return false;
    }

    private static boolean hit(float[] btn, double mx, double my)
    {
        // Bounds are {x, y, width, height} and edges count as hits: {10, 20, 8, 8} contains (18,
        // 28). Null bounds never hit.
        return btn != null && mx >= btn[0] && mx <= btn[0] + btn[2] && my >= btn[1] && my <= btn[1] + btn[3];
    }
}
