/*
 * Feeds chat lines through the game connection's system-chat handler and checks what GhostSession
 * counts: rare drops, shards, sack gains, gemstones and coins. Each test first runs ScriptedGame
 * with a sidebar reading The Mist, then closes all sessions. Lines are built from coloured parts,
 * some with hover text, because certain messages name the item only in the hover.
 */
package fr.syvara.qol.client.ghost;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ScriptedGame;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GhostDropChatTest {
    private static final GhostSession SESSION = GhostTracker.session();

    @BeforeEach
    void inTheMist() throws Exception {
        ScriptedGame.run(List.of("sidebar SKYBLOCK | The Mist"), new PrintStream(OutputStream.nullOutputStream()));
        GhostTracker.closeAll();
    }

    /** A game chat line made of coloured parts, delivered as the game does. */
    private static void chat(Component... parts) {
        // The parts are appended to an empty literal so the handler receives them as one line.
        MutableComponent line = Component.literal("");
        for (Component p : parts) line.append(p);
        // false marks a chat message rather than the action bar.
        Minecraft.getInstance().getConnection().handleSystemChat(line, false);
    }

    private static Component text(String s) {
        return Component.literal(s);
    }

    private static Component hover(String s, String hover) {
        // The hover text travels with the part, and the parser reads it as well as the visible
        // text.
        return Component.literal(s).withStyle(Style.EMPTY.withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
    }

    @Test
    void rareDropsCountKnownItemsAndAverageMagicFind() {
        chat(text("§6§lRARE DROP! "), text("§9Sorrow "), text("§b(+150% §b✯ Magic Find§b)"));
        chat(text("§6§lRARE DROP! "), text("§5Plasma "), text("§b(+1,151% ✯ Magic Find)"));
        assertEquals(1, SESSION.dropCount(GhostDropType.SORROW));
        assertEquals(1, SESSION.dropCount(GhostDropType.PLASMA));
        // Magic Find is the mean of the two drops: (150 + 1,151) / 2 = 650.5, giving 651.
        assertEquals(651, SESSION.magicFind());
        // No Magic Find: counted, the mean is kept.
        chat(text("§6§lRARE DROP! "), text("§9Volta"));
        assertEquals(1, SESSION.dropCount(GhostDropType.VOLTA));
        assertEquals(651, SESSION.magicFind());
        // Unknown item, and the action bar: nothing.
        chat(text("§6§lRARE DROP! "), text("§fEctoplasm"));
        // true sends the line to the action bar, where it counts nothing.
        Minecraft.getInstance().getConnection().handleSystemChat(text("RARE DROP! Sorrow"), true);
        // Money is the sum of the fallback coins of the three counted drops.
        assertEquals(GhostDropType.SORROW.fallbackCoins() + GhostDropType.PLASMA.fallbackCoins()
                + GhostDropType.VOLTA.fallbackCoins(), SESSION.moneyEarned());
        // Three drops in all: Ectoplasm and the action-bar line added nothing.
        assertEquals(3, SESSION.dropsView().values().stream().mapToLong(Long::longValue).sum());
    }

    @Test
    void shardMessagesCountTheirAmount() {
        // 3 + 1 + 2 + 4 = 10 shards across four wordings.
        chat(text("§aYou caught "), text("§9x3 Ghost Shards§a!"));
        chat(text("§aYou caught a §9Ghost Shard§a!"));
        chat(text("§dCHARM! §aYou charmed the Ghost and received 2 Ghost Shards!"));
        // Only the hover names the shards.
        chat(hover("§aYou found something!", "Ghost Shard x4"));
        assertEquals(10, SESSION.dropCount(GhostDropType.GHOST_SHARD));
        // Hunting box messages are not drops.
        chat(text("§aYou caught x3 Ghost Shards! They went into your Hunting Box."));
        assertEquals(10, SESSION.dropCount(GhostDropType.GHOST_SHARD));
    }

    @Test
    void sackHoversAddOnlyGainsOfGhostItems() {
        // Only gains of ghost items count, Plasma +2 and Flawed Topaz +1; Enchanted Iron is not
        // tracked, and the Volta removal is ignored.
        chat(text("§6[Sacks] "),
                hover("§a+4 §eitems", "Added items:\n §a+2 §fPlasma §7(Combat Sack)\n §a+1 §aFlawed Topaz Gemstone §7(Gemstone Sack)"
                        + "\n §a+1 §fEnchanted Iron §7(Mining Sack)\n\n§7This message can be disabled in the settings."),
                text("§e, "),
                hover("§c-3 §eitems", "Removed items:\n §c-3 §fVolta §7(Combat Sack)"),
                text("§e. (Last 5s.)"));
        assertEquals(2, SESSION.dropCount(GhostDropType.PLASMA));
        assertEquals(1, SESSION.dropCount(GhostDropType.FLAWED_TOPAZ));
        assertEquals(0, SESSION.dropCount(GhostDropType.VOLTA));
        // Exactly the two ghost items appear in the drops.
        assertEquals(2, SESSION.dropsView().size());
    }

    @Test
    void gemPickupsAndMillionCoins() {
        chat(text("§a+3 §aRough Jade Gemstone"));
        // One message can carry two pickups, counted apart.
        chat(text("§aYou obtained 2 Flawed Amethyst Gemstones §aand +5 Rough Amber Gemstone"));
        assertEquals(3, SESSION.dropCount(GhostDropType.ROUGH_JADE));
        assertEquals(2, SESSION.dropCount(GhostDropType.FLAWED_AMETHYST));
        assertEquals(5, SESSION.dropCount(GhostDropType.ROUGH_AMBER));
        chat(text("§6The ghost's death materialized "), text("§61,000,000 coins "), text("§6from the mists!"));
        assertEquals(1_000_000, SESSION.dropCount(GhostDropType.COINS));
        // The coins count at face value, and the gems at 2, 300 and 2 per unit: 3 × 2 + 2 × 300 +
        // 5 × 2.
        assertEquals(1_000_000 + 3 * 2 + 2 * 300 + 5 * 2, SESSION.moneyEarned(), 0.001);
    }

    @Test
    void nothingCountsOutsideTheMist() throws Exception {
        // With the sidebar now reading Dwarven Mines, the session stays hidden and counts nothing.
        ScriptedGame.run(List.of("sidebar SKYBLOCK | Dwarven Mines"), new PrintStream(OutputStream.nullOutputStream()));
        chat(text("§6§lRARE DROP! "), text("§9Sorrow"));
        chat(text("§aYou caught x3 Ghost Shards!"));
        assertEquals(GhostSession.State.HIDDEN, SESSION.state());
        assertEquals(0, SESSION.dropsView().size());
    }
}
