/*
 * Checks key rebinding from the panel. The display bind takes a key, and the equipment bind takes
 * a mouse button. A later rebind cancelled with escape keeps the old binding. A new JVM reads the
 * bindings back from the config, and only the new key works.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeyRebindJobTest {
    @Test
    void toucheThenKeyOrMouseRebindsEscCancelsAndARestartKeepsIt() throws Exception {
        // Display is bound to P, and equipment to mouse button 1 through a click. The third bind
        // is cancelled by escape, and then O and P are pressed.
        String bound = Game.play("panel oria.qol.display", "panel click bind", "key P", "panel oria.qol.display",
                "panel oria.qol.equipment", "panel click bind", "click 10 10 1",
                "panel click bind", "key escape", "panel oria.qol.equipment", "panel close",
                "key O", "tick", "key P", "tick");
        assertTrue(bound.contains("row bind \"Appuyez sur une touche…\" button"), bound);
        assertTrue(bound.contains("row bind \"Touche : P\" button"), bound);
        // Taken from the last time the equipment section opened, after the escape.
        String equipment = bound.substring(bound.lastIndexOf("> panel oria.qol.equipment"));
        assertTrue(equipment.contains("row bind \"Touche : Right Button\" button"), equipment);
        assertTrue(equipment.contains("screen: close"), equipment);
        String keys = bound.substring(bound.indexOf("> key O"));
        // The overlay message appears only after P is pressed, not after O.
        assertTrue(keys.indexOf("overlay message: Fenêtre") > keys.indexOf("> key P"), keys);

        // Runs in a new JVM, so the bindings can only come from the saved config.
        String again = Game.restart("panel oria.qol.display", "panel oria.qol.equipment", "panel close",
                "key P", "tick");
        assertTrue(again.contains("row bind \"Touche : P\" button"), again);
        assertTrue(again.contains("row bind \"Touche : Right Button\" button"), again);
        // P works after the restart, and the window is at 100%.
        assertTrue(again.contains("overlay message: Fenêtre : 100%"), again);
        assertFalse(again.contains("Touche : O"), again);
    }
}
