/*
 * Marks Garden plots that have pests. tick rebuilds the list of marked plots from the farming
 * detector. prepareLines turns each visible mark into a frame of vertical posts and horizontal
 * rings queued on PestEspLines. The two label paths project each plot center to the screen and
 * draw a count label. Label positions are smoothed per plot across frames.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;
import fr.syvara.qol.client.esp.EspDraw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Per-infested-plot vertical frames and screen labels. */
public final class PestPlotEsp {
    public static final int DEFAULT_RGB = 0xFFAA00;
    private static final int ORANGE = 0xFFAA00;
    private static final int CORNER = 0xFFD700;
    private static final int LABEL_RED = 0xFFFF5555;
    private static final int LABEL_AQUA = 0xFF55FFFF;
    private static final int GRID_STEP = 8;
    private static final float LABEL_SMOOTH = 0.42F;

    private record PlotMark(String plotId, int pestCount, AABB box) {}

    private static final List<PlotMark> MARKS = new ArrayList<>();
    /**
     * Smoothed label position per plot, in screen pixels. SCREEN is a scratch buffer reused for
     * every projection.
     */
    private static final Map<String, float[]> SMOOTH_SCREEN = new HashMap<>();
    private static final float[] SCREEN = new float[2];

    private PestPlotEsp() {}

    public static void tick(Minecraft minecraft, QoLConfig config) {
        // Marks are rebuilt every tick. Smoothing state is cleared only when the feature is off or
        // the player is outside the Garden, so labels don't slide in from stale positions.
        MARKS.clear();
        if (!config.farmingEnabled || !config.farmingPestPlotEsp) {
            SMOOTH_SCREEN.clear();
            return;
        }
        if (minecraft.level == null || minecraft.player == null) {
            SMOOTH_SCREEN.clear();
            return;
        }
        if (!OriaAreas.isGarden()) {
            SMOOTH_SCREEN.clear();
            return;
        }
        FarmingDetector det = FarmingTracker.detector();
        Map<String, Integer> counts = det.plotPestCounts();
        List<String> plots = det.infestedPlots();
        // If the detector lists no infested plots but does have counts, the plots with counts are
        // used instead.
        if (plots.isEmpty() && !counts.isEmpty()) {
            plots = new ArrayList<>(counts.keySet());
        }
        for (String plot : plots) {
            AABB box = GardenPlots.boundsForPlot(plot);
            if (box == null) continue;
            // A count of -1 means unknown, and the label shows it as "?".
            int n = counts.getOrDefault(plot, -1);
            MARKS.add(new PlotMark(plot, n, box));
        }
    }

    public static void prepareLines(QoLConfig config) {
        // The queue is cleared before any early return, so turning the feature off also stops
        // frames left from earlier marks.
        PestEspLines.beginFrame();
        if (!config.farmingEnabled || !config.farmingPestPlotEsp || MARKS.isEmpty()) return;
        int opacity = Math.max(70, config.farmingPestPlotEspOpacity);
        for (PlotMark mark : MARKS) {
            AABB occ = GardenPlots.occupancyForPlot(mark.plotId);
            // Culling tests the plot's full-height column rather than the frame itself.
            if (occ == null || !EspDraw.isVisible(occ)) continue;
            drawPlotFrame(mark.box, ORANGE, CORNER, opacity);
        }
    }

    public static void renderHud(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        paintLabels(graphics, delta, false);
    }

    /** Labels drawn on top of open screens. */
    public static void renderOverScreen(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        paintLabels(graphics, mc.getDeltaTracker(), true);
    }

    private static void paintLabels(GuiGraphicsExtractor graphics, DeltaTracker delta, boolean overScreen) {
        QoLConfig config = OriaQoLClient.getConfig();
        Minecraft mc = Minecraft.getInstance();
        if (!config.farmingEnabled || !config.farmingPestPlotEsp) return;
        if (OriaPanelHost.isOpen()) return;
        if (McCompat.hudHidden() || MARKS.isEmpty()) return;
        if (McCompat.screen() instanceof FarmingHudEditScreen) return;
        // renderHud passes false and renderOverScreen passes true. The HUD path therefore draws
        // only when no screen is open and the other path only when one is, so each label is drawn
        // once per frame.
        if (overScreen != (McCompat.screen() != null)) return;
        LocalPlayer player = mc.player;
        if (player == null) return;
        float partial = delta.getGameTimeDeltaPartialTick(false);
        double playerY = player.getEyePosition(partial).y;
        Font font = mc.font;
        Set<String> alive = new HashSet<>();
        for (PlotMark mark : MARKS) {
            alive.add(mark.plotId);
            double cx = GardenPlots.centerX(mark.plotId);
            double cz = GardenPlots.centerZ(mark.plotId);
            // The label is anchored at the player's eye height, so it stays level with the view.
            Vec3 anchor = new Vec3(cx, playerY, cz);
            if (!EspDraw.worldToScreen(mc, anchor, SCREEN)) {
                // Forgetting the smoothed position makes the label snap into place, rather than
                // slide, when the plot comes back on screen.
                SMOOTH_SCREEN.remove(mark.plotId);
                continue;
            }
            // A new entry starts at the current projection, so there is no motion on its first
            // frame. After that, each frame moves 42 percent of the way: an x of 100 heading to
            // 200 lands at 142.
            float[] smooth = SMOOTH_SCREEN.computeIfAbsent(mark.plotId, k -> new float[] { SCREEN[0], SCREEN[1] });
            smooth[0] = Mth.lerp(LABEL_SMOOTH, smooth[0], SCREEN[0]);
            smooth[1] = Mth.lerp(LABEL_SMOOTH, smooth[1], SCREEN[1]);
            drawPestLabel(graphics, font, Math.round(smooth[0]), Math.round(smooth[1]),
                mark.pestCount, mark.plotId);
        }
        SMOOTH_SCREEN.keySet().removeIf(id -> !alive.contains(id));
    }

    private static void drawPlotFrame(AABB box, int lineRgb, int cornerRgb, int opacity) {
        double x0 = box.minX;
        double x1 = box.maxX;
        double y0 = box.minY;
        double y1 = box.maxY;
        double z0 = box.minZ;
        double z1 = box.maxZ;
        // For a 96-wide plot this is 13 posts per edge. The X loop draws 13 posts on each Z side.
        // The Z loop adds the 11 inner posts on each X side, because the corners are already
        // drawn. Then 13 rings, 3 blocks apart, span the 36-block height, for 100 segments in all.
        int postsPerEdge = (int) Math.round((x1 - x0) / GRID_STEP) + 1;
        for (double x = x0; x <= x1 + 0.001; x += GRID_STEP) {
            // Only the four corner posts take the corner color. The tolerance absorbs floating
            // error from stepping.
            boolean corner = Math.abs(x - x0) < 0.001 || Math.abs(x - x1) < 0.001;
            int rgb = corner ? cornerRgb : lineRgb;
            line(x, y0, z0, x, y1, z0, rgb, opacity);
            line(x, y0, z1, x, y1, z1, rgb, opacity);
        }
        for (double z = z0 + GRID_STEP; z < z1 - 0.001; z += GRID_STEP) {
            line(x0, y0, z, x0, y1, z, lineRgb, opacity);
            line(x1, y0, z, x1, y1, z, lineRgb, opacity);
        }
        int rings = Math.max(2, postsPerEdge);
        for (int i = 0; i < rings; i++) {
            double t = i / (double) (rings - 1);
            double y = y0 + (y1 - y0) * t;
            line(x0, y, z0, x1, y, z0, ORANGE, opacity);
            line(x0, y, z1, x1, y, z1, ORANGE, opacity);
            line(x0, y, z0, x0, y, z1, ORANGE, opacity);
            line(x1, y, z0, x1, y, z1, ORANGE, opacity);
        }
    }

    private static void line(double x0, double y0, double z0, double x1, double y1, double z1, int rgb, int opacity) {
        PestEspLines.line(new Vec3(x0, y0, z0), new Vec3(x1, y1, z1), rgb, opacity);
    }

    private static void drawPestLabel(GuiGraphicsExtractor g, Font font, int cx, int cy, int count, String plot) {
        // Counts of 0 and -1 show "?", and only exactly 1 is singular, so 3 gives "3 pests in 5"
        // while -1 gives "? pests in 5".
        String countStr = count > 0 ? String.valueOf(count) : "?";
        String pestsWord = count == 1 ? "pest" : "pests";
        String mid = " " + pestsWord + " in ";
        String plotStr = plot == null ? "?" : plot;

        int wCount = font.width(countStr);
        int wMid = font.width(mid);
        int wPlot = font.width(plotStr);
        int total = wCount + wMid + wPlot;

        // The text is centered on cx and raised 4 px around cy. The translucent black backing
        // extends 2 px beyond the text on each side.
        int x = cx - total / 2;
        int y = cy - 4;
        g.fill(x - 2, y - 2, x + total + 2, y + 10, 0x66000000);
        g.text(font, countStr, x, y, LABEL_RED, true);
        g.text(font, mid, x + wCount, y, LABEL_RED, true);
        g.text(font, plotStr, x + wCount + wMid, y, LABEL_AQUA, true);
    }
}
