package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class GhostSessionJobTest {
    /** The value drawn on the same row as the label, in the last render. */
    static String value(String out, String label) {
        Matcher m = Pattern.compile("text \"" + Pattern.quote(label) + "\" \\d+,(\\d+) .*\\R\\s*text \"([^\"]*)\" \\d+,\\1 ")
                .matcher(out);
        String v = null;
        while (m.find()) v = m.group(2);
        return v;
    }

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
        String first = out.substring(0, out.indexOf("> attack creeper"));
        String then = out.substring(out.indexOf("> attack creeper"));
        assertTrue(first.contains("text \"QoL-Ghost\""), first);
        assertEquals("1", value(first, "Kill"), first);
        assertEquals("360", value(first, "XP Combat"), first);
        assertEquals("150", value(first, "Magic Find"), first);

        assertEquals("5", value(then, "Kill"), then);
        assertEquals("480", value(then, "XP Combat"), then);
        assertEquals("160", value(then, "Magic Find"), then);
        assertNotEquals("0", value(then, "Kill/h"), then);
        assertNotEquals("0", value(then, "XP Combat/h"), then);
        assertTrue(Pattern.compile("text \"00:0[5-9]\"").matcher(then).find(), then);
    }
}
