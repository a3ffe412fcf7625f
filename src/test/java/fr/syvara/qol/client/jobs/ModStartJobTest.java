/*
 * Checks that switching a module off is written to the config, and that a new JVM reads it back at
 * startup.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ModStartJobTest {
    @Test
    void startWritesTheConfigAndRestartReadsIt() throws Exception {
        String first = Game.play("panel module oria.qol.ghost off", "config");
        // The startup log line still shows ghost=true, since the switch only changes it in the
        // saved config.
        assertTrue(first.contains("Oria QoL loaded (farming=true, ghost=true, fishing=true)"), first);
        assertTrue(first.contains("\"ghostEnabled\": false"), first);

        String again = Game.restart("config");
        // The new JVM starts with ghost turned off.
        assertTrue(again.contains("Oria QoL loaded (farming=true, ghost=false, fishing=true)"), again);
    }
}
