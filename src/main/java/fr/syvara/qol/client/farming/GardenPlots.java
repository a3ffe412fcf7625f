/*
 * Maps Garden plot ids (0 to 24 on a 5x5 grid, plus barn aliases for the middle cell) to grid
 * cells, then turns a cell into world boxes and center coordinates. Every public method resolves
 * ids through cellFor, so the same spellings work everywhere. An id that can't be resolved gives
 * null boxes or 0.0 centers.
 */
package fr.syvara.qol.client.farming;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.phys.AABB;

/** 5x5 Garden plot ids to world-space cell bounds. */
public final class GardenPlots {
    public static final int PLOT_SIZE = 96;
    public static final int Y_MIN = 66;
    public static final int Y_MAX = 102;

    /**
     * Rows run along Z and columns along X, and id 0 sits in the middle cell, so its box spans -48
     * to 48 on both axes.
     */
    private static final int[][] GRID = {
        { 21, 13, 9, 14, 22 },
        { 15, 5, 1, 6, 16 },
        { 10, 2, 0, 3, 11 },
        { 17, 7, 4, 8, 18 },
        { 23, 19, 12, 20, 24 }
    };
    private static final Map<String, int[]> BY_ID = new HashMap<>();

    static {
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                int id = GRID[row][col];
                // Each cell is stored as {col, row}, that is {x index, z index}, and keyed by the
                // decimal id so that numeric and text lookups share one map.
                BY_ID.put(String.valueOf(id), new int[] { col, row });
            }
        }
        BY_ID.put("barn", new int[] { 2, 2 });
        BY_ID.put("the barn", new int[] { 2, 2 });
    }

    private GardenPlots() {}

    public static AABB boundsForPlot(String plotId) {
        int[] cell = cellFor(plotId);
        if (cell == null) {
            return null;
        }
        int x = cell[0];
        int z = cell[1];
        // For plot 21 at {0, 0}: (0 - 2) * 96 = -192, so X runs from -240 to -144. Z is derived
        // the same way from the row.
        double minX = (x - 2) * PLOT_SIZE - PLOT_SIZE / 2.0;
        double maxX = (x - 2) * PLOT_SIZE + PLOT_SIZE / 2.0;
        double minZ = (z - 2) * PLOT_SIZE - PLOT_SIZE / 2.0;
        double maxZ = (z - 2) * PLOT_SIZE + PLOT_SIZE / 2.0;
        return new AABB(minX, Y_MIN, minZ, maxX, Y_MAX, maxZ);
    }

    public static AABB occupancyForPlot(String plotId) {
        AABB box = boundsForPlot(plotId);
        if (box == null) {
            return null;
        }
        // Same footprint, with Y widened to cover 0 to 256.
        return new AABB(box.minX, 0.0, box.minZ, box.maxX, 256.0, box.maxZ);
    }

    /** Plot center in world X (same frame as ESP Box {@code minX/maxX}). */
    public static double centerX(String plotId) {
        int[] cell = cellFor(plotId);
        if (cell == null) {
            // An unresolved id yields 0.0, which is also plot 0's center, so callers can't tell
            // the two apart from this value.
            return 0.0;
        }
        return (cell[0] - 2) * PLOT_SIZE;
    }

    public static double centerZ(String plotId) {
        int[] cell = cellFor(plotId);
        if (cell == null) {
            return 0.0;
        }
        return (cell[1] - 2) * PLOT_SIZE;
    }

    private static int[] cellFor(String plotId) {
        if (plotId == null || plotId.isBlank()) {
            return null;
        }
        String key = plotId.trim().toLowerCase(Locale.ROOT);
        // A single compass letter and a space at the start are dropped, so "e 3" resolves like
        // "3".
        if (key.startsWith("s ") || key.startsWith("n ")
                || key.startsWith("e ") || key.startsWith("w ")) {
            key = key.substring(2).trim();
        }
        int[] cell = BY_ID.get(key);
        if (cell != null) {
            return cell;
        }
        try {
            // Only the digits are kept, so "Plot 5" becomes 5. Text with no digits, or too many
            // digits for an int, throws and yields null, and numbers above 24 find no entry.
            return BY_ID.get(String.valueOf(Integer.parseInt(key.replaceAll("[^0-9]", ""))));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
