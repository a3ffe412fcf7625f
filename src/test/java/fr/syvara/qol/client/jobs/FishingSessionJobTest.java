/*
 * Plays a short fishing session and checks the fishing card. A hook held 1.5 s and then gone
 * counts as a catch, and a catch message counts as another. XP arrives through both the action bar
 * and an overlay game message, and both are added. The rates are divided by a 15 s minimum time.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FishingSessionJobTest {
    @Test
    void rodHookXpAndCatchChatFillTheFishingCard() throws Exception {
        String out = Game.play(
                "sidebar SKYBLOCK | Hub",
                "tab [Lvl 100] Flying Fish",
                "tab Fishing 24: 35.5%",
                "hold rod",
                "tick",
                "bobber on",
                "tick",
                "wait 1500",
                // The hook gone after 1.5 s is a catch; the XP right after belongs to it.
                "bobber off",
                "tick",
                "actionbar +250 Fishing (35.6%)",
                "wait 1600",
                "chat GOOD CATCH! You found a Lily Pad.",
                // XP also comes as a game message on the action bar.
                "overlay +260 Fishing (35.7%)",
                "render");
        assertTrue(out.contains("text \"QoL-Fishing\""), out);
        // One catch from the hook leaving and one from the catch message.
        assertEquals("2", CardRows.row(out, "Catch"), out);
        // Rates over the 15 s floor: 2 and 510 x 3600 / 15.
        assertEquals("480", CardRows.row(out, "Catch/h"), out);
        // 250 + 260 XP from the two messages.
        assertEquals("510", CardRows.row(out, "XP Fishing"), out);
        assertEquals("122.4k", CardRows.row(out, "XP Fishing/h"), out);
        // The level comes from the tab and the percent from the later overlay message.
        assertEquals("Fishing 24 · 35.7%", CardRows.row(out, "Skill"), out);
        assertEquals("Flying Fish", CardRows.row(out, "Pet"), out);
        // Waits of 1.5 s and 1.6 s put the session timer between 3 and 9 seconds.
        assertTrue(java.util.regex.Pattern.compile("text \"00:0[3-9]\"").matcher(out).find(), out);
    }
}
