/*
 * Checks GardenPlots, which maps a plot id or name to its 96-block cell in a five by five grid
 * around the origin. It also checks the heights of the plot and occupancy boxes and the plot
 * centres.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class GardenPlotsTest {
    /**
     * Every plot box is 96 blocks wide on both x and z.
     */
    private static void assertBox(double minX, double minZ, AABB box) {
        assertEquals(minX, box.minX);
        assertEquals(minX + 96, box.maxX);
        assertEquals(minZ, box.minZ);
        assertEquals(minZ + 96, box.maxZ);
    }

    @Test
    void idsMapToTheirCellOfTheFiveByFiveGrid() {
        // Plot 0 and The Barn share the central cell, from -48 to 48.
        assertBox(-48, -48, GardenPlots.boundsForPlot("0"));
        assertBox(-48, -48, GardenPlots.boundsForPlot("The Barn"));
        assertBox(48, -48, GardenPlots.boundsForPlot("3"));
        // Ids do not follow grid order: 21 is the corner at -240, 24 the opposite corner at 144,
        // and 3 sits one cell east of the centre.
        assertBox(-240, -240, GardenPlots.boundsForPlot("21"));
        assertBox(144, 144, GardenPlots.boundsForPlot("24"));
        // Text before the number and a leading zero are both accepted.
        assertBox(-144, 48, GardenPlots.boundsForPlot("Plot 07"));
        assertBox(-48, 144, GardenPlots.boundsForPlot("s 12"));
        // The plot box spans y 66 to 102, while the occupancy box reaches 256.
        assertEquals(66.0, GardenPlots.boundsForPlot("3").minY);
        assertEquals(102.0, GardenPlots.boundsForPlot("3").maxY);
        assertEquals(256.0, GardenPlots.occupancyForPlot("3").maxY);
        // Centres are the minimum plus 48: plot 3 on x is 48 + 48 = 96, plot 12 on z is 144 + 48 =
        // 192.
        assertEquals(96.0, GardenPlots.centerX("3"));
        assertEquals(192.0, GardenPlots.centerZ("12"));
    }

    @Test
    void unknownIdsHaveNoPlot() {
        // 25 lies past the ids 0 to 24. Unknown, blank and null ids give no box, and a centre
        // falls back to 0.
        assertNull(GardenPlots.boundsForPlot("25"));
        assertNull(GardenPlots.boundsForPlot("Barnyard"));
        assertNull(GardenPlots.boundsForPlot(" "));
        assertNull(GardenPlots.occupancyForPlot(null));
        assertEquals(0.0, GardenPlots.centerX("nowhere"));
    }
}
