/*
 * Checks the ghost session's state machine with plain millisecond timestamps. Nothing counts until
 * a kill or ensureStarted opens the session. Five seconds without a kill pause it, and the
 * per-hour rate then stays frozen until the next kill. The last part checks that resetKeepOpen
 * zeroes the totals but leaves the session running, while reset closes it.
 */
package fr.syvara.qol.client.ghost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class GhostSessionTest {
    /**
     * Base timestamp; every call below passes an offset from it, so the expected values can be
     * worked out by hand.
     */
    private static final long T = 1_000_000L;

    @Test
    void pauseFreezesTheRatesAndAKillResumes() {
        GhostSession s = new GhostSession();
        // Nothing is kept before the session starts.
        s.addCombatXp(500);
        s.addDrop(GhostDropType.VOLTA, 2);
        assertFalse(s.hudVisible());
        assertEquals(0, s.combatXp());

        // Kills at 0, 3 and 6 seconds; the last kill sets when the idle pause falls due.
        s.onKill(T);
        s.onKill(T + 3_000);
        s.onKill(T + 6_000);
        // 10,999 is 4,999 ms after the last kill, one millisecond short of the pause.
        s.tick(T + 10_999);
        assertEquals(GhostSession.State.ACTIVE, s.state());
        s.tick(T + 11_000);
        assertEquals(GhostSession.State.PAUSED, s.state());
        // Three kills over the 11,000 ms run before the pause: 3 × 3,600,000 / 11,000 ≈ 981.8 per
        // hour.
        double frozen = 3 * 3_600_000.0 / 11_000;
        assertEquals(frozen, s.killsPerHour(T + 11_000), 1e-6);
        // Asked 29 seconds later, while paused, the rate is still the frozen value.
        assertEquals(frozen, s.killsPerHour(T + 40_000), 1e-6);

        s.onKill(T + 40_000);
        assertEquals(GhostSession.State.ACTIVE, s.state());
        assertEquals(4, s.kills());
        // After the resuming kill, 4 × 3,600,000 / 45,000 = 320 per hour over the full 45 s since
        // start.
        assertEquals(4 * 3_600_000.0 / 45_000, s.killsPerHour(T + 45_000), 1e-6);
        assertEquals(45_000, s.sessionElapsedMs(T + 45_000));
    }

    @Test
    void aDropStartsTheSessionAndResetKeepsItOpen() {
        GhostSession s = new GhostSession();
        s.ensureStarted(T);
        s.addDrop(GhostDropType.COINS, 1_000_000);
        s.addRareDrop(GhostDropType.SORROW, 100);
        s.addRareDrop(GhostDropType.SORROW, 151);
        assertEquals(0, s.kills());
        assertEquals(2, s.dropCount(GhostDropType.SORROW));
        // The two magic find values average to 125.5, which comes back as 126.
        assertEquals(126, s.magicFind());
        s.tick(T + 5_000);
        // With no kill at all, 5 s after start is already enough to pause.
        assertEquals(GhostSession.State.PAUSED, s.state());

        s.resetKeepOpen(T + 6_000);
        assertEquals(GhostSession.State.ACTIVE, s.state());
        assertEquals(0, s.moneyEarned());
        assertEquals(-1, s.magicFind());
        // With no kills left after the reset, the rate is 0 instead of a division by zero.
        assertEquals(0, s.killsPerHour(T + 20_000));
        s.reset();
        assertFalse(s.hudVisible());
        assertEquals(0, s.sessionElapsedMs(T + 7_000));
    }
}
