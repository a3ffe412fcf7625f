/*
 * Checks clicks on the ghost card while a chat screen is open. A click on the reset spot zeroes
 * the card's values but keeps the card. A click on the close spot hides it, and both clicks are
 * taken by the HUD and not passed on.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HudClickJobTest {
    @Test
    void resetOverAScreenZeroesTheCardAndXClosesIt() throws Exception {
        String card = Game.play("sidebar SKYBLOCK | The Mist", "actionbar +50 Combat (10%)", "tick",
                "screen chat", "render");
        // The 50 combat XP is drawn at y 209.
        assertTrue(card.contains("text \"50\" 141,209"), card);

        // This click lands on the card's reset control.
        String reset = Game.play("click 135 235", "render");
        assertTrue(reset.contains("click taken by a HUD overlay"), reset);
        assertTrue(reset.contains("text \"QoL-Ghost\""), reset);
        // After the reset, the values at y 187 and y 209 both read 0.
        assertTrue(reset.contains("text \"0\" 147,187"), reset);
        assertTrue(reset.contains("text \"0\" 147,209"), reset);

        // This click lands on the card's close control.
        String closed = Game.play("click 148 169", "render");
        assertTrue(closed.contains("click taken by a HUD overlay"), closed);
        assertFalse(closed.contains("QoL-Ghost"), closed);
    }
}
