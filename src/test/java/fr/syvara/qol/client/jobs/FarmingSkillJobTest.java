/*
 * Checks that skill XP from the action bar drives the farming card's Skill, Skill ETA and XP/h
 * rows. The tab list sets the level first and is then cleared, so the later percent can only come
 * from the action bar.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FarmingSkillJobTest {
    @Test
    void actionBarGainsDriveSkillLineEtaAndXpRate() throws Exception {
        // The tab gives the level; the action bar then moves the percent and brings 100 XP/s.
        String out = Game.play("sidebar SKYBLOCK | The Garden", "tab Farming 40: 42.5%", "tick", "tab-clear",
                "repeat 30 break wheat age=7; actionbar +20 Farming (43.0%); wait 200", "render");
        // The percent is the one from the last action bar (43.0%), not the tab's 42.5%.
        assertEquals("Farming 40 · 43.0%", row(out, "Skill"), out);
        assertTrue(row(out, "Skill ETA").matches("\\d+h( \\d+m)?"), out);
        // Without the action-bar gains the rate would be the 72,000/h estimate from 5 wheat/s.
        double xpPerHour = Double.parseDouble(row(out, "XP/h").replace(",", ""));
        // Thirty gains of 20 XP over about 6 s come to roughly 360,000/h; the lower bound rules
        // out the 72,000/h estimate.
        assertTrue(xpPerHour > 150_000 && xpPerHour <= 400_000, out);
    }
}
