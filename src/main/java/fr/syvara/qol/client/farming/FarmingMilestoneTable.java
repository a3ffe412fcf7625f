/*
 * Computes Garden crop milestone sizes. WHEAT_STEPS gives the wheat cost of each of the first 30
 * tiers, and later tiers up to 46 each cost LATE_WHEAT_STEP. stepFor scales the wheat figure by
 * the crop's base drops per block. remaining uses the next tier's step and a percent read from TAB
 * to give the crops still needed.
 */
package fr.syvara.qol.client.farming;

/**
 * Garden crop milestones: crops needed per tier, scaled from the wheat steps by the crop's base
 * drops per block.
 */
public final class FarmingMilestoneTable {
    /** Wheat crops needed to go from tier n-1 to tier n, for tiers 1 to 30. */
    private static final int[] WHEAT_STEPS = {
            30, 50, 80, 170, 330, 670, 1_330, 2_500, 3_500, 5_000,
            6_500, 8_000, 10_000, 20_000, 35_000, 50_000, 75_000, 100_000, 175_000, 250_000,
            350_000, 500_000, 750_000, 1_000_000, 1_300_000, 1_600_000, 2_000_000, 2_300_000, 2_600_000, 3_000_000
    };
    /** Every tier after 30, up to MAX_TIER, costs this many wheat. */
    private static final int LATE_WHEAT_STEP = 3_000_000;
    private static final int MAX_TIER = 46;

    private FarmingMilestoneTable() {}

    /**
     * Crops needed to go from tier-1 to tier. 0 when the crop is null or the tier is outside 1 to
     * 46. For example, Carrot (3 base drops) tier 2 gives 50 × 3 = 150.
     */
    public static int stepFor(FarmingCrop crop, int tier) {
        if (crop == null || tier < 1 || tier > MAX_TIER) return 0;
        // Tiers 31 to 46 all cost 3,000,000 wheat, so tier 40 for Carrot gives 9,000,000.
        int wheat = tier <= WHEAT_STEPS.length ? WHEAT_STEPS[tier - 1] : LATE_WHEAT_STEP;
        // Rounding covers crops whose base drops are not whole numbers.
        return (int) Math.round(wheat * crop.baseDrops());
    }

    /**
     * Crops left to reach tier+1 when the TAB shows percent of that step done. Negative when the
     * percent or the step is unknown. For example, wheat tier 9 at 40% gives 5000 × 0.6 = 3000.
     */
    public static double remaining(FarmingCrop crop, int tier, double percent) {
        // NaN or a negative percent means it was not read.
        if (Double.isNaN(percent) || percent < 0) return -1;
        // The step into the next tier is used, so tier 46 asks for tier 47, gets 0 and returns -1.
        int step = stepFor(crop, tier + 1);
        if (step <= 0) return -1;
        // Over 100% counts as done.
        double done = Math.min(100.0, percent);
        return step * (100.0 - done) / 100.0;
    }
}
