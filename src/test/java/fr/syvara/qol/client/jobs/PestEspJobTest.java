/*
 * Checks the pest plot ESP. In the Garden, a sidebar line reporting pests in a plot draws a frame
 * around that plot and a label saying how many pests are in it. Outside the Garden, nothing is
 * drawn.
 */
package fr.syvara.qol.client.jobs;

import static fr.syvara.qol.client.jobs.CardRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PestEspJobTest {
    @Test
    void infestedPlotGetsAFrameAndALabelInTheGardenOnly() throws Exception {
        String clean = Game.play("sidebar SKYBLOCK | The Garden", "tick", "render");
        // With no infested plot, no line segments are drawn.
        assertTrue(clean.contains("esp: 0 line segments"), clean);

        // Plot 3 lies east of the player; yaw -90 looks east.
        String infested = Game.play("sidebar SKYBLOCK | The Garden | Plot - 3 x2", "look -90 0", "tick", "render");
        // The plot's frame is drawn as 100 segments.
        assertTrue(infested.contains("esp: 100 line segments"), infested);
        // The count "2" and " pests in 3" are drawn on one line, so the count acts as the row
        // label.
        assertEquals(" pests in 3", row(infested, "2"), infested);

        String away = Game.play("sidebar SKYBLOCK | Village", "tick", "render");
        // Outside the Garden, the frame and the label are both gone.
        assertTrue(away.contains("esp: 0 line segments"), away);
        assertFalse(away.contains("pests in"), away);
    }
}
