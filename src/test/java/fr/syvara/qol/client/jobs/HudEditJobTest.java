/*
 * Checks the ghost HUD edit screen. A drag followed by the apply click saves the new position to
 * the config. A drag ended with escape goes back to the saved position.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HudEditJobTest {
    @Test
    void dragThenAppliquerSavesAndEscRestores() throws Exception {
        // The card starts at 8,160; dragging from 20,170 to 60,190 moves it by 40,20, to 48,180.
        String applied = Game.play("panel oria.qol.ghost", "panel click edit",
                "click 20 170", "drag 60 190", "release 60 190", "render", "click 480 510", "config");
        assertTrue(applied.contains("screen: open GhostHudEditScreen"), applied);
        // The card keeps its 150 × 86 size at the new spot.
        assertTrue(applied.contains("fill 48,180..198,266"), applied);
        assertTrue(applied.contains("\"ghostHudX\": 48,\n  \"ghostHudY\": 180,"), applied);

        // This drag is ended with escape, so it should not be saved.
        String escaped = Game.play("panel oria.qol.ghost", "panel click edit",
                "click 60 190", "drag 200 100", "release 200 100", "key escape",
                "panel oria.qol.ghost", "panel click edit", "render", "config");
        // Reopening the editor shows the card back at the applied 48,180.
        assertTrue(escaped.contains("fill 48,180..198,266"), escaped);
        assertTrue(escaped.contains("\"ghostHudX\": 48,"), escaped);
    }
}
