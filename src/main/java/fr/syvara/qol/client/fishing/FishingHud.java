package fr.syvara.qol.client.fishing;

import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.HudStyle;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;
import fr.syvara.qol.client.ghost.GhostHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * HUD « QoL-Fishing » (prises/h, XP pêche, niveau, pet) — même layout que QoL-Ghost.
 */
public final class FishingHud {

    private static final int COL_TITLE = 0xFFFFFFFF;
    private static final int COL_LABEL = 0xFFAAAAAA;
    private static final int COL_VALUE = 0xFF55FFFF;
    private static final int COL_BTN = 0xFF3D9BB0;
    private static final int COL_BTN_TEXT = 0xFF101418;
    private static final int PAD_X = 5;
    private static final int PAD_Y = 4;
    private static final int ROW = 11;
    private static final int TITLE_ROW = 12;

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

    public static boolean hitCard(double mx, double my) {
        return GhostHud.hitRect(lastCard, mx, my);
    }

    /** Hook HUD in-game. */
    public static void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        paintLive(graphics, false);
    }

    /** HUD au-dessus des ecrans Minecraft, jamais par-dessus notre panel. */
    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        paintLive(graphics, true);
    }

    private static void paintLive(GuiGraphicsExtractor graphics, boolean overScreen) {
        QoLConfig config = OriaQoLClient.getConfig();
        Minecraft mc = Minecraft.getInstance();

        // Exits that stop drawing clear the stored rects so clicks don't land on stale bounds; the
        // hidden-HUD exit keeps them.
        if (OriaPanelHost.isOpen()) {
            clearButtons();
            return;
        }
        if (McCompat.hudHidden() && !FishingTracker.isEditMode()) {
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
        List<Line> lines = buildLines(config, session);
        if (lines.isEmpty()) {
            clearButtons();
            return;
        }

        Font font = mc.font;
        int[] size = measureGui(font, lines);
        int boxW = size[0];
        int boxH = size[1];

        int sw = graphics.guiWidth();
        int sh = graphics.guiHeight();
        int x = Mth.clamp(config.fishingHudX, 0, Math.max(0, sw - boxW));
        int y = Mth.clamp(config.fishingHudY, 0, Math.max(0, sh - boxH));
        // Stored after clamping so hit tests match what is drawn.
        lastCard = new float[]{ x, y, boxW, boxH };

        paintCard(graphics, font, x, y, boxW, boxH, lines, session, true);
    }

    /** Apercu pour l'ecran d'edition HUD. */
    public static void paintPreview(GuiGraphicsExtractor graphics, QoLConfig config, float x, float y) {
        FishingSession session = FishingTracker.session();
        List<Line> lines = buildLines(config, session);
        if (lines.isEmpty()) {
            lines = previewLines(config);
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) {
            return;
        }
        int[] size = measureGui(mc.font, lines);
        // trackButtons false: paintCard clears the stored rects, so the preview's buttons give no
        // click bounds.
        paintCard(graphics, mc.font, Math.round(x), Math.round(y), size[0], size[1], lines, session, false);
    }

    /** Taille du HUD live selon la config. */
    public static int[] measure(QoLConfig config) {
        List<Line> lines = buildLines(config, FishingTracker.session());
        if (lines.isEmpty()) {
            lines = previewLines(config);
        }
        Minecraft mc = Minecraft.getInstance();
        return measureGui(mc.font, lines);
    }

    private static void clearButtons() {
        lastResetBtn = null;
        lastCloseBtn = null;
        lastCard = null;
    }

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
        long now = System.currentTimeMillis();
        String title = "QoL-Fishing";
        // The title shows a pause marker while the session is PAUSED.
        if (session.state() == FishingSession.State.PAUSED) {
            title += "  \u00b7 pause";
        }
        lines.add(new Line(title, null, true, false));

        if (config.fishingShowCatchesH) {
            lines.add(new Line("Catch/h", formatRate(session.catchesPerHour(now)), false, false));
        }
        if (config.fishingShowCatches) {
            // Full count with thousands separators, e.g. 12,345.
            lines.add(new Line("Catch", String.format(Locale.US, "%,d", session.catches()), false, false));
        }
        if (config.fishingShowXpH) {
            lines.add(new Line("XP Fishing/h", formatRate(session.xpPerHour(now)), false, false));
        }
        if (config.fishingShowXp) {
            lines.add(new Line("XP Fishing", formatRate(session.fishingXp()), false, false));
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

        lines.add(new Line("__SESSION__", null, false, true));
        return lines;
    }

    /** Empty or missing text is shown as a dash. */
    private static String orDash(String s) {
        return s == null || s.isBlank() ? "\u2014" : s;
    }

    private static void paintCard(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h,
            List<Line> lines, FishingSession session, boolean trackButtons) {
        g.fill(x, y, x + w, y + h, HudStyle.cardBg());
        int ty = y + PAD_Y;
        // Preview paint drops the live button bounds so the preview can't be clicked as if it were
        // the live card.
        if (!trackButtons) {
            clearButtons();
        }

        for (Line line : lines) {
            if (line.sessionRow) {
                long ms = session.sessionElapsedMs(System.currentTimeMillis());
                String time = formatDuration(ms);
                g.text(font, "Session", x + PAD_X, ty, COL_LABEL, true);
                // Reset button is 36x10 at the right edge, one pixel above the text row; the
                // elapsed time is right-aligned 6 px left of it.
                int btnW = 36;
                int btnH = 10;
                int btnX = x + w - PAD_X - btnW;
                int btnY = ty - 1;
                g.fill(btnX, btnY, btnX + btnW, btnY + btnH, COL_BTN);
                int rw = font.width("Reset");
                g.text(font, "Reset", btnX + (btnW - rw) / 2, btnY + 1, COL_BTN_TEXT, false);
                int tw = font.width(time);
                g.text(font, time, btnX - 6 - tw, ty, COL_VALUE, true);
                if (trackButtons) {
                    lastResetBtn = new float[]{ btnX, btnY, btnW, btnH };
                }
                ty += ROW;
                continue;
            }
            if (line.title) {
                // Close button is 10x10 at the title's right edge; its bounds are kept only for
                // the live card.
                int closeW = 10;
                int closeH = 10;
                int closeX = x + w - PAD_X - closeW;
                int closeY = ty;
                g.fill(closeX, closeY, closeX + closeW, closeY + closeH, COL_BTN);
                int xw = font.width("x");
                g.text(font, "x", closeX + (closeW - xw) / 2, closeY + 1, COL_BTN_TEXT, false);
                if (trackButtons) {
                    lastCloseBtn = new float[]{ closeX, closeY, closeW, closeH };
                }
                g.text(font, line.label, x + PAD_X, ty, COL_TITLE, true);
                ty += TITLE_ROW;
                continue;
            }
            g.text(font, line.label, x + PAD_X, ty, COL_LABEL, true);
            if (line.value != null) {
                int vw = font.width(line.value);
                g.text(font, line.value, x + w - PAD_X - vw, ty, COL_VALUE, true);
            }
            ty += ROW;
        }
    }

    private static int[] measureGui(Font font, List<Line> lines) {
        // Width floor is 120 px. Title and value rows add 16 px, leaving room for the close button
        // or a label/value gap.
        int maxW = 120;
        int h = PAD_Y * 2;
        for (Line line : lines) {
            if (line.sessionRow) {
                // The session row reserves a width of "00:00:00" plus 50 px for the Reset button
                // and its gaps.
                maxW = Math.max(maxW, PAD_X * 2 + font.width("Session") + font.width("00:00:00") + 50);
                h += ROW;
                continue;
            }
            if (line.title) {
                maxW = Math.max(maxW, PAD_X * 2 + font.width(line.label) + 16);
                h += TITLE_ROW;
                continue;
            }
            int row = font.width(line.label) + (line.value != null ? font.width(line.value) : 0) + 16;
            maxW = Math.max(maxW, PAD_X * 2 + row);
            h += ROW;
        }
        return new int[]{ maxW, h };
    }

    private static String formatRate(double v) {
        // Zero or negative shows "0". Examples: 9_999 → "9,999", 12_345 → "12.3k", 2_500_000 →
        // "2.50M".
        if (v <= 0) {
            return "0";
        }
        if (v >= 1_000_000) {
            return String.format(Locale.US, "%.2fM", v / 1_000_000);
        }
        if (v >= 10_000) {
            return String.format(Locale.US, "%.1fk", v / 1000.0);
        }
        return String.format(Locale.US, "%,.0f", v);
    }

    private static String formatDuration(long ms) {
        // Whole seconds, negative clamped to 0. 3_725_000 ms → "1:02:05"; under an hour, 65_000 ms
        // → "01:05".
        long sec = Math.max(0, ms / 1000);
        long h = sec / 3600;
        long m = (sec % 3600) / 60;
        long s = sec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    private record Line(String label, String value, boolean title, boolean sessionRow) {}

}
