/*
 * Checks QoLConfig cleanup and loading. sanitize clamps percent and slot values, floors HUD
 * positions at zero, strips the alpha byte from colours and normalises the money mode. The mob
 * sound map is filled and clamped for known rules. load reads the real oria-qol.json in Fabric's
 * config folder, fills absent keys with defaults and writes the cleaned file back. The load test
 * overwrites that shared file.
 */
package fr.syvara.qol.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class QoLConfigTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("oria-qol.json");

    @Test
    void sanitizeClampsRangesAndPositionsOnlyFromBelow() {
        QoLConfig c = new QoLConfig();
        c.hudOpacity = 150;
        c.gameOpacity = -5;
        // The equipment slots are expected to land in 1 to 12: 0 rises to 1, and 20 and 13 drop to
        // 12.
        c.macroEquipmentA = 0;
        c.macroEquipmentB = 20;
        c.macroEquipmentLast = 13;
        c.farmingPestPlotEspOpacity = 101;
        // The high byte of the colour is expected to be stripped, leaving 0x123456.
        c.farmingPestPlotEspColor = 0xFF123456;
        c.farmingHudX = -3;
        c.ghostDropsHudY = -1;
        // Positions are only floored at 0, so 5000 stays as it is.
        c.fishingHudX = 5000;
        c.lastFishingLevel = -2;
        c.sanitize();
        assertEquals(100, c.hudOpacity);
        assertEquals(0, c.gameOpacity);
        assertEquals(1, c.macroEquipmentA);
        assertEquals(12, c.macroEquipmentB);
        assertEquals(12, c.macroEquipmentLast);
        assertEquals(100, c.farmingPestPlotEspOpacity);
        assertEquals(0x123456, c.farmingPestPlotEspColor);
        assertEquals(0, c.farmingHudX);
        assertEquals(0, c.ghostDropsHudY);
        assertEquals(5000, c.fishingHudX);
        assertEquals(0, c.lastFishingLevel);
    }

    @Test
    void moneyModeIgnoresCaseAndFallsBackToSellOffer() {
        assertEquals("NPC", sanitizedMode("npc"));
        assertEquals("INSTANT_SELL", sanitizedMode("Instant_Sell"));
        assertEquals("SELL_OFFER", sanitizedMode("GOLD"));
        assertEquals("SELL_OFFER", sanitizedMode("  "));
        assertEquals("SELL_OFFER", sanitizedMode(null));
    }

    @Test
    void mobSoundMapGetsEveryRuleClampedAndKeepsUnknownIds() {
        QoLConfig c = new QoLConfig();
        c.mobSoundVolume = null;
        c.sanitize();
        // A null map is replaced by one that holds every known rule at its default, here only
        // stridersurfer at 0.
        assertEquals(Map.of("stridersurfer", 0), c.mobSoundVolume);

        c.mobSoundVolume = new LinkedHashMap<>(Map.of("stridersurfer", 150, "ghast", 500));
        c.sanitize();
        assertEquals(100, c.mobSoundVolume.get("stridersurfer"));
        // An unknown id keeps its value, with no clamping.
        assertEquals(500, c.mobSoundVolume.get("ghast"));

        c.setMobSoundVolume("stridersurfer", -20);
        assertEquals(0, c.mobSoundVolume("stridersurfer", 50));
        // The default for an absent id is clamped too, so 250 is read back as 100.
        assertEquals(100, c.mobSoundVolume("missing", 250));
    }

    @Test
    void loadSanitizesTheFileKeepsDefaultsForAbsentKeysAndRewritesIt() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{\"hudOpacity\": 300, \"farmingMoneyMode\": \"npc\"}");
        // Absent keys keep their defaults, such as ghostHudY 160, and the file is rewritten with
        // the cleaned values.
        QoLConfig c = QoLConfig.load();
        assertEquals(100, c.hudOpacity);
        assertEquals("NPC", c.farmingMoneyMode);
        assertEquals(160, c.ghostHudY);
        String disk = Files.readString(FILE);
        assertTrue(disk.contains("\"hudOpacity\": 100"), disk);
        assertTrue(disk.contains("\"ghostHudY\": 160"), disk);

        // An empty file gives full defaults and writes the complete default config, mob sound map
        // included.
        Files.writeString(FILE, "");
        c = QoLConfig.load();
        assertEquals(75, c.hudOpacity);
        assertEquals("SELL_OFFER", c.farmingMoneyMode);
        assertTrue(Files.readString(FILE).contains("\"stridersurfer\": 0"));

        // Broken JSON falls back to defaults and is replaced on disk.
        Files.writeString(FILE, "{ \"hudOpacity\": 50, oops");
        assertEquals(75, QoLConfig.load().hudOpacity);
        assertTrue(Files.readString(FILE).contains("\"hudOpacity\": 75"));
    }

    private static String sanitizedMode(String mode) {
        QoLConfig c = new QoLConfig();
        c.farmingMoneyMode = mode;
        c.sanitize();
        return c.farmingMoneyMode;
    }
}
