/*
 * Checks when the farming card appears and when it pauses. Wheat breaks 200 ms apart must add up
 * to more than four seconds before the card is drawn. The header then names the crop, and every
 * row label is present. After an idle wait the header gains " · pause" and the totals stay as they
 * were.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class FarmingHudJobTest {
    @Test
    void cardOpensAfterFiveSecondsOfBreaksAndPausesWhenIdle() throws Exception {
        // Twenty breaks at 200 ms cover only 4 s, so the card stays hidden.
        String early = Game.play("sidebar SKYBLOCK | The Garden", "hold id=THEORETICAL_HOE_WHEAT_3 mined_crops=1000",
                "repeat 20 break wheat age=7; wait 200", "render");
        assertFalse(early.contains("Farming QoL"), early);

        // Ten more breaks reach 6 s and 30 blocks, so the card is drawn.
        String card = Game.play("repeat 10 break wheat age=7; wait 200", "render");
        assertEquals("", row(card, "Farming QoL · Wheat"), card);
        assertEquals("30", row(card, "Blocks"), card);
        for (String label : List.of("BPS", "CP/m", "XP/h", "Sowdust/h", "Pet", "FF", "Skill", "Skill ETA",
                "Pests", "Plots", "Pest CD", "Milestone", "Mile ETA", "x")) {
            assertNotNull(row(card, label), label + " in " + card);
        }
        // The reset control's text and the session timer share one line, so the row reads "Reset"
        // followed by a time under ten seconds.
        assertTrue(row(card, "Session").matches("Reset00:0\\d"), card);

        // A 1.2 s gap with no breaks pauses the card.
        String paused = Game.play("wait 1200", "render");
        assertTrue(paused.contains("text \"Farming QoL · Wheat  · pause\""), paused);
        assertEquals("30", row(paused, "Blocks"), paused);
    }
}
