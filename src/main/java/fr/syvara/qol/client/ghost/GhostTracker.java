/*
 * A static hub that links the Ghost session, the detector and the HUD. tick, run each client tick,
 * closes everything when the feature is off. Inside the Mist area it reads bestiary kill deltas
 * and magic find from the detector, then advances the session and checks the HUD buttons. Kills
 * come from two sources, bestiary increments and combat-XP gains; the lastXpKillMs and
 * lastBestiaryKillMs timestamps and the expectKillFromXp flag, set when a creeper is attacked,
 * keep one kill from being counted twice. Drop callbacks start a session when none is visible,
 * then record the loot.
 */
package fr.syvara.qol.client.ghost;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;

/** Orchestre session Ghost, détecteur joueur (tick) et HUD. */
public final class GhostTracker {
    private static final GhostSession SESSION = new GhostSession();
    private static final GhostDetector DETECTOR = new GhostDetector();
    /**
     * Turned on and off by the HUD edit screen.
     */
    private static boolean editMode;

    /**
     * Set when the player hits a creeper in the Mist, so the next XP gain is counted as a kill.
     */
    private static boolean expectKillFromXp;
    /**
     * Time of the last kill counted from XP; zeroed after a bestiary delta absorbs it.
     */
    private static long lastXpKillMs;
    private static long lastBestiaryKillMs;

    private GhostTracker() {}

    public static GhostSession session() { return SESSION; }

    public static GhostDetector detector() { return DETECTOR; }

    public static boolean isEditMode() { return editMode; }

    public static void setEditMode(boolean value) { editMode = value; }

    /** Ferme le HUD et réinitialise la session (bouton X du HUD). */
    public static void closeAll() {
        // Timestamps are cleared too, so no old matching window carries into the next session.
        SESSION.reset();
        expectKillFromXp = false;
        lastXpKillMs = 0;
        lastBestiaryKillMs = 0;
    }

    /** Bouton reset : compteurs à zéro, HUD reste ouvert. */
    public static void resetAll() {
        SESSION.resetKeepOpen(System.currentTimeMillis());
        expectKillFromXp = false;
        lastXpKillMs = 0;
        lastBestiaryKillMs = 0;
    }

    public static boolean shouldTrackCombatXp() {
        QoLConfig config = OriaQoLClient.getConfig();
        return config.ghostEnabled && OriaAreas.isTheMist();
    }

    public static boolean shouldTrackDrops() {
        QoLConfig config = OriaQoLClient.getConfig();
        return config.ghostEnabled && OriaAreas.isTheMist();
    }

    public static void tick(Minecraft minecraft, QoLConfig config) {
        // With the feature off, the session is closed on every tick.
        if (!config.ghostEnabled) {
            closeAll();
            return;
        }
        if (minecraft.player == null || minecraft.level == null) return;

        long now = System.currentTimeMillis();
        boolean inMist = OriaAreas.isTheMist();

        // Outside the Mist the session still ticks, so it can pause, and the HUD buttons still
        // work; no new kills are detected.
        if (!inMist) {
            SESSION.tick(now);
            handleHudClicks(minecraft);
            return;
        }

        long bestiaryDelta = DETECTOR.refresh(minecraft);
        if (DETECTOR.magicFind() >= 0) {
            SESSION.setTabMagicFind(DETECTOR.magicFind());
        }

        if (bestiaryDelta > 0) {
            long toApply = bestiaryDelta;
            // A kill counted from XP within the last 1500 ms is assumed to be one of these
            // bestiary increments, once. Example: delta 3 arriving 1.2 s after an XP kill applies 2
            // kills.
            if (now - lastXpKillMs < 1500) {
                toApply = Math.max(0, bestiaryDelta - 1);
                lastXpKillMs = 0;
            }
            // All kills from one delta share the same timestamp.
            for (long i = 0; i < toApply; i++) SESSION.onKill(now);
            if (toApply > 0) lastBestiaryKillMs = now;
            // Either lastXpKillMs is already over 1500 ms old or it was just zeroed, so any
            // positive delta clears the pending expectation.
            if (now - lastXpKillMs >= 1500 || toApply > 0) {
                expectKillFromXp = false;
            }
        }

        SESSION.tick(now);
        handleHudClicks(minecraft);
    }

    public static void onAttackEntity(Minecraft minecraft, QoLConfig config, Entity target) {
        if (!config.ghostEnabled || minecraft == null || target == null) return;
        if (!OriaAreas.isTheMist()) return;
        // Only sets the flag; the kill itself is counted when the XP arrives.
        if (isMistGhost(target)) expectKillFromXp = true;
    }

    private static boolean isMistGhost(Entity entity) {
        return entity instanceof Creeper && OriaAreas.isTheMist();
    }

    public static void onCombatXpGain(double gained) {
        long now = System.currentTimeMillis();
        boolean countKill = false;
        // An XP gain counts as a kill only with no bestiary kill in the last 1500 ms and no XP
        // kill in the last 400 ms, which turns two XP gains 300 ms apart into one kill. It then
        // also needs a recent creeper hit, a hidden session, or a detector without bestiary data.
        if (now - lastBestiaryKillMs >= 1500 && now - lastXpKillMs > 400) {
            if (expectKillFromXp) {
                countKill = true;
            } else if (!SESSION.hudVisible()) {
                countKill = true;
            } else if (!DETECTOR.hasBestiary()) {
                countKill = true;
            }
        }
        if (countKill) {
            SESSION.onKill(now);
            lastXpKillMs = now;
            expectKillFromXp = false;
        }
        // XP is always passed on; GhostSession drops it if no session is visible.
        SESSION.addCombatXp(gained);
    }

    public static void onRareDrop(GhostDropType type, int mf) {
        ensureSessionForDrop();
        SESSION.addRareDrop(type, mf);
    }

    public static void onDrop(GhostDropType type, long amount) {
        ensureSessionForDrop();
        SESSION.addDrop(type, amount);
    }

    public static void onCoinDrop(long coins) {
        ensureSessionForDrop();
        SESSION.addDrop(GhostDropType.COINS, coins);
    }

    /** Tout loot Ghost démarre la session. */
    private static void ensureSessionForDrop() {
        // Only a HIDDEN session is started here; loot while PAUSED is recorded without resuming.
        if (!SESSION.hudVisible()) {
            SESSION.ensureStarted(System.currentTimeMillis());
        }
    }

    public static boolean shouldRenderHud(QoLConfig config) {
        if (!config.ghostEnabled) return false;
        // Edit mode shows the HUD even outside SkyBlock, so it can be positioned.
        if (editMode) return true;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || !OriaAreas.isSkyBlock(mc)) return false;
        return SESSION.hudVisible();
    }

    private static void handleHudClicks(Minecraft minecraft) {
        if (McCompat.screen() != null || !SESSION.hudVisible()) return;
        // Converts the raw window cursor to GUI-scaled units; 960 on a 1920-px window with a
        // scaled width of 480 gives 240. Math.max(1, …) avoids dividing by zero.
        double mx = minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth()
                / Math.max(1, minecraft.getWindow().getScreenWidth());
        double my = minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight()
                / Math.max(1, minecraft.getWindow().getScreenHeight());
        if (!hit(GhostHud.closeButtonBounds(), mx, my)
                && !hit(GhostHud.resetButtonBounds(), mx, my)) return;
        // The click is applied only when GhostHud.consumeClick reports one.
        if (!GhostHud.consumeClick()) {
            return;
        }
        applyHudClick(mx, my);
    }

    /** Clic souris au niveau overlay HUD. */
    public static boolean handleOverlayClick(double mx, double my) {
        // true tells the caller the click was used; clicks on either card are used up even when
        // they hit no button.
        if (!SESSION.hudVisible() || isEditMode()) return false;
        if (applyHudClick(mx, my)) return true;
        return GhostHud.hitCard(mx, my) || GhostDropsHud.hitCard(mx, my);
    }

    private static boolean applyHudClick(double mx, double my) {
        // Close is checked before reset.
        if (hit(GhostHud.closeButtonBounds(), mx, my)) {
            closeAll();
            return true;
        }
        if (hit(GhostHud.resetButtonBounds(), mx, my)) {
            resetAll();
            return true;
        }
        return false;
    }

    /**
     * btn is read as [x, y, w, h] with inclusive edges, unlike the edit screen's half-open test.
     */
    private static boolean hit(float[] btn, double mx, double my) {
        return btn != null
                && mx >= btn[0] && mx <= btn[0] + btn[2]
                && my >= btn[1] && my <= btn[1] + btn[3];
    }
}
