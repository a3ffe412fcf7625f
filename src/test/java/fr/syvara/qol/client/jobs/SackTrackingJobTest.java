/*
 * Checks that sack counts from a [Sacks] chat line and from an open sack's lore end up in one
 * stored total, and what the rendered overlay line shows for them.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.qol.client.sacks.SackTracker;

import org.junit.jupiter.api.Test;

class SackTrackingJobTest {
    /**
     * The text after || is the chat line's hover text, and that hover text holds the item lines;
     * the \\n stays a literal backslash-n in the script text.
     */
    private static final String SACKS = "chat [Sacks] +5 items. (Last 5s.) || Added items:\\n +5 Volta (Combat Sack)";

    @Test
    void sackChatAndOpenSackKeepStoredCounts() throws Exception {
        String out = Game.play("sidebar SKYBLOCK | The Mist", SACKS, "render");
        assertTrue(out.contains("text \"5x Volta\""), out);
        assertEquals(5, SackTracker.stored("Volta"));

        // The open sack's lore replaces the estimate; later chat adds to it.
        out = Game.play(
                "container \"Combat Sack\"",
                "slot 10 id=VOLTA name=Volta lore=\"Stored: 1,234/20K\"",
                "tick",
                "screen close",
                SACKS,
                "render");
        // The lore's 1,234 replaced the earlier 5, and the later chat line added 5 more, giving
        // 1239; a lower-case name finds the same entry.
        assertEquals(1239, SackTracker.stored("volta"));
        // The overlay shows 10x, the two chat gains of 5 added together, while the stored count
        // follows the lore.
        assertTrue(out.contains("text \"10x Volta\""), out);
    }
}
