/*
 * Builds a floating farming drops card and draws it either on the in-game HUD or over an open
 * screen. Each path calls buildLines for the rows, measureGui for the size and paintCard for the
 * drawing, in that order. paintLive stores the drawn rectangle in lastCard so hitCard can test
 * mouse positions against the last card shown; the editor instead uses paintPreview and measure,
 * which fill in sample rows when nothing live is enabled.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.HudStyle;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Carte flottante des drops de farming.
 * Lignes: titre; Money/h; Money; une ligne par culture rare ramassee (12 au plus).
 */
public final class FarmingDropsHud {
    private static final int COL_TITLE = 0xFFFFFFFF;
    private static final int COL_LABEL = 0xFFAAAAAA;
    private static final int COL_VALUE = 0xFF55FFFF;

    private static final int PAD_X = 5;
    private static final int PAD_Y = 4;
    private static final int ROW = 11;
    private static final int TITLE_ROW = 12;

    /**
     * Holds {x, y, width, height} of the card painted by paintLive, or null after any frame that
     * skipped it, so no stale rectangle from an earlier frame is kept.
     */
    private static float[] lastCard;

    private FarmingDropsHud() {}

    public static boolean hitCard(double mx, double my) {
        return FarmingHud.hitRect(lastCard, mx, my);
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
        // Pas de carte tant que le panneau Oria est ouvert.
        if (OriaPanelHost.isOpen()) {
            lastCard = null;
            return;
        }
        if (!config.farmingEnabled || !config.farmingShowDropsHud) {
            lastCard = null;
            return;
        }
        if (McCompat.hudHidden() && !FarmingTracker.isEditMode()) {
            lastCard = null;
            return;
        }
        if (!FarmingTracker.shouldRenderHud(config) && !FarmingTracker.isEditMode()) {
            lastCard = null;
            return;
        }
        if (McCompat.screen() instanceof FarmingHudEditScreen
                || FarmingTracker.isEditMode()) {
            lastCard = null;
            return;
        }
        // renderHud passes false and renderOverScreen passes true, so only the call matching
        // whether a screen is open paints, and the card is drawn once per frame; this return keeps
        // the rectangle from the matching call.
        if (overScreen != (McCompat.screen() != null)) return;

        List<Line> lines = buildLines(config, false);
        // The title row is always present, so one row means no section produced content and no
        // card is shown.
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
        // Keeps the card fully on screen, and Math.max(0, ...) keeps the upper bound from going
        // below 0 when the card is wider than the GUI; e.g. sw=320, boxW=130 and a saved X of 300
        // gives x=190.
        int x = Mth.clamp(config.farmingDropsHudX, 0, Math.max(0, sw - boxW));
        int y = Mth.clamp(config.farmingDropsHudY, 0, Math.max(0, sh - boxH));
        lastCard = new float[]{x, y, boxW, boxH};
        paintCard(graphics, font, x, y, boxW, boxH, lines);
    }

    /** Apercu pour l'editeur (valeurs live, sinon valeurs d'exemple). */
    public static void paintPreview(GuiGraphicsExtractor graphics, QoLConfig config, float x, float y) {
        // Unlike paintLive, this neither checks visibility settings nor records lastCard.
        List<Line> lines = buildLines(config, true);
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) return;
        int[] size = measureGui(mc.font, lines);
        paintCard(graphics, mc.font, Math.round(x), Math.round(y), size[0], size[1], lines);
    }

    public static int[] measure(QoLConfig config) {
        List<Line> lines = buildLines(config, true);
        return measureGui(Minecraft.getInstance().font, lines);
    }

    /**
     * The title row comes first; previewFallback adds sample rows only when no enabled section
     * added a row.
     */
    private static List<Line> buildLines(QoLConfig config, boolean previewFallback) {
        List<Line> lines = new ArrayList<>();
        lines.add(new Line("Drops-Farming", null, true));

        FarmingSession session = FarmingTracker.session();
        long now = System.currentTimeMillis();

        boolean any = false;
        if (config.farmingShowMoney) {
            lines.add(new Line(moneyLabel(config), formatCoins(session.moneyPerHour(now)), false));
            any = true;
        }
        if (config.farmingShowMoneyTotal) {
            lines.add(new Line("Money", formatCoins(session.sessionMoney()), false));
            any = true;
        }
        if (config.farmingShowRareCrops) {
            List<Map.Entry<String, Integer>> drops = RareCropTracker.sortedDrops();
            int n = 0;
            for (var e : drops) {
                if (n >= 12) break;
                // any is set inside the loop, so an enabled but empty rare-crop list does not
                // count as content.
                any = true;
                lines.add(new Line(compactCount(e.getValue()) + "x " + e.getKey(), null, false));
                n++;
            }
        }
        if (!any && previewFallback) {
            lines.add(new Line("Money/h SO", "0", false));
            lines.add(new Line("Money", "0", false));
            lines.add(new Line("1x Cropie", null, false));
        }
        return lines;
    }

    private static String moneyLabel(QoLConfig config) {
        // A null mode is treated as SELL_OFFER, and any unrecognised mode also gets the SO tag.
        String mode = config.farmingMoneyMode == null ? "SELL_OFFER" : config.farmingMoneyMode;
        String tag = switch (mode.toUpperCase(Locale.US)) {
            case "INSTANT_SELL" -> "IS";
            case "NPC" -> "NPC";
            default -> "SO";
        };
        // A trailing "~" appears when no live Bazaar prices are loaded, except in NPC mode.
        String live = (CropBazaarPrices.hasLivePrices() || "NPC".equalsIgnoreCase(mode)) ? "" : "~";
        return "Money/h " + tag + live;
    }

    private static void paintCard(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h,
                                  List<Line> lines) {
        g.fill(x, y, x + w, y + h, HudStyle.cardBg());
        int ty = y + PAD_Y;
        for (Line line : lines) {
            if (line.title) {
                g.text(font, line.label, x + PAD_X, ty, COL_TITLE, true);
                ty += TITLE_ROW;
                continue;
            }
            // Rows with a value draw their label grey and the value right-aligned in cyan; rows
            // without a value, such as rare-crop counts, draw the whole label in cyan.
            g.text(font, line.label, x + PAD_X, ty, line.value != null ? COL_LABEL : COL_VALUE, true);
            if (line.value != null) {
                int vw = font.width(line.value);
                g.text(font, line.value, x + w - PAD_X - vw, ty, COL_VALUE, true);
            }
            ty += ROW;
        }
    }

    /**
     * Width is at least 110, with a 12-pixel gap between label and value; height is 8 plus 12 for
     * the title plus 11 per row, e.g. title and two rows give 42.
     */
    private static int[] measureGui(Font font, List<Line> lines) {
        int maxW = 110;
        int h = PAD_Y * 2;
        for (Line line : lines) {
            if (line.title) {
                maxW = Math.max(maxW, PAD_X * 2 + font.width(line.label));
                h += TITLE_ROW;
                continue;
            }
            int row = font.width(line.label) + (line.value != null ? font.width(line.value) + 12 : 0);
            maxW = Math.max(maxW, PAD_X * 2 + row);
            h += ROW;
        }
        return new int[]{maxW, h};
    }

    private static String formatCoins(double v) {
        // Zero and negative amounts show "0"; others are rounded to whole coins before formatting.
        if (v <= 0) return "0";
        return compactCount(Math.round(v));
    }

    /** Sous 1000: le nombre tel quel; au-dela, une decimale au plus et un suffixe k/M/B/T. */
    static String compactCount(long n) {
        if (n < 0) n = 0;
        if (n < 1000) return Long.toString(n);
        String[] suffixes = {"k", "M", "B", "T"};
        double value = n;
        int suffix = -1;
        // Divides by 1000 per suffix step, stopping at T, so 5e15 stays "5000T".
        while (value >= 1000.0 && suffix < suffixes.length - 1) {
            value /= 1000.0;
            suffix++;
        }
        long tenths = Math.round(value * 10.0);
        // Handles rounding that reaches 1000 of a unit: 999950 gives 999.95k, tenths 10000, which
        // becomes "1M" instead of "1000k".
        if (tenths >= 10_000 && suffix < suffixes.length - 1) {
            tenths = 10;
            suffix++;
        }
        String tag = suffixes[Math.min(Math.max(suffix, 0), suffixes.length - 1)];
        // Whole values drop the decimal, so 2000 shows "2k" while 1500 shows "1.5k".
        if (tenths % 10 == 0) return Long.toString(tenths / 10) + tag;
        return String.format(Locale.US, "%.1f%s", tenths / 10.0, tag);
    }

    /**
     * A null value means a single-column row; title selects the title colour and the taller row
     * height.
     */
    private record Line(String label, String value, boolean title) {}
}
