/*
 * Holds one Ghost grinding session: a three-state machine (HIDDEN, ACTIVE, PAUSED) plus running
 * totals for kills, combat XP, coin value of drops and magic find. A kill starts or resumes the
 * session. tick moves ACTIVE to PAUSED after PAUSE_MS without a kill and snapshots the three
 * per-hour rates, so the HUD shows steady numbers while the player is idle. Rates come from
 * RateWindow instances fed with timestamps. Drops are priced through GhostPrices when they are
 * added, so later price refreshes do not change the value of earlier loot.
 */
package fr.syvara.qol.client.ghost;

import fr.syvara.qol.client.RateWindow;

import java.util.EnumMap;
import java.util.Map;

/** État et compteurs d'une session Ghost. */
public final class GhostSession {
    /** Durée sans kill avant de geler les rates. */
    public static final long PAUSE_MS = 5_000;

    public enum State { HIDDEN, ACTIVE, PAUSED }

    /**
     * HIDDEN means no session: the HUD is hidden and XP and drops are ignored.
     */
    private State state = State.HIDDEN;

    private long sessionStartMs;
    private long lastKillMs;
    /** Temps cumulé avec timer actif. */
    private long activeAccumMs;
    /**
     * Start of the current ACTIVE stretch, 0 while paused; freezeRates adds it into activeAccumMs.
     */
    private long activeSegmentStartMs;

    private long kills;
    private double combatXp;
    private double moneyEarned;
    /**
     * -1 means unknown.
     */
    private int magicFind = -1;
    /**
     * Running sum and count of the MF values read from rare drops, averaged into magicFind.
     */
    private double mfSum;
    private int mfSamples;

    private final EnumMap<GhostDropType, Long> drops = new EnumMap<>(GhostDropType.class);

    private final RateWindow killsWindow = new RateWindow();
    private final RateWindow combatXpWindow = new RateWindow();
    private final RateWindow moneyWindow = new RateWindow();

    /**
     * Rates captured at the moment of pausing, reported instead of live values while PAUSED.
     */
    private double frozenKillsPerHour;
    private double frozenCombatXpPerHour;
    private double frozenMoneyPerHour;

    public State state() { return state; }

    public boolean hudVisible() {
        return state != State.HIDDEN;
    }

    public void onKill(long nowMs) {
        // A kill while HIDDEN starts a session and a kill while PAUSED resumes it; either way the
        // kill is then counted.
        if (state == State.HIDDEN) {
            start(nowMs);
        } else if (state == State.PAUSED) {
            resume(nowMs);
        }
        lastKillMs = nowMs;
        kills++;
        killsWindow.add(nowMs, 1);
    }

    /** Démarre / reprend sans compter de kill. */
    public void ensureStarted(long nowMs) {
        if (state == State.HIDDEN) {
            start(nowMs);
        } else if (state == State.PAUSED) {
            resume(nowMs);
        }
        // Resets the idle timer, so the session stays ACTIVE for at least another PAUSE_MS.
        lastKillMs = nowMs;
    }

    public void addCombatXp(double xp) {
        // XP before a session exists is dropped; XP while PAUSED is counted but does not resume
        // the session.
        if (xp <= 0 || state == State.HIDDEN) return;
        combatXp += xp;
        combatXpWindow.add(System.currentTimeMillis(), xp);
    }

    public void addDrop(GhostDropType type, long amount) {
        if (type == null || amount <= 0 || state == State.HIDDEN) return;
        drops.merge(type, amount, Long::sum);
        // Coins count one to one; other items use the current unit price, so 3 items at 2000 add
        // 6000.
        double coins = type == GhostDropType.COINS
                ? amount
                : amount * GhostPrices.unitPrice(type);
        moneyEarned += coins;
        moneyWindow.add(System.currentTimeMillis(), coins);
    }

    /** Drop rare avec lecture MF / TMF. */
    public void addRareDrop(GhostDropType type, int dropMagicFind) {
        addDrop(type, 1);
        if (dropMagicFind >= 0) {
            mfSum += dropMagicFind;
            mfSamples++;
            // Average of all readings: 200 and 215 give 415 / 2 = 207.5, which rounds to 208.
            magicFind = (int) Math.round(mfSum / mfSamples);
        }
    }

    public void setTabMagicFind(int mf) {
        // A tab reading overwrites the average until the next rare-drop reading recomputes it from
        // mfSum.
        if (mf >= 0) magicFind = mf;
    }

    public void tick(long nowMs) {
        // Prices may refresh even while HIDDEN.
        GhostPrices.tick();
        if (state == State.HIDDEN) return;
        // With the last kill at t, the session pauses on the first tick at or after t + 5000.
        if (state == State.ACTIVE && nowMs - lastKillMs >= PAUSE_MS) {
            freezeRates(nowMs);
            state = State.PAUSED;
        }
    }

    public long kills() { return kills; }
    public double combatXp() { return combatXp; }
    public double moneyEarned() { return moneyEarned; }
    public int magicFind() { return magicFind; }

    public long dropCount(GhostDropType type) {
        return drops.getOrDefault(type, 0L);
    }

    public Map<GhostDropType, Long> dropsView() {
        // Returns an immutable copy, so callers cannot change the counts.
        return Map.copyOf(drops);
    }

    public double killsPerHour(long nowMs) {
        if (state == State.PAUSED) return frozenKillsPerHour;
        return killsWindow.perHour(nowMs);
    }

    public double combatXpPerHour(long nowMs) {
        if (state == State.PAUSED) return frozenCombatXpPerHour;
        return combatXpWindow.perHour(nowMs);
    }

    public double moneyPerHour(long nowMs) {
        if (state == State.PAUSED) return frozenMoneyPerHour;
        return moneyWindow.perHour(nowMs);
    }

    public long sessionElapsedMs(long nowMs) {
        // 0 until a session has started.
        if (sessionStartMs <= 0) return 0;
        return Math.max(0, nowMs - sessionStartMs);
    }

    private void start(long nowMs) {
        state = State.ACTIVE;
        sessionStartMs = nowMs;
        activeAccumMs = 0;
        activeSegmentStartMs = nowMs;
        lastKillMs = nowMs;
    }

    private void resume(long nowMs) {
        state = State.ACTIVE;
        activeSegmentStartMs = nowMs;
        lastKillMs = nowMs;
    }

    private void freezeRates(long nowMs) {
        // Called while state is still ACTIVE, so these reads take the live windows; setting PAUSED
        // first would copy the old frozen values.
        frozenKillsPerHour = killsPerHour(nowMs);
        frozenCombatXpPerHour = combatXpPerHour(nowMs);
        frozenMoneyPerHour = moneyPerHour(nowMs);
        if (activeSegmentStartMs > 0) {
            activeAccumMs += Math.max(0, nowMs - activeSegmentStartMs);
            activeSegmentStartMs = 0;
        }
    }

    public void reset() {
        state = State.HIDDEN;
        clearStats();
    }

    /** Remet les compteurs à zéro sans fermer le HUD (bouton Reset). */
    public void resetKeepOpen(long nowMs) {
        // Unlike reset, the session restarts at once as ACTIVE with fresh timestamps, so the HUD
        // stays visible.
        clearStats();
        state = State.ACTIVE;
        sessionStartMs = nowMs;
        lastKillMs = nowMs;
        activeAccumMs = 0;
        activeSegmentStartMs = nowMs;
    }

    private void clearStats() {
        sessionStartMs = 0;
        lastKillMs = 0;
        activeAccumMs = 0;
        activeSegmentStartMs = 0;
        kills = 0;
        combatXp = 0;
        moneyEarned = 0;
        magicFind = -1;
        mfSum = 0;
        mfSamples = 0;
        drops.clear();
        killsWindow.clear();
        combatXpWindow.clear();
        moneyWindow.clear();
        frozenKillsPerHour = 0;
        frozenCombatXpPerHour = 0;
        frozenMoneyPerHour = 0;
    }
}
