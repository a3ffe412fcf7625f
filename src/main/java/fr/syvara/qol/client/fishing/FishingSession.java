package fr.syvara.qol.client.fishing;

/**
 * Machine d'état du chrono pêche (en ms).
 * HIDDEN → ACTIVE au premier signal → PAUSED après silence prolongé → reprise.
 * Aucun rendu Minecraft ici : testable en plain Java.
 */
public final class FishingSession {

    /** Pause automatique après cette durée sans signal de pêche. */
    public static final long PAUSE_MS = 15_000;

    /** Durée minimale prise en compte pour le calcul des taux horaires. */
    private static final long RATE_MIN_MS = 15_000;

    public enum State { HIDDEN, ACTIVE, PAUSED }

    private State state = State.HIDDEN;
    private long sessionStartMs;
    private long lastCatchMs;
    private long lastCatchEventMs;
    private boolean lastCatchHadXp;
    /** Dernier XP accepté — ignore un même gain reçu deux fois de suite. */
    private double lastAddedXp;
    private long lastAddedXpMs;

    private long catches;
    private double fishingXp;
    private String petName = "";

    /** Taux figés au passage en pause (PAUSED). */
    private double frozenCatchesPerHour;
    private double frozenXpPerHour;

    public State state() {
        return state;
    }

    public boolean hudVisible() {
        return state != State.HIDDEN;
    }

    /** Démarre ou reprend le chrono. */
    public void ensureStarted(long nowMs) {
        if (state == State.HIDDEN) {
            start(nowMs);
        } else if (state == State.PAUSED) {
            resume(nowMs);
        }
        // Every signal pushes back the automatic pause.
        lastCatchMs = nowMs;
    }

    public void addXp(long nowMs, double xp) {
        // Rejected XP neither starts nor resumes the chrono.
        if (!acceptXp(nowMs, xp)) return;
        ensureStarted(nowMs);
        fishingXp += xp;
    }

    /** Prise : +1 capture, sauf doublon récent (moins de 1,5 s). */
    public void onCatch(long nowMs, double xp) {
        ensureStarted(nowMs);
        boolean recent = lastCatchEventMs > 0 && nowMs - lastCatchEventMs < 1500;
        // Doublon : XP déjà ajouté pour cette prise.
        if (recent && lastCatchHadXp && xp > 0) return;
        // L'XP arrive juste après une prise comptée sans XP : on le rattache à cette prise
        // sans recompter la capture.
        if (recent && xp > 0 && !lastCatchHadXp) {
            if (acceptXp(nowMs, xp)) fishingXp += xp;
            lastCatchHadXp = true;
            lastCatchEventMs = nowMs;
            return;
        }
        // doublon sans XP
        if (recent && xp <= 0) return;
        catches++;
        if (xp > 0) {
            // If the XP is rejected as a repeat, the catch still counts but lastCatchHadXp keeps
            // its previous value.
            if (!acceptXp(nowMs, xp)) {
                lastCatchEventMs = nowMs;
                return;
            }
            fishingXp += xp;
            lastCatchHadXp = true;
        } else {
            lastCatchHadXp = false;
        }
        lastCatchEventMs = nowMs;
    }

    public void setPetName(String name) {
        if (name != null && !name.isBlank()) petName = name.trim();
    }

    public String petName() {
        return petName;
    }

    public void tick(long nowMs) {
        if (state == State.HIDDEN) return;
        if (state == State.ACTIVE && nowMs - lastCatchMs >= PAUSE_MS) {
            // Freezing has to happen while the state is still ACTIVE. Once PAUSED, catchesPerHour
            // would return the previous frozen value instead of computing the current rate.
            freezeRates(nowMs);
            state = State.PAUSED;
        }
    }

    public long catches() {
        return catches;
    }

    public double fishingXp() {
        return fishingXp;
    }

    public double catchesPerHour(long nowMs) {
        // Frozen values below 1 fall back to the live rate. The elapsed time keeps growing during
        // the pause, so that rate decays.
        if (state == State.PAUSED && frozenCatchesPerHour >= 1) return frozenCatchesPerHour;
        return sessionRate(nowMs, catches);
    }

    public double xpPerHour(long nowMs) {
        if (state == State.PAUSED && frozenXpPerHour >= 1) return frozenXpPerHour;
        return sessionRate(nowMs, fishingXp);
    }

    /** Durée écoulée (ms) depuis le début de la session. */
    public long sessionElapsedMs(long nowMs) {
        if (sessionStartMs <= 0) return 0;
        return Math.max(0, nowMs - sessionStartMs);
    }

    private double sessionRate(long nowMs, double amount) {
        if (amount <= 0) return 0;
        // A 15 s floor avoids absurd rates at session start. Example: 1 catch after 2 s gives
        // 1*3600000/15000 = 240/h, not 1800/h.
        long elapsed = Math.max(sessionElapsedMs(nowMs), RATE_MIN_MS);
        return amount * 3_600_000.0 / elapsed;
    }

    private boolean acceptXp(long nowMs, double xp) {
        if (xp <= 0 || xp > 100_000) return false;
        // Rejects XP that arrives within 400 ms and is within 20% of the last accepted value.
        // Example: 100 accepted, then 110 at +300 ms gives 10/100=0.1, so it is dropped.
        // Math.max(1, ...) keeps the divisor at least 1.
        if (lastAddedXpMs > 0 && nowMs - lastAddedXpMs < 400
                && Math.abs(lastAddedXp - xp) / Math.max(1, lastAddedXp) < 0.2) {
            return false;
        }
        lastAddedXp = xp;
        lastAddedXpMs = nowMs;
        return true;
    }

    private void start(long nowMs) {
        state = State.ACTIVE;
        sessionStartMs = nowMs;
        lastCatchMs = nowMs;
    }

    private void resume(long nowMs) {
        state = State.ACTIVE;
        lastCatchMs = nowMs;
    }

    private void freezeRates(long nowMs) {
        frozenCatchesPerHour = catchesPerHour(nowMs);
        frozenXpPerHour = xpPerHour(nowMs);
    }

    public void reset() {
        state = State.HIDDEN;
        clearStats();
    }

    /** Efface les stats mais garde le chrono actif. */
    public void resetKeepOpen(long nowMs) {
        clearStats();
        state = State.ACTIVE;
        sessionStartMs = nowMs;
        lastCatchMs = nowMs;
    }

    private void clearStats() {
        sessionStartMs = 0;
        lastCatchMs = 0;
        lastCatchEventMs = 0;
        lastCatchHadXp = false;
        lastAddedXp = 0;
        lastAddedXpMs = 0;
        catches = 0;
        fishingXp = 0;
        frozenCatchesPerHour = 0;
        frozenXpPerHour = 0;
    }
}
