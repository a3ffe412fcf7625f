/*
 * Checks the equipment macro key. Outside SkyBlock it only warns. In SkyBlock it sends the loadout
 * command, clicks the loadout that is not equipped, closes the container and saves which loadout
 * it picked.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadoutMacroJobTest {
    @Test
    void keyGOutsideSkyBlockWarnsAndInSkyBlockSwapsTheLoadout() throws Exception {
        String outside = Game.play("key G", "tick");
        assertTrue(outside.contains("overlay message: Macro Équipement : SkyBlock uniquement"), outside);
        // No command is sent when the key is pressed outside SkyBlock.
        assertFalse(outside.contains("command:"), outside);

        String swap = Game.play("sidebar SKYBLOCK | Hub", "key G", "tick",
                "container Loadouts",
                "slot 14 id=LOADOUT_1 name=\"Loadout 1\" lore=\"§aEquipped\"",
                "slot 15 id=LOADOUT_2 name=\"Loadout 2\" lore=\"Click to equip\"",
                "tick 8", "config");
        assertTrue(swap.contains("command: /loadout"), swap);
        // Slot 15 is clicked because slot 14's lore marks it as equipped.
        assertTrue(swap.contains("container click: id=1 slot=15 button=0 PICKUP"), swap);
        assertTrue(swap.contains("overlay message: Loadout 2"), swap);
        assertTrue(swap.contains("container closed"), swap);
        assertTrue(swap.contains("\"macroEquipmentLast\": 2"), swap);
    }
}
