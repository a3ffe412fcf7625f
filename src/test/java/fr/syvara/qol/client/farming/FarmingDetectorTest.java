/*
 * Drives FarmingDetector.refresh with scripted tab-list lines and a scoreboard sidebar. It checks
 * what the detector reads: fortune, wisdom, pet, milestone, pest counts, pest plots and cooldown.
 * Each test starts from a reset tracker session and an empty sidebar, because the detector takes
 * the active crop from that shared session. The farm helper records one break so the session has a
 * crop.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FarmingDetectorTest {
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * JUnit makes a new test instance for each test, so values the detector keeps between
     * refreshes start over every time.
     */
    private final FarmingDetector det = new FarmingDetector();

    @BeforeEach
    void noCropNoSidebar() {
        FarmingTracker.session().reset();
        sidebar();
    }

    /** Shows these tab-list lines (the sidebar stays as set) and runs one refresh. */
    private boolean refresh(String... tab) {
        mc.getConnection().clearPlayers();
        // Each line becomes a player entry with its own name, and its display text is what the
        // detector reads.
        for (int i = 0; i < tab.length; i++) mc.getConnection().addPlayer(new PlayerInfo("!" + i, Component.literal(tab[i])));
        return det.refresh(mc);
    }

    private void sidebar(String... lines) {
        // Called with no lines it sets a blank title instead of SKYBLOCK.
        mc.level.getScoreboard().setSidebar(lines.length == 0 ? "" : "SKYBLOCK", List.of(lines));
    }

    private static void farm(FarmingCrop crop) {
        // Records one break of this crop now, so the session reports it as the active crop.
        FarmingTracker.session().onCropBreak(crop, 0, System.currentTimeMillis(), false, true);
    }

    @Test
    void cropFortuneAddsOnlyForTheActiveCropAndFortuneOutlivesAMissingLine() {
        refresh("Farming Fortune: ☘1,200", "Wheat Fortune: ☘150");
        assertEquals(1_200, det.farmingFortune());
        // No crop is active yet, so the effective fortune is the general Farming Fortune alone,
        // 1,200.
        assertEquals(1_200, det.effectiveFortune());

        farm(FarmingCrop.WHEAT);
        refresh("Farming Fortune: ☘1,250", "Wheat Fortune: ☘150", "Carrot Fortune: ☘300", "Farming Wisdom: ☯60");
        assertEquals(1_250, det.farmingFortune());
        // With wheat active the effective fortune is 1,250 + 150 = 1,400; the Carrot line is left
        // out.
        assertEquals(1_400, det.effectiveFortune());
        assertEquals(60, det.farmingWisdom());

        // An empty tab list keeps the last fortune and wisdom instead of clearing them.
        refresh();
        assertEquals(1_250, det.effectiveFortune());
        assertEquals(60, det.farmingWisdom());
    }

    @Test
    void petFromNoneThenTabThenHologramThenChat() {
        // Chat is the weakest pet source: a nearby hologram overrides it, and a tab line overrides
        // the hologram. Colour codes and the trailing mark are stripped, leaving Bee.
        det.setPetFromChat("§6Bee ✦");
        refresh();
        assertEquals("Bee", det.petName());

        Display.TextDisplay holo = new Display.TextDisplay();
        holo.setText(Component.literal("§7[Lvl 50] §6Rabbit"));
        holo.setPos(3, 1, 0);
        mc.level.addEntity(holo);
        refresh();
        assertEquals("Rabbit", det.petName());

        refresh("[Lvl 100] Elephant");
        assertEquals("Elephant", det.petName());
        assertEquals(100, det.petLevel());

        // No pet selected wins over a pet line in the same refresh, clearing the name and setting
        // the level to -1.
        refresh("No pet selected", "[Lvl 100] Elephant");
        assertEquals("", det.petName());
        assertEquals(-1, det.petLevel());
        // With the hologram moved far away, it no longer brings the pet back.
        holo.setPos(1_000, 1, 0);
        refresh();
        assertEquals("", det.petName());
    }

    @Test
    void milestonePrefersTheActiveCropAndReadsMax() {
        refresh("Carrot 5: 10.0%", "Wheat 9: 40.0%");
        // With no crop active, wheat is shown rather than carrot, with the next tier and its
        // percent.
        assertEquals("Wheat 9➜10 · 40.0%", det.milestoneLine());

        farm(FarmingCrop.CARROT);
        refresh("Carrot 5: 10.0%", "Wheat 9: 40.0%");
        assertEquals("Carrot 5➜6 · 10.0%", det.milestoneLine());

        // A MAX tier shows MAXED with no next tier, and the ETA reads MAX.
        refresh("Carrot 46: MAX");
        assertEquals("Carrot 46 · MAXED", det.milestoneLine());
        assertEquals("MAX", det.milestoneEtaLine());
    }

    @Test
    void plotsAndAliveCountsFromTabAndSidebar() {
        // The first reading returns false. Plots whose count is unknown show as ?.
        assertFalse(refresh("Alive: 3", "Plots: 3, 7 and 12"));
        assertEquals(3, det.pests());
        assertEquals("3x?/7x?/12x?", det.pestPlotsLine());

        // Without a Plots line the sidebar counts merge in; the drop from 3 to 2 is a kill.
        sidebar("The Garden", "Plot - 12 x2");
        assertTrue(refresh());
        assertEquals(2, det.pests());
        // Only plot 12 takes its sidebar count; plots 3 and 7 keep ?.
        assertEquals("3x?/7x?/12x2", det.pestPlotsLine());

        // A count on The Garden line itself sets the total, here 5.
        sidebar("The Garden x5");
        refresh();
        assertEquals(5, det.pests());

        sidebar("The Garden");
        // Alive: 0 clears both the count and the plot list.
        refresh("Alive: 0");
        assertEquals(0, det.pests());
        assertEquals("", det.pestPlotsLine());

        // "Plots: None" alone clears them too.
        refresh("Alive: 2", "Plots: 4");
        refresh("Plots: None");
        assertEquals("", det.pestPlotsLine());
    }

    @Test
    void cooldownFromTabThenReadyThenMaxPests() {
        refresh("Cooldown: 3m 12s");
        assertEquals("3m 12s", det.pestCooldown());
        refresh("Cooldown: READY");
        assertEquals("READY", det.pestCooldown());
        // With 8 alive the cooldown shows MAX PESTS, even right after READY.
        refresh("Alive: 8");
        assertEquals("MAX PESTS", det.pestCooldown());
    }
}
