/*
 * Draws the QoL-Fishing card through GhostHud. Two hooks share one routine: the in-game pass runs
 * when no screen is open, and the over-screen pass runs while a screen is open, so the card is
 * painted at most once per frame. paintLive checks, in order, the panel, hidden HUD, config and
 * edit mode, then builds rows from the tracked session, clamps the card into the GUI and paints
 * it. The last card and button rects are kept in static fields for click handling; every exit that
 * skips drawing clears them.
 */
package fr.syvara.qol.client.fishing;

import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;
import fr.syvara.qol.client.ghost.GhostHud;
import fr.syvara.qol.client.ghost.GhostHud.Line;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * HUD « QoL-Fishing » (prises/h, XP pêche, niveau, pet) — même layout que QoL-Ghost, dessiné par GhostHud.
 */
public final class FishingHud {

    /**
     * GUI-space rects from the last live paint, or null once a paint was skipped or was only a
     * preview.
     */
    private static float[] lastResetBtn;
    private static float[] lastCloseBtn;
    /** Dernier rectangle du HUD principal (x, y, w, h) en coords GUI. */
    private static float[] lastCard;

    private FishingHud() {}

    public static float[] resetButtonBounds() {
        return lastResetBtn;
    }

    public static float[] closeButtonBounds() {
        return lastCloseBtn;
    }

    /**
     * Tests the point against the card rect from the last live paint.
     */
    public static boolean hitCard(double mx, double my) {
        return GhostHud.hitRect(lastCard, mx, my);
    }

    /** Hook HUD in-game. */
    public static void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // In-game pass; it draws only when no screen is open.
        paintLive(graphics, false);
    }

    /** HUD au-dessus des ecrans Minecraft, jamais par-dessus notre panel. */
    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        // Over-screen pass; it draws only while a screen is open.
        paintLive(graphics, true);
    }

    private static void paintLive(GuiGraphicsExtractor graphics, boolean overScreen) {
        QoLConfig config = OriaQoLClient.getConfig();
        Minecraft mc = Minecraft.getInstance();

        // Exits that stop drawing clear the stored rects so clicks don't land on stale bounds.
        if (OriaPanelHost.isOpen()) {
            clearButtons();
            return;
        }
        if (McCompat.hudHidden() && !FishingTracker.isEditMode()) {
            clearButtons();
            return;
        }
        if (!FishingTracker.shouldRenderHud(config) && !FishingTracker.isEditMode()) {
            clearButtons();
            return;
        }
        // While editing, FishingHudEditScreen draws the preview itself.
        if (McCompat.screen() instanceof FishingHudEditScreen || FishingTracker.isEditMode()) {
            clearButtons();
            return;
        }
        // Chaque passe ne dessine que dans son contexte (ecran ouvert ou non).
        if (overScreen != (McCompat.screen() != null)) {
            return;
        }

        FishingSession session = FishingTracker.session();
        // Rows follow the config toggles and the current session state.
        List<Line> lines = buildLines(config, session);
        if (lines.isEmpty()) {
            clearButtons();
            return;
        }

        Font font = mc.font;
        // measureGui returns the card size as {width, height}.
        int[] size = GhostHud.measureGui(font, lines);
        int boxW = size[0];
        int boxH = size[1];

        int sw = graphics.guiWidth();
        int sh = graphics.guiHeight();
        // Keeps the whole card on screen: with sw 960 and boxW 120, a stored x of 900 becomes 840.
        // Math.max gives x 0 when the card is wider than the screen.
        int x = Mth.clamp(config.fishingHudX, 0, Math.max(0, sw - boxW));
        int y = Mth.clamp(config.fishingHudY, 0, Math.max(0, sh - boxH));
        // Stored after clamping so hit tests match what is drawn.
        lastCard = new float[]{ x, y, boxW, boxH };

        paintCard(graphics, font, x, y, boxW, boxH, lines, session, true);
    }

    /** Apercu pour l'ecran d'edition HUD. */
    public static void paintPreview(GuiGraphicsExtractor graphics, QoLConfig config, float x, float y) {
        FishingSession session = FishingTracker.session();
        // With no rows from the session, the placeholder rows keep the preview's shape.
        List<Line> lines = buildLines(config, session);
        if (lines.isEmpty()) {
            lines = previewLines(config);
        }
        Minecraft mc = Minecraft.getInstance();
        // The font can still be null early in startup, so the preview is skipped then.
        if (mc.font == null) {
            return;
        }
        int[] size = GhostHud.measureGui(mc.font, lines);
        // trackButtons false: paintCard clears the stored rects, so the preview's buttons give no
        // click bounds.
        paintCard(graphics, mc.font, Math.round(x), Math.round(y), size[0], size[1], lines, session, false);
    }

    /** Taille du HUD live selon la config. */
    public static int[] measure(QoLConfig config) {
        // Uses the same fallback as the preview, so the measured size matches what the edit screen
        // draws.
        List<Line> lines = buildLines(config, FishingTracker.session());
        if (lines.isEmpty()) {
            lines = previewLines(config);
        }
        Minecraft mc = Minecraft.getInstance();
        return GhostHud.measureGui(mc.font, lines);
    }

    private static void clearButtons() {
        lastResetBtn = null;
        lastCloseBtn = null;
        lastCard = null;
    }

    /**
     * Placeholder rows in the same order and under the same toggles as buildLines, so the measured
     * size stays the same.
     */
    private static List<Line> previewLines(QoLConfig config) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line("QoL-Fishing", null, true, false));
        if (config.fishingShowCatchesH) {
            lines.add(new Line("Catch/h", "0", false, false));
        }
        if (config.fishingShowCatches) {
            lines.add(new Line("Catch", "0", false, false));
        }
        if (config.fishingShowXpH) {
            lines.add(new Line("XP Fishing/h", "0", false, false));
        }
        if (config.fishingShowXp) {
            lines.add(new Line("XP Fishing", "0", false, false));
        }
        if (config.fishingShowSkill) {
            lines.add(new Line("Skill", "\u2014", false, false));
        }
        if (config.fishingShowSkillEta) {
            lines.add(new Line("Skill ETA", "\u2014", false, false));
        }
        if (config.fishingShowPet) {
            lines.add(new Line("Pet", "\u2014", false, false));
        }
        // Marker row: sessionRow drives rendering and this label is never drawn.
        lines.add(new Line("__SESSION__", null, false, true));
        return lines;
    }

    private static List<Line> buildLines(QoLConfig config, FishingSession session) {
        List<Line> lines = new ArrayList<>();
        // now is read once so every rate row uses the same instant.
        long now = System.currentTimeMillis();
        String title = "QoL-Fishing";
        // The title shows a pause marker while the session is PAUSED.
        if (session.state() == FishingSession.State.PAUSED) {
            title += "  \u00b7 pause";
        }
        lines.add(new Line(title, null, true, false));

        if (config.fishingShowCatchesH) {
            lines.add(new Line("Catch/h", GhostHud.formatRate(session.catchesPerHour(now)), false, false));
        }
        if (config.fishingShowCatches) {
            // Full count with thousands separators, e.g. 12,345.
            lines.add(new Line("Catch", String.format(Locale.US, "%,d", session.catches()), false, false));
        }
        if (config.fishingShowXpH) {
            lines.add(new Line("XP Fishing/h", GhostHud.formatRate(session.xpPerHour(now)), false, false));
        }
        if (config.fishingShowXp) {
            // Total XP goes through formatRate too, so it is shaped like the per-hour rows.
            lines.add(new Line("XP Fishing", GhostHud.formatRate(session.fishingXp()), false, false));
        }
        if (config.fishingShowSkill) {
            lines.add(new Line("Skill", orDash(FishingSkillTracker.levelLine()), false, false));
        }
        if (config.fishingShowSkillEta) {
            lines.add(new Line("Skill ETA", orDash(FishingSkillTracker.etaLine()), false, false));
        }
        if (config.fishingShowPet) {
            lines.add(new Line("Pet", orDash(session.petName()), false, false));
        }

        // The session row always comes last, after the optional rows.
        lines.add(new Line("__SESSION__", null, false, true));
        return lines;
    }

    /** Empty or missing text is shown as a dash. */
    private static String orDash(String s) {
        return s == null || s.isBlank() ? "\u2014" : s;
    }

    private static void paintCard(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h,
            List<Line> lines, FishingSession session, boolean trackButtons) {
        // Preview paint drops the live button bounds so the preview can't be clicked as if it were
        // the live card.
        if (!trackButtons) {
            clearButtons();
        }
        // paintRows returns the reset rect in buttons[0] and the close rect in buttons[1], both
        // used for clicks.
        float[][] buttons = GhostHud.paintRows(g, font, x, y, w, h, lines, session.sessionElapsedMs(System.currentTimeMillis()));
        if (trackButtons) {
            lastResetBtn = buttons[0];
            lastCloseBtn = buttons[1];
        }
    }

}
