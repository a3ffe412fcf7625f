/*
 * Checks that the farming card copies the tab list, tab footer and sidebar. Fortune lines are
 * combined for the crop being broken, and the pest cooldown comes from the footer. The pest count
 * and plot come from the sidebar's plot line.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FarmingTabJobTest {
    @Test
    void cardShowsWhatTheTabListAndSidebarSay() throws Exception {
        String out = Game.play("sidebar SKYBLOCK | The Garden | Plot - 12 x2", "repeat 30 break wheat age=7; wait 200",
                "tab Farming Fortune: ☘1,200", "tab Wheat Fortune: ☘150", "tab Carrot Fortune: ☘300",
                "tab [Lvl 100] Elephant", "tab Wheat 9: 40.0%", "tab-footer Active Effects\\nCooldown: 2m 30s", "tick", "render");
        // Effective fortune is the general 1,200 plus wheat's 150, which gives 1,350; the carrot
        // line is left out because the crop is wheat.
        assertEquals("1,200 (eff 1,350)", row(out, "FF"), out);
        assertEquals("Elephant", row(out, "Pet"), out);
        // The next milestone is the tab's level plus one.
        assertEquals("Wheat 9➜10 · 40.0%", row(out, "Milestone"), out);
        assertEquals("2m 30s", row(out, "Pest CD"), out);
        // "Plot - 12 x2" in the sidebar gives both the pest count and the plot entry.
        assertEquals("2", row(out, "Pests"), out);
        assertEquals("12x2", row(out, "Plots"), out);
    }
}
