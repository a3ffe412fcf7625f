/*
 * Checks how FishingSession merges reports of one catch and its XP that arrive close together.
 * Times are milliseconds after T. A catch reported with and without XP within a short window
 * counts once, and XP gains repeated within 400 ms are dropped.
 */
package fr.syvara.qol.client.fishing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FishingSessionTest {
    private static final long T = 1_000_000L;

    @Test
    void aCatchReportedTwiceCountsOnce() {
        FishingSession s = new FishingSession();
        s.onCatch(T, 100);
        // The same catch again with XP, then without: ignored.
        s.onCatch(T + 1_000, 100);
        // Both repeats fall within 1.4 s of the first catch.
        s.onCatch(T + 1_400, 0);
        assertEquals(1, s.catches());
        assertEquals(100, s.fishingXp());

        // A catch without XP (hook gone), then its XP: one catch with that XP.
        s.onCatch(T + 5_000, 0);
        // 300 ms later the XP joins the catch already counted.
        s.onCatch(T + 5_300, 80);
        assertEquals(2, s.catches());
        assertEquals(180, s.fishingXp());

        // 1.5 s apart they are two catches.
        s.onCatch(T + 6_800, 0);
        assertEquals(3, s.catches());

        // XP alone is no catch: the catch right after it counts.
        s.addXp(T + 10_000, 50);
        s.onCatch(T + 10_500, 0);
        assertEquals(4, s.catches());
        assertEquals(230, s.fishingXp());
    }

    @Test
    void xpRepeatedWithin400MsIsDropped() {
        FishingSession s = new FishingSession();
        s.addXp(T, 100);
        // 110 is within 20% of 100 and only 300 ms later, so it is a repeat. The two 120s that
        // follow both count: 100 + 120 + 120 = 340.
        s.addXp(T + 300, 110);
        assertEquals(100, s.fishingXp());
        // 20 % apart, or 400 ms later, it counts.
        s.addXp(T + 350, 120);
        s.addXp(T + 750, 120);
        assertEquals(340, s.fishingXp());

        // An absurd XP value is dropped, the catch still counts.
        s.onCatch(T + 3_000, 200_000);
        assertEquals(1, s.catches());
        assertEquals(340, s.fishingXp());
    }
}
