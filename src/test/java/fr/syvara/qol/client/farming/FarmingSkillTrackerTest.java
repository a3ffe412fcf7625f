/*
 * Feeds tab lines and action-bar messages to the static FarmingSkillTracker and checks the level
 * line and the ETA. State carries over between calls and between tests, so each test first sets a
 * known level from a tab line.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class FarmingSkillTrackerTest {
    @Test
    void tabReadsPercentFractionAndMaxAndIgnoresOtherLines() {
        FarmingSkillTracker.ingestTabLine("Farming 40: 42.5%");
        assertEquals("Farming 40 · 42.5%", FarmingSkillTracker.levelLine());
        // Another skill and the Farming Fortune stat line leave the level line unchanged.
        FarmingSkillTracker.ingestTabLine("Fishing 20: 50.0%");
        FarmingSkillTracker.ingestTabLine("Farming Fortune: ☘1,200");
        assertEquals("Farming 40 · 42.5%", FarmingSkillTracker.levelLine());
        // A fraction becomes a percent: 2,500 / 7,500 = 33.3%.
        FarmingSkillTracker.ingestTabLine("Farming 12: 2,500/7,500");
        assertEquals("Farming 12 · 33.3%", FarmingSkillTracker.levelLine());
        FarmingSkillTracker.ingestTabLine("Farming 60: MAX");
        assertEquals("Farming 60 · MAX", FarmingSkillTracker.levelLine());
        assertEquals("MAX", FarmingSkillTracker.etaLine());
        // Without a level the last one stays.
        FarmingSkillTracker.ingestTabLine("Farming: 50.0%");
        assertEquals("Farming 60 · 50.0%", FarmingSkillTracker.levelLine());
    }

    @Test
    void actionBarReadsPercentAndFractionOfFarmingOnly() {
        FarmingSkillTracker.ingestTabLine("Farming 10: 0.0%");
        FarmingSkillTracker.onActionBar(Component.literal("§3+12.5 Farming (45.0%)"));
        assertEquals("Farming 10 · 45.0%", FarmingSkillTracker.levelLine());
        // 3k is read as 3,000, so 1,500/3k gives 50.0%.
        FarmingSkillTracker.onActionBar(Component.literal("+30 Farming (1,500/3k)"));
        assertEquals("Farming 10 · 50.0%", FarmingSkillTracker.levelLine());
        // Another skill's gain and a fraction with a zero total are both ignored.
        FarmingSkillTracker.onActionBar(Component.literal("+5 Mining (10.0%)"));
        FarmingSkillTracker.onActionBar(Component.literal("+5 Farming (2/0)"));
        assertEquals("Farming 10 · 50.0%", FarmingSkillTracker.levelLine());
    }

    @Test
    void levelUpForgetsTheOldLevelsRemainder() {
        // Starts a fresh rate window so the xp per hour comes from this test's gains.
        FarmingSkillTracker.resetWindow();
        FarmingSkillTracker.ingestTabLine("Farming 45: 99.9%");
        FarmingSkillTracker.onActionBar(Component.literal("+4 Farming (99.9%)"));
        // One second later the tab moves to the next level at 0.2%.
        FarmingSkillTracker.tick(System.currentTimeMillis() + 1000L);
        FarmingSkillTracker.ingestTabLine("Farming 46: 0.2%");
        // 3,100,000 xp to reach 47, 99.8% of it left, not the 0.1% left of level 45.
        double hours = FarmingSkillTracker.etaHours();
        // ETA hours times the rate gives the xp left: 3,100,000 × 0.998 = 3,093,800, within 1.
        assertEquals(3_100_000 * 0.998, hours * FarmingSkillTracker.xpPerHour(), 1.0);

        // On the action bar, a lower percent is the level-up; the level stays 46 until the tab says 47.
        FarmingSkillTracker.onActionBar(Component.literal("+4 Farming (99.9%)"));
        // 99.9% falling to 0.2% is read as a new level, so the amount left is again taken from
        // level 46's 3,100,000.
        FarmingSkillTracker.onActionBar(Component.literal("+4 Farming (0.2%)"));
        hours = FarmingSkillTracker.etaHours();
        assertEquals(3_100_000 * 0.998, hours * FarmingSkillTracker.xpPerHour(), 1.0);
    }
}
