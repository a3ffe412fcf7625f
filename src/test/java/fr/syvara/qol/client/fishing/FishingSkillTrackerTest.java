/*
 * Drives FishingSkillTracker with action-bar text and checks the shared FishingTracker session,
 * the skill percent and the ETA. ScriptedGame runs once with no commands and its output discarded,
 * then the saved fishing level is set to 24. Each test closes all sessions first so counts start
 * at zero.
 */
package fr.syvara.qol.client.fishing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ScriptedGame;

import fr.syvara.qol.client.OriaQoLClient;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FishingSkillTrackerTest {
    /**
     * The tracker's own session, read back after each message.
     */
    private static final FishingSession SESSION = FishingTracker.session();

    @BeforeAll
    static void startAtLevel24() throws Exception {
        ScriptedGame.run(List.of(), new PrintStream(OutputStream.nullOutputStream()));
        // The level saved by an earlier session: level 25 needs 700,000 more XP.
        OriaQoLClient.getConfig().lastFishingLevel = 24;
    }

    @BeforeEach
    void newSession() {
        FishingTracker.closeAll();
    }

    private static void actionBar(String text) {
        FishingSkillTracker.onActionBar(Component.literal(text));
    }

    @Test
    void percentAndFractionFromTheActionBar() {
        // A full action bar with health and mana: only the Fishing part counts, giving one catch
        // with 250 XP.
        actionBar("§c1,234/1,234❤   §3+250 Fishing (35.6%)   §b512/512✎ Mana");
        assertEquals(35.6, FishingSkillTracker.percent(), 1e-9);
        assertEquals(1, SESSION.catches());
        assertEquals(250, SESSION.fishingXp());
        assertEquals("Fishing 24 · 35.6%", FishingSkillTracker.levelLine());

        // The fraction also gives the XP left: 140,000 at 60,000/h (250 XP over the 15 s floor).
        actionBar("§3+1,500 Fishing (560,000/700k)");
        assertEquals(80.0, FishingSkillTracker.percent(), 1e-9);
        assertEquals("2h 20m", FishingSkillTracker.etaLine());
    }

    @Test
    void anotherSkillsGainIsNotFishing() {
        SESSION.ensureStarted(System.currentTimeMillis());
        // A bar with no gain sets the percent without adding a catch.
        actionBar("§3Fishing (50.0%)");
        actionBar("§c+120 Combat (12.0%)");
        actionBar("§a+45 Farming (3/5k)");
        // Another skill's bar does not move the fishing bar either.
        assertEquals(50.0, FishingSkillTracker.percent(), 1e-9);
        assertEquals(0, SESSION.catches());
        assertEquals(0, SESSION.fishingXp());
    }

    @Test
    void aPercentWithoutGainInfersXpWithoutACatch() throws Exception {
        SESSION.ensureStarted(System.currentTimeMillis());
        actionBar("§3Fishing (60.0%)");
        // Inference waits 2 s after an explicit gain.
        Thread.sleep(2_100);
        double xp = SESSION.fishingXp();
        // 0.5% of the 700,000 needed for level 25 is 3,500 XP, added with no catch.
        actionBar("§3Fishing (60.5%)");
        assertEquals(60.5, FishingSkillTracker.percent(), 1e-9);
        assertEquals(xp + 3_500, SESSION.fishingXp(), 1e-6);
        assertEquals(0, SESSION.catches());
        // Going down infers nothing.
        actionBar("§3Fishing (10.0%)");
        assertEquals(xp + 3_500, SESSION.fishingXp(), 1e-6);
    }
}
