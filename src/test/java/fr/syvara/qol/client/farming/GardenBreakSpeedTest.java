/*
 * Checks the per-second break sampler GardenBreakSpeed, a static class reset at the start of each
 * test. Breaks are stamped inside whole seconds, and a tick at a second boundary closes the
 * seconds before it into samples that feed the average and recent rates.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GardenBreakSpeedTest {
    /** {@code n} breaks during second {@code sec}. */
    private static void second(int sec, int n) {
        for (int i = 0; i < n; i++) GardenBreakSpeed.onBreak(sec * 1000L + i);
    }

    @Test
    void firstSecondIsReplacedEarlySecondsSkippedAndAverageCapped() {
        GardenBreakSpeed.reset();
        second(0, 3);
        second(1, 5);
        GardenBreakSpeed.tick(2000);
        // Second 0 had 3 breaks and second 1 had 5; the first sample is replaced, so both read 5.
        assertEquals(5.0, GardenBreakSpeed.averageBps());
        assertEquals(5.0, GardenBreakSpeed.recentBps());

        for (int sec = 2; sec <= 5; sec++) second(sec, 8);
        GardenBreakSpeed.tick(6000);
        // Six samples 5,5,8,8,8,8: the average skips three; recent leaves out the newest.
        assertEquals(8.0, GardenBreakSpeed.averageBps());
        // Recent leaves out the newest sample: (5 + 5 + 8 + 8 + 8) / 5 = 6.8.
        assertEquals(6.8, GardenBreakSpeed.recentBps(), 1e-9);

        second(6, 100);
        GardenBreakSpeed.tick(7000);
        // 100 breaks in one second cap the average at 20.
        assertEquals(20.0, GardenBreakSpeed.averageBps());
    }

    @Test
    void shortIdleCountsAsZerosAndEightIdleSecondsStartAfresh() {
        GardenBreakSpeed.reset();
        second(0, 4);
        second(1, 4);
        second(4, 10);
        GardenBreakSpeed.tick(5000);
        // Samples 4,4,0,0,10.
        assertEquals(3.5, GardenBreakSpeed.averageBps());

        // After the long idle the samples start over: the average is 0 with second 14 alone, and 6
        // once second 15 follows.
        second(14, 6);
        GardenBreakSpeed.tick(15000);
        assertEquals(0.0, GardenBreakSpeed.averageBps());
        second(15, 6);
        GardenBreakSpeed.tick(16000);
        assertEquals(6.0, GardenBreakSpeed.averageBps());
    }
}
