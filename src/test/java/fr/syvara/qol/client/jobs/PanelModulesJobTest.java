/*
 * Checks the panel's module list, which shows enabled, active and status for each module. Modules
 * turn active as the game state changes, such as being in the Garden with a rod and a bobber out.
 * Switching a module off is saved to the config.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PanelModulesJobTest {
    @Test
    void modulesShowStateAndStatusAndSaveTheSwitch() throws Exception {
        // With no game state, only display is active; sounds reports one muted sound and equipment
        // its two loadouts.
        String idle = Game.play("panel modules");
        assertTrue(idle.contains("module oria.qol.farming \"Farming\" enabled=true active=false status=\"\""), idle);
        assertTrue(idle.contains("module oria.qol.ghost \"Ghost\" enabled=true active=false"), idle);
        assertTrue(idle.contains("module oria.qol.display \"Display\" enabled=true active=true status=\"100%\""), idle);
        assertTrue(idle.contains("module oria.qol.sounds \"Sounds\" enabled=true active=false status=\"1 muet\""), idle);
        assertTrue(idle.contains("module oria.qol.equipment \"Equipment\" enabled=true active=false status=\"1 ↔ 2\""),
                idle);

        String fishing = Game.play("sidebar SKYBLOCK | The Garden", "hold rod", "bobber on",
                "actionbar +20 Fishing (5%)", "wait 1100", "panel modules");
        assertTrue(fishing.contains("module oria.qol.farming \"Farming\" enabled=true active=true"), fishing);
        assertTrue(fishing.contains("module oria.qol.fishing \"Fishing\" enabled=true active=true status=\"0:01\""),
                fishing);
        assertTrue(fishing.contains("module oria.qol.equipment \"Equipment\" enabled=true active=true"), fishing);

        // Sounds is turned off while it is active.
        String off = Game.play("panel module oria.qol.sounds off", "panel modules", "config");
        // The module is still active, but its status is now empty.
        assertTrue(off.contains("module oria.qol.sounds \"Sounds\" enabled=false active=true status=\"\""), off);
        assertTrue(off.contains("\"soundControlEnabled\": false"), off);
    }
}
