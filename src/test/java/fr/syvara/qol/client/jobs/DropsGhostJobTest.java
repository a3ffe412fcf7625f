/*
 * Plays one drop of each kind in the Mist and checks the ghost drops card. A rare drop with magic
 * find, shard, coin, sack and plain pickup messages each add a line with its count. All of them
 * are valued at fallback prices and summed into the Money row.
 */
package fr.syvara.qol.client.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DropsGhostJobTest {
    @Test
    void mistDropsFillTheDropsGhostCard() throws Exception {
        // The sack message holds two items, each counted on its own line; the \n escapes are left
        // for the script reader to interpret.
        String out = Game.play(
                "sidebar SKYBLOCK | The Mist",
                "chat §6§lRARE DROP! §9Sorrow §b(+150% ✯ Magic Find)",
                "chat You caught x3 Ghost Shards!",
                "chat §6The ghost's death materialized §61,000,000 coins §6from the mists!",
                "chat [Sacks] +7 items. (Last 5s.) || Added items:\\n +5 Volta (Combat Sack)\\n"
                        + " +2 Flawed Jade Gemstone (Gemstone Sack)\\n\\nThis message can be disabled in the settings.",
                "chat +4 Rough Amber Gemstone",
                "render");
        assertTrue(out.contains("text \"Drops-Ghost\""), out);
        // Coins show abbreviated ("1M"), while items show as count and name.
        for (String row : new String[] {"1x Sorrow", "5x Volta", "3x Ghost Shard", "1M Coins", "2x Flawed Jade", "4x Rough Amber"}) {
            assertTrue(out.contains("text \"" + row + "\""), row + "\n" + out);
        }
        // 250k + 5 x 2.5k + 3 x 80k + 1M + 2 x 300 + 4 x 2 at the fallback prices.
        assertEquals("1.5M", CardRows.row(out, "Money"), out);
        // The money rate stays 0 after this short session, even though Money is not 0.
        assertEquals("0", CardRows.row(out, "Money/h~"), out);
        // Magic find comes from the "+150% ✯ Magic Find" part of the rare drop message.
        assertEquals("150", CardRows.row(out, "Magic Find"), out);
    }
}
