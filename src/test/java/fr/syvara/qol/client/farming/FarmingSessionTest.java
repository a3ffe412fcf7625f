/*
 * Runs FarmingSession on fixed millisecond stamps to check its states. It stays HIDDEN until
 * breaks have run five seconds with no gap over one second, is ACTIVE while farming, and turns
 * PAUSED after one idle second. A pause freezes the rates and the elapsed time until the next crop
 * break.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.qol.client.farming.FarmingSession.State;

import org.junit.jupiter.api.Test;

class FarmingSessionTest {
    /** Wheat breaks every 200 ms from {@code from} to {@code to} inclusive. */
    private static void breaks(FarmingSession s, long from, long to) {
        // All breaks are wheat with zero fortune, spaced 200 ms apart.
        for (long t = from; t <= to; t += 200) s.onCropBreak(FarmingCrop.WHEAT, 0, t, false, true);
    }

    @Test
    void startsAfterFiveSecondsOfBreaksWithNoGapOverOneSecond() {
        FarmingSession s = new FarmingSession();
        // 4,800 ms of breaks is short of five seconds, so the session stays hidden.
        breaks(s, 1_000_000, 1_004_800);
        assertEquals(State.HIDDEN, s.state());
        // The break at 5,000 ms completes the run, and all 26 breaks from 0 to 5,000 ms at 200 ms
        // steps are counted.
        breaks(s, 1_005_000, 1_005_000);
        assertEquals(State.ACTIVE, s.state());
        assertEquals(26, s.sessionBlocks());
        assertEquals(FarmingCrop.WHEAT, s.crop());

        // A gap over a second restarts the run; a null crop neither extends nor starts it.
        FarmingSession gap = new FarmingSession();
        breaks(gap, 2_000_000, 2_003_000);
        // The 1,100 ms gap after 2,003,000 restarts the run at 2,004,100, so 2,009,000 is only
        // 4,900 ms in and the wheat break at 2,009,100 makes it 5,000.
        breaks(gap, 2_004_100, 2_009_000);
        gap.onCropBreak(null, 0, 2_009_100, false, true);
        assertFalse(gap.hudVisible());
        breaks(gap, 2_009_100, 2_009_100);
        assertTrue(gap.hudVisible());
    }

    @Test
    void pauseAfterOneSecondIdleFreezesRatesAndTimeUntilTheNextBreak() {
        // GardenBreakSpeed holds static state, so it is cleared before the session starts.
        GardenBreakSpeed.reset();
        FarmingSession s = new FarmingSession();
        breaks(s, 3_000_000, 3_005_000);
        // The last break was at 3,005,000: 999 ms idle stays active, and the full second pauses.
        s.tick(3_005_999);
        assertEquals(State.ACTIVE, s.state());
        s.tick(3_006_000);
        assertEquals(State.PAUSED, s.state());
        double frozenBps = s.bps(3_006_000);
        assertTrue(frozenBps > 0);
        // Clearing the live speed shows the paused bps is a frozen value, not one read again.
        GardenBreakSpeed.reset();
        s.tick(3_009_000);
        assertEquals(frozenBps, s.bps(3_009_000));
        // The idle second before the pause counts, the paused time does not.
        assertEquals(1_000, s.sessionElapsedMs(3_009_000));

        s.onCropBreak(null, 0, 3_009_000, false, true);
        assertEquals(State.PAUSED, s.state());
        s.onCropBreak(FarmingCrop.WHEAT, 0, 3_009_000, false, true);
        assertEquals(State.ACTIVE, s.state());
        // Resuming at 3,009,000 adds 500 ms to the 1,000 already counted.
        assertEquals(1_500, s.sessionElapsedMs(3_009_500));
    }

    @Test
    void resetKeepsTheCardOpenAndCloseHidesIt() {
        FarmingSession s = new FarmingSession();
        breaks(s, 4_000_000, 4_005_000);
        // Counters and crop clear, but the state stays ACTIVE and the clock restarts at 4,005,100,
        // giving 500 ms at 4,005,600.
        s.resetKeepOpen(4_005_100);
        assertEquals(State.ACTIVE, s.state());
        assertEquals(0, s.sessionBlocks());
        assertEquals(0.0, s.sessionMoney());
        assertNull(s.crop());
        assertEquals(500, s.sessionElapsedMs(4_005_600));

        s.reset();
        assertFalse(s.hudVisible());
        // After a full reset a single break is again too short to show the card.
        breaks(s, 4_006_000, 4_006_000);
        assertEquals(State.HIDDEN, s.state());
    }
}
