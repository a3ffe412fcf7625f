/*
 * Opens each module's panel section and checks the default row values. Clicking a chip selects it
 * and clears the other chip. Switches and sliders are saved to the config, and a row can be hidden
 * when the switch it depends on is off. The edit button opens the HUD edit screen.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PanelSectionsJobTest {
    @Test
    void sectionsShowTheirRowsAndSaveChanges() throws Exception {
        // Every section is opened once so that all their rows are printed.
        String rows = Game.play("panel oria.qol.fishing", "panel oria.qol.ghost", "panel oria.qol.display",
                "panel oria.qol.sounds", "panel oria.qol.equipment", "panel oria.qol.farming");
        assertTrue(rows.contains("row ch \"Catch/h\" switch = on"), rows);
        assertTrue(rows.contains("row kh \"Kill/h\" switch = on"), rows);
        assertTrue(rows.contains("row hudA \"Opacité HUD QoL\" slider = 75"), rows);
        assertTrue(rows.contains("row stridersurfer \"Stridersurfer\" slider = 0"), rows);
        assertTrue(rows.contains("row a \"Loadout A\" slider = 1"), rows);
        assertTrue(rows.contains("row NPC \"NPC\" chip = off"), rows);

        // The farming section is still open from the line before, so the click finds the NPC chip.
        String chip = Game.play("panel click NPC", "config");
        assertTrue(chip.contains("row NPC \"NPC\" chip = on"), chip);
        // Selecting NPC leaves the sell offer chip off.
        assertTrue(chip.contains("row Sell offer \"Sell offer\" chip = off"), chip);
        assertTrue(chip.contains("\"farmingMoneyMode\": \"NPC\""), chip);

        // The opacity slider is set before the ESP switch is turned off.
        String changed = Game.play("panel click bps", "panel slider espA 40", "panel click esp", "config");
        assertTrue(changed.contains("\"farmingShowBps\": false"), changed);
        assertTrue(changed.contains("\"farmingPestPlotEsp\": false"), changed);
        assertTrue(changed.contains("\"farmingPestPlotEspOpacity\": 40"), changed);
        // The output after the ESP switch is turned off.
        String last = changed.substring(changed.lastIndexOf("> panel click esp"));
        // With the ESP switch off, its opacity row is gone.
        assertFalse(last.contains("row espA"), last);

        String button = Game.play("panel oria.qol.fishing", "panel click edit");
        assertTrue(button.contains("screen: open FishingHudEditScreen"), button);
    }
}
