/*
 * Checks the crop milestone table. stepFor gives the amount a tier needs, scaled from wheat by
 * each crop's base drops. remaining turns a progress percent for the next step into the amount
 * still to collect.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FarmingMilestoneTableTest {
    @Test
    void stepsScaleWheatByBaseDropsUpToTier46() {
        assertEquals(30, FarmingMilestoneTable.stepFor(FarmingCrop.WHEAT, 1));
        assertEquals(150, FarmingMilestoneTable.stepFor(FarmingCrop.CARROT, 2));
        assertEquals(3_000_000, FarmingMilestoneTable.stepFor(FarmingCrop.WHEAT, 30));
        assertEquals(15_000_000, FarmingMilestoneTable.stepFor(FarmingCrop.MELON, 46));
        // Tiers outside 1 to 46 and a null crop give 0.
        assertEquals(0, FarmingMilestoneTable.stepFor(FarmingCrop.WHEAT, 47));
        assertEquals(0, FarmingMilestoneTable.stepFor(FarmingCrop.WHEAT, 0));
        assertEquals(0, FarmingMilestoneTable.stepFor(null, 5));
    }

    @Test
    void remainingIsTheUndonePartOfTheNextStep() {
        // 3,000 left at 40% means the next step is 5,000, since 5,000 × 0.6 = 3,000.
        assertEquals(3_000.0, FarmingMilestoneTable.remaining(FarmingCrop.WHEAT, 9, 40.0));
        // Progress past 100% leaves 0. A negative or NaN percent, or tier 46 with no next step,
        // gives -1.
        assertEquals(0.0, FarmingMilestoneTable.remaining(FarmingCrop.WHEAT, 9, 120.0));
        assertEquals(-1.0, FarmingMilestoneTable.remaining(FarmingCrop.WHEAT, 9, -1.0));
        assertEquals(-1.0, FarmingMilestoneTable.remaining(FarmingCrop.WHEAT, 9, Double.NaN));
        assertEquals(-1.0, FarmingMilestoneTable.remaining(FarmingCrop.WHEAT, 46, 10.0));
    }
}
