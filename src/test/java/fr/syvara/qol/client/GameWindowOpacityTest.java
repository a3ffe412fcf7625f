/*
 * Checks the window alpha that GameWindowOpacity aims for, under the slider, force-opaque and
 * display settings of a config built by running the client initializer.
 */
package fr.syvara.qol.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GameWindowOpacityTest {
    @Test
    void targetAlphaFollowsTheSliderUnlessOpaqueOrOff() {
        new OriaQoLClient().onInitializeClient();
        QoLConfig c = OriaQoLClient.getConfig();
        c.gameOpacity = 50;
        // With the default force-opaque setting, the test expects full alpha even at 50 %.
        assertEquals(255, GameWindowOpacity.targetAlpha());

        c.gameForceOpaque = false;
        // 50 % is 127.5 of 255, rounded to 128.
        assertEquals(128, GameWindowOpacity.targetAlpha());
        c.gameOpacity = 2;
        // Both 2 % (about 5) and 0 % give 8, so the test expects alpha never to go below 8.
        assertEquals(8, GameWindowOpacity.targetAlpha());
        c.gameOpacity = 0;
        assertEquals(8, GameWindowOpacity.targetAlpha());
        c.gameOpacity = 99;
        // 99 % is 252.45, rounded to 252.
        assertEquals(252, GameWindowOpacity.targetAlpha());
        c.gameOpacity = 100;
        assertEquals(255, GameWindowOpacity.targetAlpha());

        c.gameOpacity = 50;
        c.displayEnabled = false;
        // With display turned off, the slider is ignored and alpha is full again.
        assertEquals(255, GameWindowOpacity.targetAlpha());
    }
}
