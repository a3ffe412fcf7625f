/*
 * Checks that the card background alpha follows the HUD opacity slider.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HudOpacityJobTest {
    @Test
    void cardBackgroundFollowsTheHudOpacitySlider() throws Exception {
        String before = Game.play("sidebar SKYBLOCK | The Mist", "actionbar +50 Combat (10%)", "tick", "render");
        // At the default 75%, alpha is 0xBF (191 ≈ 0.75 × 255).
        assertTrue(before.contains("fill 8,160..158,246 #BF101018"), before);

        String after = Game.play("panel oria.qol.display", "panel slider hudA 40", "panel close", "render");
        // At 40%, alpha is 0x66 (102 = 0.4 × 255).
        assertTrue(after.contains("fill 8,160..158,246 #66101018"), after);
    }
}
