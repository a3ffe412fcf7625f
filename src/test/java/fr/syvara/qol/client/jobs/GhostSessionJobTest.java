/*
 * Checks how the ghost card counts kills in the Mist. The first combat XP opens the hidden card
 * with a kill. Later XP counts as a kill only after an attack on a mob other than a creeper, and a
 * rise in the tab bestiary count well after the last XP kill adds the missing kills. The output is
 * split at the creeper attack to check the card before and after.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class GhostSessionJobTest {
    @Test
    void combatXpAndBestiaryCountKillsInTheMist() throws Exception {
        String out = Game.play(
                "sidebar SKYBLOCK | The Mist",
                "tab Magic Find: ✯150",
                "tab Ghost 12: 1,200/2,500",
                "tick",
                // Hidden card: the first XP starts the session with a kill.
                "actionbar +120 Combat (45.2%)",
                "wait 500",
                // Bestiary known, no attack on a creeper: XP only.
                "actionbar +120 Combat (45.3%)",
                "attack zombie",
                "actionbar +120 Combat (45.4%)",
                "render",
                "attack creeper",
                "actionbar +120 Combat (45.5%)",
                "wait 1600",
                // The bestiary rises by 3 well after the last XP kill: 3 more kills.
                "tab-clear",
                "tab Magic Find: ✯160",
                "tab Ghost 12: 1,203/2,500",
                "wait 3100",
                "render");
        // The first render happens before the creeper attack, so it lands in this part.
        String first = out.substring(0, out.indexOf("> attack creeper"));
        String then = out.substring(out.indexOf("> attack creeper"));
        assertTrue(first.contains("text \"QoL-Ghost\""), first);
        // The XP with no attack counts no kill, so the count is still 1 after three gains.
        assertEquals("1", row(first, "Kill"), first);
        // Three gains of 120 XP.
        assertEquals("360", row(first, "XP Combat"), first);
        assertEquals("150", row(first, "Magic Find"), first);

        // One more kill from the XP that follows the creeper attack, plus 3 from the bestiary
        // rising from 1,200 to 1,203: 1 + 1 + 3 = 5.
        assertEquals("5", row(then, "Kill"), then);
        // Four gains of 120 XP.
        assertEquals("480", row(then, "XP Combat"), then);
        // Magic find follows the new tab line.
        assertEquals("160", row(then, "Magic Find"), then);
        assertNotEquals("0", row(then, "Kill/h"), then);
        assertNotEquals("0", row(then, "XP Combat/h"), then);
        // Waits of 0.5, 1.6 and 3.1 s put the timer at 5 s or more.
        assertTrue(Pattern.compile("text \"00:0[5-9]\"").matcher(then).find(), then);
    }
}
