/*
 * Checks how GhostDetector turns tab-list bestiary lines into a count of new ghost kills, and how
 * it reads Magic Find. Each refresh returns the kills since the previous reading, so calls within
 * a test build on each other and their order matters.
 */
package fr.syvara.qol.client.ghost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class GhostDetectorTest {
    private final GhostDetector detector = new GhostDetector();

    /** Shows these tab lines and returns the kills the detector reads from them. */
    private long read(String... tab) {
        Minecraft mc = Minecraft.getInstance();
        mc.getConnection().clearPlayers();
        for (String line : tab) mc.getConnection().addPlayer(new PlayerInfo("!" + line, Component.literal(line)));
        return detector.refresh(mc);
    }

    @Test
    void bestiaryDeltaFromTheTabList() {
        assertEquals(0, read("Magic Find: ✯150"));
        // No ghost line has been seen yet, so there is no bestiary.
        assertFalse(detector.hasBestiary());
        // The first count is only a baseline.
        assertEquals(0, read("Ghost 12: 1,200/2,500"));
        assertTrue(detector.hasBestiary());
        assertEquals(150, detector.magicFind());
        // Colour codes and a Roman numeral tier are read: 1,203 - 1,200 = 3.
        assertEquals(3, read("§aGhost XII: §e1,203§6/2,500"));
        assertEquals(0, read("Ghost 12: 1,203/2,500"));
        // A jump over 50 counts nothing but moves the baseline.
        assertEquals(0, read("Ghost 12: 1,300/2,500"));
        // From the new baseline of 1,300, one more kill counts 1.
        assertEquals(1, read("Ghost 12: 1,301/2,500"));
        // A drop (new tier) counts one.
        assertEquals(1, read("Ghost 13: 4/5,000"));
        // 4 to 54 is exactly 50, which still counts.
        assertEquals(50, read("Ghost 13: 54/5,000"));
        // MAX stands for 100,000 kills: a jump from 54.
        assertEquals(0, read("Ghost 25: MAX"));
        assertEquals(0, read("Ghost 25: MAX"));
    }

    @Test
    void magicFindKeepsItsValueWhenUnreadable() {
        read("Magic Find: ✯212");
        assertEquals(212, detector.magicFind());
        // A decimal and a line without the stat keep 212, and the star symbol is optional.
        read("Magic Find: ✯1.5");
        assertEquals(212, detector.magicFind());
        read("Combat Stats:");
        assertEquals(212, detector.magicFind());
        read("§bMagic Find: §b✯1,050");
        assertEquals(1050, detector.magicFind());
        read("Magic Find: 123");
        assertEquals(123, detector.magicFind());
    }
}
