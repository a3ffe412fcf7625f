/*
 * Checks that pressing O with no screen open toggles the window between opaque and the value of
 * the display panel's gameA slider, and reports each change as an overlay message.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WindowOpacityKeyJobTest {
    @Test
    void keyOTogglesBetweenOpaqueAndTheSliderValue() throws Exception {
        String first = Game.play("key O", "tick");
        assertTrue(first.contains("overlay message: Fenêtre : 100%"), first);

        String slider = Game.play("panel oria.qol.display", "panel slider gameA 60", "panel close",
                "key O", "tick", "key O", "tick");
        int opaque = slider.indexOf("overlay message: Fenêtre : opaque");
        assertTrue(opaque > 0, slider);
        // The 60% message must come after the opaque one, because the first press turns the window
        // opaque and the second goes back to the slider value.
        assertTrue(slider.indexOf("overlay message: Fenêtre : 60%") > opaque, slider);
    }
}
