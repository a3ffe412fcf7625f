/*
 * Draws the "Drops-Ghost" card: a title, optional Money/h and Money rows, then one row for each
 * drop type whose count in the current GhostSession is above zero. paintLive is called from both
 * the in-game HUD hook and the over-screen hook, and each call draws only in its own context. It
 * stores the drawn rectangle in lastCard so hitCard can test clicks, and every exit that skips
 * drawing sets lastCard to null. paintPreview and measure add placeholder rows when nothing has
 * been counted, so the edit screen always gets a card of a realistic size.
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

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * HUD « Drops-Ghost » avec compteur de drops Ghost et Money live.
 */
public final class GhostDropsHud {

    private static final int COL_TITLE = 0xFFFFFFFF;
    private static final int COL_LABEL = 0xFFAAAAAA;
    private static final int COL_VALUE = 0xFF55FFFF;
    private static final int PAD_X = 5;
    private static final int PAD_Y = 4;
    private static final int ROW = 11;
    private static final int TITLE_ROW = 12;

    /**
     * Bounds {x, y, w, h} of the last live draw, in GUI coordinates, or null when the card was not
     * drawn.
     */
    private static float[] lastCard;

    private GhostDropsHud() {}

    public static boolean hitCard(double mx, double my) {
        // Delegates to GhostHud.hitRect, which reports no hit while lastCard is null.
        return GhostHud.hitRect(lastCard, mx, my);
    }

    public static void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        paintLive(graphics, false);
    }

    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        paintLive(graphics, true);
    }

    private static void paintLive(GuiGraphicsExtractor graphics, boolean overScreen) {
        QoLConfig config = OriaQoLClient.getConfig();
        Minecraft mc = Minecraft.getInstance();
        if (OriaPanelHost.isOpen()) {
            lastCard = null;
            return;
        }
        if (!config.ghostEnabled || !config.ghostShowDropsHud) {
            lastCard = null;
            return;
        }
        // Edit mode bypasses this check and the next one, but the check after them returns in edit
        // mode anyway. The live card therefore never draws while editing; the edit screen draws it
        // through paintPreview instead.
        if (McCompat.hudHidden() && !GhostTracker.isEditMode()) {
            lastCard = null;
            return;
        }
        if (!GhostTracker.shouldRenderHud(config) && !GhostTracker.isEditMode()) {
            lastCard = null;
            return;
        }
        if (McCompat.screen() instanceof GhostHudEditScreen || GhostTracker.isEditMode()) {
            lastCard = null;
            return;
        }
        // The in-game pass draws only when no screen is open and the over-screen pass only when
        // one is, so the two hooks never both draw in the same state.
        if (overScreen != (McCompat.screen() != null)) {
            return;
        }

        GhostSession session = GhostTracker.session();
        List<Line> lines = buildLines(config, session, false);
        // The title row is always present, so a size of 1 means no money row is enabled and no
        // drop has been counted.
        if (lines.size() <= 1) {
            lastCard = null;
            return;
        }

        Font font = mc.font;
        int[] size = measureGui(font, lines);
        int boxW = size[0];
        int boxH = size[1];

        int sw = graphics.guiWidth();
        int sh = graphics.guiHeight();
        // Clamping keeps the whole box on screen. Math.max(0, ...) stops the range from inverting
        // when the box is wider or taller than the GUI, which pins the box to 0.
        int x = Mth.clamp(config.ghostDropsHudX, 0, Math.max(0, sw - boxW));
        int y = Mth.clamp(config.ghostDropsHudY, 0, Math.max(0, sh - boxH));
        lastCard = new float[] { x, y, boxW, boxH };
        paintCard(graphics, font, x, y, boxW, boxH, lines);
    }

    public static void paintPreview(GuiGraphicsExtractor graphics, QoLConfig config, float x, float y) {
        List<Line> lines = buildLines(config, GhostTracker.session(), true);
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) {
            return;
        }
        // Unlike paintLive, this sizes the card from the lines it actually draws, placeholders
        // included.
        int[] size = measureGui(mc.font, lines);
        paintCard(graphics, mc.font, Math.round(x), Math.round(y), size[0], size[1], lines);
    }

    public static int[] measure(QoLConfig config) {
        List<Line> lines = buildLines(config, GhostTracker.session(), true);
        // Builds lines with preview placeholders, so the size returned matches what paintPreview
        // would draw.
        return measureGui(Minecraft.getInstance().font, lines);
    }

    private static List<Line> buildLines(QoLConfig config, GhostSession session, boolean previewFallback) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line("Drops-Ghost", null, true));
        long now = System.currentTimeMillis();
        boolean any = false;

        if (config.ghostShowMoneyH) {
            // A trailing "~" marks the hourly rate whenever GhostPrices reports no live prices.
            String label = GhostPrices.hasLivePrices() ? "Money/h" : "Money/h~";
            lines.add(new Line(label, formatCoins(session.moneyPerHour(now)), false));
            any = true;
        }
        if (config.ghostShowMoney) {
            lines.add(new Line("Money", formatCoins(session.moneyEarned()), false));
            any = true;
        }

        // Walks the enum in declaration order, so drop rows always appear in GhostDropType order.
        for (GhostDropType type : GhostDropType.values()) {
            long n = session.dropCount(type);
            if (n > 0) {
                any = true;
                // COINS shows its amount followed by "Coins", for example "12.5k Coins". Every
                // other type shows a count with "x", for example "3x Sorrow".
                if (type == GhostDropType.COINS) {
                    lines.add(new Line(compactCount(n) + " Coins", null, false));
                } else {
                    lines.add(new Line(compactCount(n) + "x " + type.label(), null, false));
                }
            }
        }

        // Placeholders are added only for preview and measure calls, never for the live card,
        // which hides itself when it has nothing to show.
        if (!any && previewFallback) {
            lines.add(new Line("Money/h", "0", false));
            lines.add(new Line("Money", "0", false));
            lines.add(new Line("1x Sorrow", null, false));
        }
        return lines;
    }

    private static void paintCard(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, List<Line> lines) {
        g.fill(x, y, x + w, y + h, HudStyle.cardBg());
        int ty = y + PAD_Y;
        for (Line line : lines) {
            if (line.title) {
                g.text(font, line.label, x + PAD_X, ty, COL_TITLE, true);
                ty += TITLE_ROW;
                continue;
            }
            // Rows with no value, meaning the drop-count rows, draw their label in the value
            // colour. Label and value pairs use the grey label colour.
            g.text(font, line.label, x + PAD_X, ty,
                    line.value != null ? COL_LABEL : COL_VALUE, true);
            if (line.value != null) {
                int vw = font.width(line.value);
                // Values are right-aligned against the card's right padding.
                g.text(font, line.value, x + w - PAD_X - vw, ty, COL_VALUE, true);
            }
            ty += ROW;
        }
    }

    private static int[] measureGui(Font font, List<Line> lines) {
        int maxW = 110;
        int h = PAD_Y * 2;
        for (Line line : lines) {
            if (line.title) {
                maxW = Math.max(maxW, PAD_X * 2 + font.width(line.label));
                h += TITLE_ROW;
                continue;
            }
            // Keeps at least 12 px between a label and its value, and the card never gets narrower
            // than 110 px.
            int row = font.width(line.label) + (line.value != null ? font.width(line.value) + 12 : 0);
            maxW = Math.max(maxW, PAD_X * 2 + row);
            h += ROW;
        }
        return new int[] { maxW, h };
    }

    private static String formatCoins(double v) {
        // Zero and negative amounts show "0". Other amounts are rounded to whole coins before
        // compactCount shortens them.
        if (v <= 0) {
            return "0";
        }
        return compactCount(Math.round(v));
    }

    /** Compteur lisible : 8692 → 8.7k, 1 250 000 → 1.3M */
    static String compactCount(long n) {
        // Negative counts display as 0.
        if (n < 0) {
            n = 0;
        }
        if (n < 1000L) {
            return Long.toString(n);
        }
        String[] suffixes = { "k", "M", "B", "T" };
        double value = n;
        int suffix = -1;
        // The loop stops at T, so larger values keep growing in front of it; for example, 5e15
        // shows as "5000T".
        while (value >= 1000.0 && suffix < suffixes.length - 1) {
            value /= 1000.0;
            suffix++;
        }
        // 999.95k+ → bascule sur M
        long tenths = Math.round(value * 10.0);
        // Rounding can reach 1000.0 of the current unit. For example, 999,960 gives 999.96k, which
        // rounds to 10000 tenths and is shown as "1M" rather than "1000k".
        if (tenths >= 10000L && suffix < suffixes.length - 1) {
            tenths = 10L;
            suffix++;
        }
        String tag = suffixes[Math.min(Math.max(suffix, 0), suffixes.length - 1)];
        // Whole tenths drop the decimal, so 2000 shows "2k" rather than "2.0k". Locale.US keeps
        // the decimal separator a dot.
        if (tenths % 10 == 0) {
            return (tenths / 10) + tag;
        }
        return String.format(Locale.US, "%.1f%s", tenths / 10.0, tag);
    }

    /**
     * A title row is drawn in white and takes the taller TITLE_ROW height. A null value means the
     * row shows only its label.
     */
    private record Line(String label, String value, boolean title) {}
}
