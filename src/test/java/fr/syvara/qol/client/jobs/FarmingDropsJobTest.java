/*
 * Checks the farming drops card. A rare crop chat line is counted either way, and the farming
 * panel's hide switch decides whether the line still appears in chat. Choosing NPC in the panel
 * changes the label of the money rate row. Counts carry over between play calls, since the game
 * goes on.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FarmingDropsJobTest {
    @Test
    void dropsCardCountsRareCropsAndHidesTheirChatWhenAsked() throws Exception {
        String shown = Game.play("sidebar SKYBLOCK | The Garden", "chat RARE CROP! Cropie (Automatically Farmed)",
                "repeat 30 break wheat age=7; wait 200", "render");
        // By default the rare crop line reaches chat unchanged.
        assertTrue(shown.contains("chat shown: RARE CROP! Cropie"), shown);
        // Only the label is looked up; its value depends on timing.
        assertNotNull(row(shown, "Money/h SO~"), shown);
        // 30 wheat at the 2.5 fallback price.
        assertEquals("75", row(shown, "Money"), shown);
        // A drop line is a bare label, so its row value is the empty string.
        assertEquals("", row(shown, "1x Cropie"), shown);

        // Turns hiding on and picks NPC pricing before the next chat lines come in.
        String hidden = Game.play("panel oria.qol.farming", "panel click hide", "panel click NPC", "panel close",
                "chat §6§lRARE CROP! §r§9Cropie §r§b(Automatically Farmed)",
                "chat RARE CROP! Squash (Automatically Farmed)", "chat RARE CROP! Stone", "render");
        assertTrue(hidden.contains("chat hidden: §6§lRARE CROP! §r§9Cropie"), hidden);
        assertTrue(hidden.contains("chat hidden: RARE CROP! Squash"), hidden);
        // The Stone line is still shown while hiding is on.
        assertTrue(hidden.contains("chat shown: RARE CROP! Stone"), hidden);
        assertNotNull(row(hidden, "Money/h NPC"), hidden);
        // Cropie reaches 2 because the first play's count carries over.
        assertEquals("", row(hidden, "2x Cropie"), hidden);
        assertEquals("", row(hidden, "1x Squash"), hidden);
    }
}
