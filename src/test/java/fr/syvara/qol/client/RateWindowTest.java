/*
 * Checks how RateWindow turns timed amounts into a rate per hour over the time its kept samples
 * cover, with at least five seconds covered and samples dropped after a minute.
 */
package fr.syvara.qol.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RateWindowTest {
    @Test
    void ratesOverCoveredTimeAfterFiveSecondsAndForgetsAfterAMinute() {
        RateWindow w = new RateWindow();
        w.add(1_000, 0);
        w.add(1_000, -5);
        // Zero and negative amounts are expected to add nothing.
        assertEquals(0.0, w.perHour(30_000));

        w.add(10_000, 30);
        // Only 4,999 ms are covered since the first sample, which is below the five-second
        // minimum.
        assertEquals(0.0, w.perHour(14_999));
        // 30 over the 10 s since the sample at 10 s gives 30 × 360 = 10,800 per hour.
        assertEquals(10_800.0, w.perHour(20_000), 1e-9);

        w.add(60_000, 30);
        // The sample at 10 s is exactly a minute old and still counts: 60 over 60 s gives 3,600.
        assertEquals(3_600.0, w.perHour(70_000), 1e-9);
        // The sample at 10 s has left the window: 30 over the 15 s since 60 s.
        assertEquals(7_200.0, w.perHour(75_000), 1e-9);
        // At 121 s, the sample at 60 s is more than a minute old, so nothing is left.
        assertEquals(0.0, w.perHour(121_000));
    }
}
