/*
 * Checks the static PestCooldownClock, which turns cooldown text from the tab list into a local
 * countdown and decides what is displayed.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PestCooldownClockTest {
    @Test
    void countdownIgnoresTabJitterAndTakesRealChanges() throws Exception {
        PestCooldownClock.ingest("5m 30s");
        assertEquals("5m 30s", PestCooldownClock.display());
        // 3 s above the running countdown is ignored, while 10 s above replaces it.
        PestCooldownClock.ingest("5m 33s");
        assertEquals("5m 30s", PestCooldownClock.display());
        PestCooldownClock.ingest("5m 40s");
        assertEquals("5m 40s", PestCooldownClock.display());
        // A lower reading is taken too, with the Cooldown: prefix stripped.
        PestCooldownClock.ingest("Cooldown: 5m 38s");
        assertEquals("5m 38s", PestCooldownClock.display());
        // Minutes only: a minute of slack on top.
        PestCooldownClock.ingest("2m");
        assertEquals("3m 0s", PestCooldownClock.display());
        // Unreadable text keeps the current countdown.
        PestCooldownClock.ingest("soon");
        assertEquals("3m 0s", PestCooldownClock.display());
    }

    @Test
    void readyAndMaxStickUntilACountdownRunsOut() throws Exception {
        PestCooldownClock.ingest("READY");
        assertEquals("READY", PestCooldownClock.display());
        PestCooldownClock.ingest("MAX PESTS");
        assertEquals("MAX PESTS", PestCooldownClock.display());
        // A countdown replaces READY or MAX PESTS. Once it runs out the display returns to READY,
        // hence the sleep past one second.
        PestCooldownClock.ingest("1s");
        assertEquals("1s", PestCooldownClock.display());
        Thread.sleep(1_100);
        assertEquals("READY", PestCooldownClock.display());
    }
}
