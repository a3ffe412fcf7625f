/*
 * Tracks one farming session as a three-state machine driven by crop breaks and periodic ticks
 * with the same millisecond clock. Breaks while HIDDEN build a pre-session run that restarts after
 * any gap over PAUSE_MS, and a break that arrives START_MS after the run began makes the session
 * ACTIVE. A tick during ACTIVE with no break for PAUSE_MS snapshots every displayed rate and moves
 * to PAUSED, and the next break resumes. Elapsed time counts only active segments. Totals from the
 * run that started the session carry into it, and clearing also resets the shared break-speed,
 * skill and rare-crop trackers.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.RateWindow;

/**
 * Session farming model: a session starts after {@link #START_MS} of continuous breaks.
 * A pause (&gt;= {@link #PAUSE_MS}) freezes the displayed rates until breaking resumes.
 */
public final class FarmingSession {
    /** Continuous breaking required before a session starts. */
    public static final long START_MS = 5_000L;
    /** Idle time after which an active session is paused. */
    public static final long PAUSE_MS = 1_000L;

    public enum State { HIDDEN, ACTIVE, PAUSED }

    /**
     * HIDDEN until a session starts, and again after reset().
     */
    private State state = State.HIDDEN;
    /** First break of the current (pre-session) break run; used only to enter ACTIVE after START_MS. */
    private long continuousStartMs;
    private long sessionStartMs;
    /**
     * Time of the most recent break; compared against PAUSE_MS both to restart runs and to pause
     * sessions.
     */
    private long lastBreakMs;
    /**
     * Sum of the lengths of finished active segments.
     */
    private long activeAccumMs;
    /**
     * Start of the open active segment; 0 means no segment is open.
     */
    private long activeSegmentStartMs;
    /**
     * Running totals counted from the first break of the run that started the session, not from
     * the start itself.
     */
    private long sessionBlocks;
    private double sessionCrops;
    private double sessionXp;
    private double sessionSowdust;
    private double sessionMoney;
    private int lastFortune;
    private FarmingCrop crop;
    private double lastGoodBps;
    /**
     * Rolling windows that supply the live XP and sowdust hourly rates.
     */
    private final RateWindow xpWindow = new RateWindow();
    private final RateWindow sowdustWindow = new RateWindow();

    /**
     * Snapshots returned by the rate getters while PAUSED, so the HUD holds still during idle
     * time.
     */
    private double frozenBps;
    private double frozenCropsPerMinute;
    private double frozenMoneyPerHour;
    private double frozenXpPerHour;
    private double frozenSowdustPerHour;
    /**
     * Flags from the tool used on the most recent break.
     */
    private boolean lastToolBountiful;
    private boolean lastToolHadCounter;

    public State state() {
        return state;
    }

    public boolean hudVisible() {
        return state != State.HIDDEN;
    }

    public FarmingCrop crop() {
        return crop;
    }

    public long sessionBlocks() {
        return sessionBlocks;
    }

    public double sessionMoney() {
        return sessionMoney;
    }

    /**
     * True while the HUD is visible and the last break's tool had no counter.
     */
    public boolean inaccurateMilestone() {
        return state != State.HIDDEN && !lastToolHadCounter;
    }

    public void onCropBreak(FarmingCrop broken, int fortuneBonus, long nowMs, boolean bountiful,
                            boolean hasCounter) {
        if (broken == null) {
            return;
        }
        crop = broken;
        lastFortune = Math.max(0, fortuneBonus);
        lastToolBountiful = bountiful;
        lastToolHadCounter = hasCounter;
        // Runs before the totals update, so a stale run's totals are zeroed first and the break
        // that starts a session is also counted.
        touchActivity(nowMs, true);
        GardenBreakSpeed.onBreak(nowMs);
        double crops = broken.cropsCollected(lastFortune);
        sessionBlocks += 1;
        sessionCrops += crops;
        // XP scales with Farming Wisdom.
        int wisdom = Math.max(0, FarmingTracker.detector().farmingWisdom());
        // Example: wisdom 50 gives a multiplier of 1.5, so a crop worth 4 XP adds 6.
        double xpMult = 1.0 + wisdom / 100.0;
        sessionXp += broken.farmingXp() * xpMult;
        double sowdust = FarmingCrop.sowdustPerBlock(lastFortune);
        sessionSowdust += sowdust;
        // Money is priced per break with this break's fortune and Bountiful flag, so later fortune
        // changes don't rewrite earlier earnings.
        sessionMoney += FarmingRates.moneyForBreak(broken, lastFortune, OriaQoLClient.getConfig(),
                FarmingTracker.detector(), bountiful, FarmingRates.player());
        xpWindow.add(nowMs, broken.farmingXp() * xpMult);
        sowdustWindow.add(nowMs, sowdust);
        FarmingTracker.detector().onCropBreak(broken, lastFortune);
    }

    private void touchActivity(long nowMs, boolean canStart) {
        if (state == State.HIDDEN) {
            // Restart the pre-session run when none is running or after an idle gap.
            if (continuousStartMs <= 0 || nowMs - lastBreakMs > PAUSE_MS) {
                continuousStartMs = nowMs;
                // An abandoned run's totals don't carry into a later session.
                sessionBlocks = 0;
                sessionCrops = 0;
                sessionXp = 0;
                sessionSowdust = 0;
                sessionMoney = 0;
            }
        } else if (state == State.PAUSED) {
            // A break during a pause reopens an active segment before the new time is stored.
            resume(nowMs);
        }
        lastBreakMs = nowMs;
        // Breaks every 200 ms from t=0 start the session on the first break at or after t=5000;
        // ticks never start a session.
        if (canStart && state == State.HIDDEN
                && continuousStartMs > 0 && nowMs - continuousStartMs >= START_MS) {
            start(nowMs);
        }
    }

    public void tick(long nowMs) {
        GardenBreakSpeed.tick(nowMs);
        CropBazaarPrices.tick();
        if (state == State.HIDDEN) {
            // Pre-session: drop the break run after an idle gap.
            if (continuousStartMs > 0 && lastBreakMs > 0 && nowMs - lastBreakMs > PAUSE_MS) {
                continuousStartMs = 0;
            }
            return;
        }
        // Uses >= here while the pre-session path uses >, so an exact 1000 ms gap pauses a session
        // but keeps a pre-session run alive.
        if (state == State.ACTIVE && nowMs - lastBreakMs >= PAUSE_MS) {
            // Freezing must happen while still ACTIVE, because the getters it calls return the
            // frozen values once the state is PAUSED.
            freezeRates(nowMs);
            state = State.PAUSED;
        }
    }

    public double bps(long nowMs) {
        if (state == State.PAUSED) {
            return frozenBps;
        }
        return liveBps(nowMs);
    }

    private double liveBps(long nowMs) {
        return GardenBreakSpeed.averageBps();
    }

    public double cropsPerMinute(long nowMs) {
        if (state == State.PAUSED) {
            return frozenCropsPerMinute;
        }
        if (crop == null) {
            return 0;
        }
        // Prefers the detector's fortune and falls back to the last break's fortune when the
        // detector reports 0 or less.
        int ff = FarmingTracker.detector().effectiveFortune();
        if (ff <= 0) {
            ff = lastFortune;
        }
        // The crops-per-second figure is a whole number, so this result is always a multiple of
        // 60.
        return FarmingRates.cropsPerSecondEtaInt(crop, ff, GardenBreakSpeed.averageBps()) * 60.0;
    }

    public double moneyPerHour(long nowMs) {
        if (state == State.PAUSED) {
            return frozenMoneyPerHour;
        }
        if (crop == null) {
            return 0;
        }
        // Uses the last break's fortune directly, unlike cropsPerMinute, which asks the detector
        // first.
        return FarmingRates.moneyPerHour(crop, lastFortune, OriaQoLClient.getConfig(),
                FarmingTracker.detector(), lastToolBountiful, FarmingRates.player());
    }

    public double xpPerHour(long nowMs) {
        if (state == State.PAUSED) {
            return frozenXpPerHour;
        }
        return xpWindow.perHour(nowMs);
    }

    public double sowdustPerHour(long nowMs) {
        if (state == State.PAUSED) {
            return frozenSowdustPerHour;
        }
        return sowdustWindow.perHour(nowMs);
    }

    public long sessionElapsedMs(long nowMs) {
        return activeMs(nowMs);
    }

    /**
     * Only time tracking is reset here, so the totals of the starting run stay in the session.
     */
    private void start(long nowMs) {
        state = State.ACTIVE;
        sessionStartMs = nowMs;
        activeAccumMs = 0;
        activeSegmentStartMs = nowMs;
        sessionBlocks = Math.max(0, sessionBlocks);
    }

    private void resume(long nowMs) {
        state = State.ACTIVE;
        activeSegmentStartMs = nowMs;
        lastBreakMs = nowMs;
    }

    private void freezeRates(long nowMs) {
        frozenBps = bps(nowMs);
        frozenCropsPerMinute = cropsPerMinute(nowMs);
        frozenMoneyPerHour = moneyPerHour(nowMs);
        frozenXpPerHour = xpPerHour(nowMs);
        frozenSowdustPerHour = sowdustPerHour(nowMs);
        // Closes the open segment into the accumulator and marks none open, so paused time is
        // never counted.
        if (activeSegmentStartMs > 0) {
            activeAccumMs += Math.max(0, nowMs - activeSegmentStartMs);
            activeSegmentStartMs = 0;
        }
    }

    private long activeMs(long nowMs) {
        long ms = activeAccumMs;
        // Example: 60000 ms accumulated and a segment opened at 100000 give 90000 ms at
        // now=130000.
        if (state == State.ACTIVE && activeSegmentStartMs > 0) {
            ms += Math.max(0, nowMs - activeSegmentStartMs);
        }
        return Math.max(0, ms);
    }

    /**
     * Tool switch: drop stale rate state but keep the accumulated session stats and the open HUD.
     */
    public void onToolSwap() {
        lastGoodBps = 0;
        // A paused session keeps its frozen speed so the HUD keeps showing it until breaking
        // resumes.
        if (state != State.PAUSED) {
            frozenBps = 0;
        }
        // Clears the shared break-speed history so averages restart from the new tool's breaks.
        GardenBreakSpeed.reset();
    }

    public void reset() {
        state = State.HIDDEN;
        clearStats();
    }

    /**
     * Clear the session stats and start a fresh active session.
     * The HUD stays open; the crop is re-detected on the next break.
     */
    public void resetKeepOpen(long nowMs) {
        // Enters ACTIVE at once without waiting START_MS; with no further breaks, the next tick
        // pauses it after PAUSE_MS.
        clearStats();
        state = State.ACTIVE;
        sessionStartMs = nowMs;
        lastBreakMs = nowMs;
        continuousStartMs = nowMs;
        activeAccumMs = 0;
        activeSegmentStartMs = nowMs;
    }

    /**
     * Besides this session's fields, it resets the shared break-speed, skill-window and rare-crop
     * trackers, which affects any other code reading them.
     */
    private void clearStats() {
        continuousStartMs = 0;
        sessionStartMs = 0;
        lastBreakMs = 0;
        activeAccumMs = 0;
        activeSegmentStartMs = 0;
        sessionBlocks = 0;
        sessionCrops = 0;
        sessionXp = 0;
        sessionSowdust = 0;
        sessionMoney = 0;
        lastFortune = 0;
        crop = null;
        lastGoodBps = 0;
        frozenBps = 0;
        frozenCropsPerMinute = 0;
        frozenMoneyPerHour = 0;
        frozenXpPerHour = 0;
        frozenSowdustPerHour = 0;
        lastToolBountiful = false;
        lastToolHadCounter = false;
        xpWindow.clear();
        sowdustWindow.clear();
        GardenBreakSpeed.reset();
        FarmingSkillTracker.resetWindow();
        RareCropTracker.reset();
    }
}
