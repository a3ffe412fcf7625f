/*
 * Draws the "QoL-Ghost" card. It has a title row with a close button, kill, combat XP and
 * magic-find rows chosen by config, and a Session row with the elapsed time and a Reset button.
 * paintLive is called from the in-game hook and the over-screen hook and clamps the card on
 * screen. Each frame it stores the card and button rectangles, which other code reads through
 * hitCard, resetButtonBounds and closeButtonBounds, and consumeClick turns the left mouse button
 * into one event per press. paintRows, measureGui, hitRect and formatRate are public so other
 * cards can reuse the same layout and helpers; GhostDropsHud uses hitRect.
 */
package fr.syvara.qol.client.ghost;

import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.HudStyle;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * HUD « QoL-Ghost » (kills/h, XP combat, magic find) — layout compact, position libre.
 */
public final class GhostHud {

    private static final int COL_TITLE = 0xFFFFFFFF;
    private static final int COL_LABEL = 0xFFAAAAAA;
    private static final int COL_VALUE = 0xFF55FFFF;
    private static final int COL_BTN = 0xFF3D9BB0;
    private static final int COL_BTN_TEXT = 0xFF101418;
    private static final int PAD_X = 5;
    private static final int PAD_Y = 4;
    private static final int ROW = 11;
    private static final int TITLE_ROW = 12;

    /**
     * Reset and close button rectangles {x, y, w, h} from the last live draw, or null when the
     * buttons were not drawn or were drawn only as a preview.
     */
    private static float[] lastResetBtn;
    private static float[] lastCloseBtn;
    /** Dernier rectangle du HUD principal (x, y, w, h) en coords GUI. */
    private static float[] lastCard;
    /**
     * CLICK_ARMED and wasMouseDown together make consumeClick report a single press once, however
     * many times it is polled while the button stays down.
     */
    private static final AtomicBoolean CLICK_ARMED = new AtomicBoolean(true);
    private static boolean wasMouseDown;

    private GhostHud() {}

    public static float[] resetButtonBounds() {
        return lastResetBtn;
    }

    public static float[] closeButtonBounds() {
        return lastCloseBtn;
    }

    public static boolean hitCard(double mx, double my) {
        return hitRect(lastCard, mx, my);
    }

    /**
     * The test is half-open, so the right and bottom edges do not hit. A null rectangle never
     * hits, which is how cleared bounds turn clicks off.
     */
    public static boolean hitRect(float[] rect, double mx, double my) {
        return rect != null
                && mx >= rect[0] && mx < rect[0] + rect[2]
                && my >= rect[1] && my < rect[1] + rect[3];
    }

    /** Front-montant souris sur le HUD ; consomme le clic tant que le bouton reste baisse. */
    public static boolean consumeClick() {
        // Polls the raw GLFW button state of the game window instead of reading events. For
        // successive calls seeing up, down, down, up, down, only the second and fifth return true.
        boolean down = GLFW.glfwGetMouseButton(Minecraft.getInstance().getWindow().handle(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean edge = down && !wasMouseDown && CLICK_ARMED.get();
        wasMouseDown = down;
        if (edge) {
            CLICK_ARMED.set(false);
            return true;
        }
        if (!down) {
            // The click is re-armed only once the button is seen released.
            CLICK_ARMED.set(true);
        }
        return false;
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

        // Exits that stop drawing clear the stored rects so clicks don't land on stale bounds.
        if (OriaPanelHost.isOpen()) {
            clearButtons();
            return;
        }
        if (McCompat.hudHidden() && !GhostTracker.isEditMode()) {
            clearButtons();
            return;
        }
        if (!GhostTracker.shouldRenderHud(config) && !GhostTracker.isEditMode()) {
            clearButtons();
            return;
        }
        if (McCompat.screen() instanceof GhostHudEditScreen || GhostTracker.isEditMode()) {
            clearButtons();
            return;
        }
        // Chaque passe ne dessine que dans son contexte (ecran ouvert ou non).
        if (overScreen != (McCompat.screen() != null)) {
            return;
        }

        GhostSession session = GhostTracker.session();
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
        // Clamps the stored position so the whole card stays on screen, pinning it to 0 when the
        // card is larger than the GUI.
        int x = Mth.clamp(config.ghostHudX, 0, Math.max(0, sw - boxW));
        int y = Mth.clamp(config.ghostHudY, 0, Math.max(0, sh - boxH));
        lastCard = new float[]{ x, y, boxW, boxH };

        // trackButtons is true here, so the bounds of the buttons just drawn become the live
        // clickable ones.
        paintCard(graphics, font, x, y, boxW, boxH, lines, session, true);
    }

    /** Apercu pour l'ecran d'edition HUD. */
    public static void paintPreview(GuiGraphicsExtractor graphics, QoLConfig config, float x, float y) {
        GhostSession session = GhostTracker.session();
        List<Line> lines = buildLines(config, session);
        if (lines.isEmpty()) {
            lines = previewLines(config);
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) {
            return;
        }
        int[] size = measureGui(mc.font, lines);
        // The preview passes false, which clears the stored live bounds, so buttons drawn on the
        // edit screen cannot be taken for the live ones.
        paintCard(graphics, mc.font, Math.round(x), Math.round(y), size[0], size[1], lines, session, false);
    }

    /** Taille du HUD live selon la config. */
    public static int[] measure(QoLConfig config) {
        List<Line> lines = buildLines(config, GhostTracker.session());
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
        lines.add(new Line("QoL-Ghost", null, true, false));
        if (config.ghostShowKillsH) {
            lines.add(new Line("Kill/h", "0", false, false));
        }
        if (config.ghostShowKills) {
            lines.add(new Line("Kill", "0", false, false));
        }
        if (config.ghostShowCombatXpH) {
            lines.add(new Line("XP Combat/h", "0", false, false));
        }
        if (config.ghostShowCombatXp) {
            lines.add(new Line("XP Combat", "0", false, false));
        }
        if (config.ghostShowMagicFind) {
            // The preview shows a dash for Magic Find because no value is known.
            lines.add(new Line("Magic Find", "\u2014", false, false));
        }
        // The "__SESSION__" label is never drawn. The sessionRow flag makes paintRows draw the
        // Session row with its timer and Reset button instead.
        lines.add(new Line("__SESSION__", null, false, true));
        return lines;
    }

    private static List<Line> buildLines(QoLConfig config, GhostSession session) {
        List<Line> lines = new ArrayList<>();
        long now = System.currentTimeMillis();
        String title = "QoL-Ghost";
        // A paused session adds a marker to the title, which also widens the card through
        // measureGui.
        if (session.state() == GhostSession.State.PAUSED) {
            title += "  \u00b7 pause";
        }
        lines.add(new Line(title, null, true, false));

        if (config.ghostShowKillsH) {
            lines.add(new Line("Kill/h", formatRate(session.killsPerHour(now)), false, false));
        }
        if (config.ghostShowKills) {
            // The kill count uses grouping separators, for example 12345 becomes "12,345".
            lines.add(new Line("Kill", String.format(Locale.US, "%,d", session.kills()), false, false));
        }
        if (config.ghostShowCombatXpH) {
            lines.add(new Line("XP Combat/h", formatRate(session.combatXpPerHour(now)), false, false));
        }
        if (config.ghostShowCombatXp) {
            lines.add(new Line("XP Combat", formatRate(session.combatXp()), false, false));
        }
        if (config.ghostShowMagicFind) {
            int mf = session.magicFind();
            // A negative magic find is treated as unknown and shown as an em dash.
            lines.add(new Line("Magic Find", mf >= 0 ? String.valueOf(mf) : "\u2014", false, false));
        }

        lines.add(new Line("__SESSION__", null, false, true));
        return lines;
    }

    private static void paintCard(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h,
            List<Line> lines, GhostSession session, boolean trackButtons) {
        // Preview painting clears every stored rectangle, including lastCard.
        if (!trackButtons) {
            clearButtons();
        }
        // Elapsed time is read at paint time, so the timer advances every frame.
        float[][] buttons = paintRows(g, font, x, y, w, h, lines, session.sessionElapsedMs(System.currentTimeMillis()));
        if (trackButtons) {
            lastResetBtn = buttons[0];
            lastCloseBtn = buttons[1];
        }
    }

    /** Draws the card's rows (also the QoL-Fishing card); returns the Reset and close button bounds {x, y, w, h}. */
    public static float[][] paintRows(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h,
            List<Line> lines, long sessionMs) {
        g.fill(x, y, x + w, y + h, HudStyle.cardBg());
        int ty = y + PAD_Y;
        float[][] buttons = new float[2][];

        for (Line line : lines) {
            if (line.sessionRow) {
                String time = formatDuration(sessionMs);
                g.text(font, "Session", x + PAD_X, ty, COL_LABEL, true);
                // The Reset button is 36x10, right-aligned inside the padding and one pixel above
                // the text row. The time is placed 6 px to the left of the button.
                int btnW = 36;
                int btnH = 10;
                int btnX = x + w - PAD_X - btnW;
                int btnY = ty - 1;
                g.fill(btnX, btnY, btnX + btnW, btnY + btnH, COL_BTN);
                int rw = font.width("Reset");
                g.text(font, "Reset", btnX + (btnW - rw) / 2, btnY + 1, COL_BTN_TEXT, false);
                int tw = font.width(time);
                g.text(font, time, btnX - 6 - tw, ty, COL_VALUE, true);
                // buttons[0] holds the Reset bounds and buttons[1] the close bounds. If the list
                // has no session row or no title row, that entry stays null.
                buttons[0] = new float[]{ btnX, btnY, btnW, btnH };
                ty += ROW;
                continue;
            }
            if (line.title) {
                // Close button is 10x10 at the title's right edge.
                int closeW = 10;
                int closeH = 10;
                int closeX = x + w - PAD_X - closeW;
                int closeY = ty;
                g.fill(closeX, closeY, closeX + closeW, closeY + closeH, COL_BTN);
                int xw = font.width("x");
                g.text(font, "x", closeX + (closeW - xw) / 2, closeY + 1, COL_BTN_TEXT, false);
                buttons[1] = new float[]{ closeX, closeY, closeW, closeH };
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
        return buttons;
    }

    public static int[] measureGui(Font font, List<Line> lines) {
        int maxW = 120;
        int h = PAD_Y * 2;
        for (Line line : lines) {
            if (line.sessionRow) {
                // Reserves room for "Session", a sample "00:00:00" time, and 50 px for the 36 px
                // button plus the gaps around it.
                maxW = Math.max(maxW, PAD_X * 2 + font.width("Session") + font.width("00:00:00") + 50);
                h += ROW;
                continue;
            }
            if (line.title) {
                // The extra 16 px leaves space for the 10 px close button beside the title.
                maxW = Math.max(maxW, PAD_X * 2 + font.width(line.label) + 16);
                h += TITLE_ROW;
                continue;
            }
            // Plain rows keep a 16 px margin between label and value.
            int row = font.width(line.label) + (line.value != null ? font.width(line.value) : 0) + 16;
            maxW = Math.max(maxW, PAD_X * 2 + row);
            h += ROW;
        }
        return new int[]{ maxW, h };
    }

    /**
     * Zero and negative values show "0". Values below 10,000 are grouped whole numbers, for
     * example 9876.4 becomes "9,876"; up to a million they use k with one decimal, for example
     * 12345 becomes "12.3k"; above that they use M with two decimals, for example 2,500,000
     * becomes "2.50M".
     */
    public static String formatRate(double v) {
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

    /**
     * Under an hour the duration shows as mm:ss, for example 65,000 ms becomes "01:05". Otherwise
     * the hours are unpadded, for example 3,725,000 ms becomes "1:02:05". Negative durations show
     * as zero.
     */
    private static String formatDuration(long ms) {
        long sec = Math.max(0, ms / 1000);
        long h = sec / 3600;
        long m = (sec % 3600) / 60;
        long s = sec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Public so other cards can build Line lists for paintRows and measureGui. sessionRow takes
     * precedence over title when both are set.
     */
    public record Line(String label, String value, boolean title, boolean sessionRow) {}

}
