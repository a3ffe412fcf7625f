/*
 * Checks that chat lines about pests and pets update the farming card's Plots and Pet rows. The
 * game state carries over from one play call to the next, so each call builds on the last one.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FarmingChatJobTest {
    @Test
    void pestAndPetChatFeedPlotsAndPet() throws Exception {
        String out = Game.play("sidebar SKYBLOCK | The Garden", "repeat 30 break wheat age=7; wait 200",
                "chat §e§lGROSS! §r§e3 §2ൠ Pests §ehave spawned in §aPlot §7- §b12§e!",
                "chat ACHOO! While you were offline, ൠ Pests spawned in Plots 7 and 9!",
                "chat You summoned your Elephant!", "tick", "render");
        // Plot 12 has a known count of 3; the offline message gives plots 7 and 9 with no count,
        // shown as "?".
        assertEquals("12x3/7x?/9x?", row(out, "Plots"), out);
        assertEquals("Elephant", row(out, "Pet"), out);

        out = Game.play("chat Plot - 12 is now clean!",
                "chat Autopet equipped your [Lvl 100] Mooshroom Cow! VIEW RULE", "tick", "render");
        // The clean message removes plot 12 and keeps the other plots in order.
        assertEquals("7x?/9x?", row(out, "Plots"), out);
        // The Autopet line names the pet without its level prefix.
        assertEquals("Mooshroom Cow", row(out, "Pet"), out);

        out = Game.play("chat You despawned your Mooshroom Cow!", "tick", "render");
        // With no pet, the row shows a dash.
        assertEquals("—", row(out, "Pet"), out);
    }
}
