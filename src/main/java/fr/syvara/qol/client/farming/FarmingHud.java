/*
 * Draws one compact card of farming stats, either as the in-game HUD or over an open screen, and
 * also as a preview for the layout editor. Each paint rebuilds a list of HudLine rows from the
 * config toggles and tracker state, measures them to size the card, clamps the saved position into
 * the GUI area, then paints rows top to bottom. The live paint stores the card, Reset-button and
 * close-button rectangles in static fields so input code can hit-test them after the frame.
 * measureGui and paintCard must apply the same per-row height rules, or the background and the
 * rows drawn on it drift apart.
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

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * HUD Farming QoL — une seule carte compacte.
 */
public final class FarmingHud {

    private static final int COL_TITLE = 0xFFFFFFFF;
    private static final int COL_LABEL = 0xFFAAAAAA;
    private static final int COL_VALUE = 0xFF55FFFF;
    private static final int COL_RED = 0xFFFF5555;
    private static final int COL_BTN = 0xFF3D9BB0;
    private static final int COL_BTN_TEXT = 0xFF101418;

    private static final int PAD_X = 5;
    private static final int PAD_Y = 4;
    private static final int ROW = 11;
    private static final int TITLE_ROW = 12;

    /**
     * Rectangles are {x, y, width, height} in GUI coordinates from the latest live paint;
     * clearButtons sets them to null when nothing is drawn or only a preview is drawn.
     */
    private static float[] lastCard;
    private static float[] lastResetBtn;
    private static float[] lastCloseBtn;

    private FarmingHud() {
    }

    public static boolean hitCard(double mx, double my) {
        return hitRect(lastCard, mx, my);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
     * For {10, 20, 160, 40}, mx = 169.9 hits and mx = 170 misses. A null rectangle never hits.
     */
    static boolean hitRect(float[] rect, double mx, double my) {
        return rect != null
                && mx >= rect[0] && mx < rect[0] + rect[2]
                && my >= rect[1] && my < rect[1] + rect[3];
    }

    /**
     * Returns the field's array itself, or null after clearButtons has run.
     */
    public static float[] resetButtonBounds() {
        return lastResetBtn;
    }

    public static float[] closeButtonBounds() {
        return lastCloseBtn;
    }

    public static void renderHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        paintLive(graphics, false);
    }

    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        paintLive(graphics, true);
    }

    /**
     * Each early exit below clears the stored rectangles, so clicks cannot land on a card that is
     * no longer drawn.
     */
    private static void paintLive(GuiGraphicsExtractor graphics, boolean overScreen) {
        QoLConfig config = OriaQoLClient.getConfig();
        Minecraft mc = Minecraft.getInstance();
        if (OriaPanelHost.isOpen()) {
            clearButtons();
            return;
        }
        if (McCompat.hudHidden() && !FarmingTracker.isEditMode()) {
            clearButtons();
            return;
        }
        if (!FarmingTracker.shouldRenderHud(config)) {
            clearButtons();
            return;
        }
        // While the edit screen is active, that screen draws its own preview through paintPreview,
        // so the live card is suppressed.
        if (McCompat.screen() instanceof FarmingHudEditScreen || FarmingTracker.isEditMode()) {
            clearButtons();
            return;
        }
        // Dessin HUD seulement sans écran ouvert, dessin par-dessus l'écran seulement avec un écran ouvert.
        if (overScreen != (McCompat.screen() != null)) {
            return;
        }

        List<HudLine> lines = buildLines(config);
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
        // Example: sw = 320, boxW = 160, farmingHudX = 400 gives x = 160. If the card is wider
        // than the GUI, Math.max keeps the upper bound at 0 and x becomes 0.
        int x = Mth.clamp(config.farmingHudX, 0, Math.max(0, sw - boxW));
        int y = Mth.clamp(config.farmingHudY, 0, Math.max(0, sh - boxH));
        // Recorded with the same x, y and size that are then painted, so hitCard matches what is
        // on screen.
        lastCard = new float[]{x, y, boxW, boxH};
        paintCard(graphics, font, x, y, boxW, boxH, lines, true);
    }

    /**
     * Uses the caller's float position, rounded to whole pixels. trackButtons is false, so the
     * preview clears the live rectangles instead of recording its own.
     */
    public static void paintPreview(GuiGraphicsExtractor graphics, QoLConfig config, float x, float y) {
        List<HudLine> lines = buildLines(config);
        if (lines.isEmpty()) {
            lines = previewLines();
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.font == null) return;
        int[] size = measureGui(mc.font, lines);
        paintCard(graphics, mc.font, Math.round(x), Math.round(y), size[0], size[1], lines, false);
    }

    /**
     * Sizes the card with the same row list and rules as paintPreview, so the edit screen's drag
     * area matches the drawn preview.
     */
    public static int[] measure(QoLConfig config) {
        List<HudLine> lines = buildLines(config);
        if (lines.isEmpty()) lines = previewLines();
        return measureGui(Minecraft.getInstance().font, lines);
    }

    private static void clearButtons() {
        lastResetBtn = null;
        lastCloseBtn = null;
        lastCard = null;
    }

    private static List<HudLine> previewLines() {
        List<HudLine> lines = new ArrayList<>();
        lines.add(new HudLine("Farming QoL", null, true, false, false, null));
        lines.add(new HudLine("BPS", "0", false, false, false, null));
        lines.add(new HudLine("__SESSION__", null, false, false, true, null));
        return lines;
    }

    /**
     * The background is filled first so the text lands on top. ty is the baseline of the current
     * row and advances by ROW or TITLE_ROW. Values are right-aligned against x + w - PAD_X.
     */
    private static void paintCard(
            GuiGraphicsExtractor g,
            Font font,
            int x,
            int y,
            int w,
            int h,
            List<HudLine> lines,
            boolean trackButtons
    ) {
        g.fill(x, y, x + w, y + h, HudStyle.cardBg());
        int ty = y + PAD_Y;
        if (!trackButtons) {
            clearButtons();
        }

        boolean firstTitle = true;
        for (HudLine line : lines) {
            // Session row: "Session" on the left, a 36x10 Reset button flush right, and the
            // elapsed time right-aligned 6 px to the left of the button. With x = 0 and w = 160,
            // btnX = 119 and the time ends at 113. btnY sits 1 px above the text row.
            if (line.sessionRow) {
                long ms = FarmingTracker.session().sessionElapsedMs(System.currentTimeMillis());
                String time = formatSession(ms);
                g.text(font, "Session", x + PAD_X, ty, COL_LABEL, true);
                int btnW = 36;
                int btnH = 10;
                int btnX = x + w - PAD_X - btnW;
                int btnY = ty - 1;
                g.fill(btnX, btnY, btnX + btnW, btnY + btnH, COL_BTN);
                int rw = font.width("Reset");
                g.text(font, "Reset", btnX + (btnW - rw) / 2, btnY + 1, COL_BTN_TEXT, false);
                int tw = font.width(time);
                g.text(font, time, btnX - 6 - tw, ty, COL_VALUE, true);
                // Only the live card records the Reset bounds that input code reads.
                if (trackButtons) {
                    lastResetBtn = new float[]{btnX, btnY, btnW, btnH};
                }
                ty += ROW;
                continue;
            }

            if (line.title) {
                // Only the first title row gets the 10x10 close button and the taller TITLE_ROW;
                // any later title is drawn as plain text with ROW spacing.
                if (firstTitle) {
                    int closeW = 10;
                    int closeH = 10;
                    int closeX = x + w - PAD_X - closeW;
                    int closeY = ty;
                    g.fill(closeX, closeY, closeX + closeW, closeY + closeH, COL_BTN);
                    int xw = font.width("x");
                    g.text(font, "x", closeX + (closeW - xw) / 2, closeY + 1, COL_BTN_TEXT, false);
                    if (trackButtons) {
                        lastCloseBtn = new float[]{closeX, closeY, closeW, closeH};
                    }
                    g.text(font, line.label, x + PAD_X, ty, COL_TITLE, true);
                    ty += TITLE_ROW;
                    firstTitle = false;
                } else {
                    g.text(font, line.label, x + PAD_X, ty, COL_TITLE, true);
                    ty += ROW;
                }
            } else {
                g.text(font, line.label, x + PAD_X, ty, COL_LABEL, true);
                // A non-empty rich value takes precedence over the plain value, and both are
                // right-aligned by their full width. A row with neither value shows only its
                // label.
                if (line.richValue != null && !line.richValue.isEmpty()) {
                    int vw = richWidth(font, line.richValue);
                    paintRich(g, font, line.richValue, x + w - PAD_X - vw, ty);
                } else if (line.value != null) {
                    int vw = font.width(line.value);
                    int color = line.valueRed ? COL_RED : COL_VALUE;
                    g.text(font, line.value, x + w - PAD_X - vw, ty, color, true);
                }
                ty += ROW;
            }
        }
    }

    /**
     * Height starts at PAD_Y on top and bottom (8) and adds 12 for the first title and 11 for
     * every other row. Example: title, two value rows and the session row give 8 + 12 + 11 + 11 +
     * 11 = 53. Width is the widest row, floored at 160; height is floored at 40.
     */
    private static int[] measureGui(Font font, List<HudLine> lines) {
        int maxW = 140;
        int h = PAD_Y * 2;
        boolean firstTitle = true;
        for (HudLine line : lines) {
            if (line.sessionRow) {
                // Reserves room for the label, a widest-case "00:00:00" time and 50 px for the
                // Reset button and its gap.
                maxW = Math.max(maxW, PAD_X * 2 + font.width("Session") + font.width("00:00:00") + 50);
                h += ROW;
                continue;
            }
            if (line.title) {
                maxW = Math.max(maxW, PAD_X * 2 + font.width(line.label) + 16);
                if (firstTitle) {
                    h += TITLE_ROW;
                    firstTitle = false;
                } else {
                    h += ROW;
                }
            } else {
                int valueW = 0;
                if (line.richValue != null && !line.richValue.isEmpty()) {
                    valueW = richWidth(font, line.richValue);
                } else if (line.value != null) {
                    valueW = font.width(line.value);
                }
                // Adds a 12 px gap between the label and the right-aligned value.
                maxW = Math.max(maxW, PAD_X * 2 + font.width(line.label) + 12 + valueW);
                h += ROW;
            }
        }
        return new int[]{Math.max(160, maxW), Math.max(40, h)};
    }

    /**
     * The title row is always added. Rate, pet, fortune, pest-cooldown and milestone rows, plus
     * the session row, appear only while the session HUD is visible or edit mode is on. Skill and
     * pest rows follow their own toggles regardless of that.
     */
    private static List<HudLine> buildLines(QoLConfig config) {
        List<HudLine> lines = new ArrayList<>();
        FarmingSession session = FarmingTracker.session();
        FarmingDetector det = FarmingTracker.detector();
        long now = System.currentTimeMillis();
        double bps = session.bps(now);

        boolean sessionHud = session.hudVisible() || FarmingTracker.isEditMode();
        String title = "Farming QoL";
        // Example title: "Farming QoL · " plus the crop label, with "  · pause" appended while the
        // session is paused.
        if (session.crop() != null) {
            title += " · " + session.crop().label();
        }
        if (session.state() == FarmingSession.State.PAUSED) {
            title += "  · pause";
        }
        lines.add(line(title, null, true));

        if (sessionHud) {
            if (config.farmingShowBps) {
                lines.add(line("BPS", formatBps(bps), false));
            }
            if (config.farmingShowBlocks) {
                lines.add(line("Blocks", formatRate(session.sessionBlocks(), 0), false));
            }
            if (config.farmingShowCrops) {
                lines.add(line("CP/m", formatCount(session.cropsPerMinute(now)), false));
            }
            if (config.farmingShowXp) {
                double xph = FarmingSkillTracker.displayXpPerHour(now);
                lines.add(line("XP/h", formatCount(xph), false));
            }
            if (config.farmingShowSowdust) {
                lines.add(line("Sowdust/h", formatRate(session.sowdustPerHour(now), 0), false));
            }
            if (config.farmingShowPet) {
                String pet = det.petName();
                lines.add(line("Pet", pet.isEmpty() ? "—" : pet, false));
            }
            if (config.farmingShowFf) {
                int ff = det.farmingFortune();
                int eff = det.effectiveFortune();
                String v;
                // Example: ff = 1200 and eff = 1500 give "1,200 (eff 1,500)"; if eff is not above
                // ff, only "1,200" is shown; if ff is 0 or less, a dash is shown.
                if (ff > 0) {
                    v = eff > ff
                            ? String.format(Locale.US, "%,d (eff %,d)", ff, eff)
                            : String.format(Locale.US, "%,d", ff);
                } else {
                    v = "—";
                }
                lines.add(line("FF", v, false));
            }
        }

        if (config.farmingShowSkill) {
            String sk = FarmingSkillTracker.levelLine();
            lines.add(line("Skill", sk.isEmpty() ? "—" : sk, false));
            if (sessionHud && config.farmingShowSkillEta) {
                String eta = FarmingSkillTracker.etaLine();
                lines.add(line("Skill ETA", eta.isEmpty() ? "—" : eta, false));
            }
        }

        if (config.farmingShowPests) {
            int p = det.pests();
            // The pest count is flagged red, and a negative count is shown as a dash.
            lines.add(new HudLine("Pests", p >= 0 ? String.valueOf(p) : "—", false, true, false, null));
            String plots = det.pestPlotsLine();
            // The Plots row shows when there is plot text or when the plots toggle is on. Empty
            // text becomes a plain dash; otherwise the text is split into coloured parts.
            if (!plots.isEmpty() || config.farmingShowPestPlots) {
                lines.add(new HudLine("Plots", plots.isEmpty() ? "—" : null, false, false, false, plots.isEmpty() ? null : plotsRich(plots)));
            }
        }

        if (sessionHud) {
            if (config.farmingShowPestCooldown) {
                String cd = det.pestCooldown();
                lines.add(line("Pest CD", cd.isEmpty() ? "—" : cd, false));
            }
            if (config.farmingShowMilestone) {
                String mile = det.milestoneLine();
                lines.add(line("Milestone", mile.isEmpty() ? "—" : mile, false));
                if (config.farmingShowMilestoneEta) {
                    String eta = det.milestoneEtaLine();
                    lines.add(line("Mile ETA", eta.isEmpty() ? "—" : eta, false));
                }
            }
            // The "__SESSION__" label is never drawn. paintCard recognises the row by its
            // sessionRow flag and draws "Session" itself.
            lines.add(new HudLine("__SESSION__", null, false, false, true, null));
        }

        return lines;
    }

    private static HudLine line(String label, String value, boolean title) {
        return new HudLine(label, value, title, false, false, null);
    }

    /**
     * Zero and negative rates show as "0"; other values are shown with two decimals, so 3.456
     * becomes "3.46".
     */
    private static String formatBps(double v) {
        if (v <= 0) return "0";
        return String.format(Locale.US, "%.2f", v);
    }

    private static String formatCount(double v) {
        if (v <= 0) return "0";
        return String.format(Locale.US, "%,.0f", v);
    }

    /**
     * Example: 2,500,000 becomes "2.50M", 12,345 becomes "12.3k" and 9,999 becomes "9,999". The
     * decimals argument only matters below 10,000.
     */
    private static String formatRate(double v, int decimals) {
        if (v <= 0) return "0";
        if (v >= 1_000_000) {
            return String.format(Locale.US, "%.2fM", v / 1_000_000.0);
        }
        if (v >= 10_000) {
            return String.format(Locale.US, "%.1fk", v / 1000.0);
        }
        if (decimals <= 0) {
            return String.format(Locale.US, "%,.0f", v);
        }
        return String.format(Locale.US, "%,." + decimals + "f", v);
    }

    /**
     * Example: 3,725,000 ms is 3725 s, giving "1:02:05"; 65,000 ms gives "01:05". Negative elapsed
     * time is clamped to "00:00".
     */
    private static String formatSession(long ms) {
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
     * Splits on "/" and re-inserts the slashes. In each chunk, the text up to and including the
     * first 'x' uses the value colour and the rest is red. For example, "3x2/5" becomes "3x", "2"
     * in red, "/" and "5". Trailing empty chunks are dropped by split.
     */
    private static List<ValuePart> plotsRich(String plots) {
        List<ValuePart> parts = new ArrayList<>();
        String[] chunks = plots.split("/");
        for (int i = 0; i < chunks.length; i++) {
            if (i > 0) {
                parts.add(new ValuePart("/", COL_VALUE));
            }
            String chunk = chunks[i];
            int xAt = chunk.indexOf('x');
            if (xAt < 0) {
                parts.add(new ValuePart(chunk, COL_VALUE));
            } else {
                parts.add(new ValuePart(chunk.substring(0, xAt + 1), COL_VALUE));
                parts.add(new ValuePart(chunk.substring(xAt + 1), COL_RED));
            }
        }
        return parts;
    }

    /**
     * Sums the same per-part widths that paintRich advances by, so right-aligning by this total
     * ends exactly at the padding edge.
     */
    private static int richWidth(Font font, List<ValuePart> parts) {
        int w = 0;
        for (ValuePart p : parts) {
            w += font.width(p.text);
        }
        return w;
    }

    private static void paintRich(GuiGraphicsExtractor g, Font font, List<ValuePart> parts, int x, int y) {
        int cx = x;
        for (ValuePart p : parts) {
            g.text(font, p.text, cx, y, p.color, true);
            cx += font.width(p.text);
        }
    }

    private record ValuePart(String text, int color) {
    }

    /**
     * value is used only when richValue is null or empty. valueRed applies only to the plain
     * value. When sessionRow is set, label and value are ignored.
     */
    private record HudLine(
            String label,
            String value,
            boolean title,
            boolean valueRed,
            boolean sessionRow,
            List<ValuePart> richValue
    ) {
    }
}
