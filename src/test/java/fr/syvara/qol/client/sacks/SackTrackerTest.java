/*
 * Checks SackTracker's two sources of counts. The first is [Sacks] chat lines, read from their
 * hover text (or from the visible text when there is no hover) into signed changes that update
 * stored totals. The second is the lore of items in an open container whose title ends in Sack,
 * including a gemstone sack's separate quality lines. The container scenes are played through
 * ScriptedGame with its printout discarded, and only the tracker state they leave behind is
 * checked.
 */
package fr.syvara.qol.client.sacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ScriptedGame;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

class SackTrackerTest {
    /**
     * Gives literal text a show-text hover; parseChat takes the item lines from this hover.
     */
    private static MutableComponent hover(String s, String hover) {
        return Component.literal(s).withStyle(Style.EMPTY.withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
    }

    /**
     * The output stream discards everything, so these plays act only through the state they leave
     * in SackTracker.
     */
    private static void play(String... lines) throws Exception {
        ScriptedGame.run(List.of(lines), new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void chatDeltasAreSignedAndNeverGoBelowZero() {
        // One message carries both an added hover and a removed hover. Ectoplasm goes +5 then -2,
        // giving 3, and Enchanted Coal at -9 from nothing is held at 0 rather than going negative.
        List<SackTracker.Change> changes = SackTracker.parseChat(Component.literal("§6[Sacks] ")
                .append(hover("§a+6 §eitems", "Added items:\n §a+1,280 §fEnchanted Iron §7(Mining Sack)\n §a+5 §fEctoplasm §7(Combat Sack)"))
                .append(Component.literal("§e, "))
                .append(hover("§c-7 §eitems", "Removed items:\n §c-2 §fEctoplasm §7(Combat Sack)\n §c-9 §fEnchanted Coal §7(Combat Sack)"))
                .append(Component.literal("§e. (Last 5s.)")));
        // Changes come back in message order, with colour codes stripped, 1,280 read as 1280 and
        // the sign taken from the + or -.
        assertEquals(List.of(new SackTracker.Change("Enchanted Iron", 1280, "Mining Sack"),
                new SackTracker.Change("Ectoplasm", 5, "Combat Sack"),
                new SackTracker.Change("Ectoplasm", -2, "Combat Sack"),
                new SackTracker.Change("Enchanted Coal", -9, "Combat Sack")), changes);
        // Two spaces and upper case still find the entry, so names are matched regardless of case
        // and repeated spaces.
        assertEquals(1280, SackTracker.stored("enchanted  IRON"));
        assertEquals(3, SackTracker.stored("Ectoplasm"));
        assertEquals(0, SackTracker.stored("Enchanted Coal"));

        // Without a hover the visible line is read; other lines are not sack lines.
        SackTracker.parseChat(Component.literal("§6[Sacks] §a+2 §fEctoplasm §7(Combat Sack)"));
        assertTrue(SackTracker.parseChat(Component.literal("§a+50 §fEctoplasm §7(Combat Sack)")).isEmpty());
        // The line without [Sacks] yields nothing, and lastChanges is empty right after it as
        // well.
        assertTrue(SackTracker.lastChanges().isEmpty());
        assertEquals(5, SackTracker.stored("Ectoplasm"));
    }

    @Test
    void anOpenSackReadsItsLore() throws Exception {
        // Stored: 1,234/20K gives 1234, the number before the slash. Amount: 1.5k gives 1500. A
        // lore with no count line leaves Sorrow at 0.
        play("container \"Combat Sack\"",
                "slot 10 id=VOLTA name=§9Volta lore=\"§7Stored: §e1,234§7/20K\"",
                "slot 11 id=PLASMA name=Plasma lore=\"§7Amount: §e1.5k\"",
                "slot 12 id=SORROW name=Sorrow lore=\"§7Click to pick up\"",
                "tick", "screen close");
        assertEquals(1234, SackTracker.stored("Volta"));
        assertEquals(1500, SackTracker.stored("Plasma"));
        assertEquals(0, SackTracker.stored("Sorrow"));

        // Only a title ending in "Sack" is read.
        play("container \"Sacks\"", "slot 10 id=VOLTA name=Volta lore=\"Stored: 9\"", "tick", "screen close");
        // The title Sacks does not end in Sack, so the Stored: 9 lore is ignored and Volta keeps
        // 1234.
        assertEquals(1234, SackTracker.stored("Volta"));
    }

    @Test
    void aGemstoneSackStoresEachQuality() throws Exception {
        // Lore lines are split at | in the script. Each quality line becomes its own entry, named
        // quality + item name without the trailing s, such as Rough Jade Gemstone.
        play("container \"Gemstone Sack\"",
                "slot 10 id=JADE name=\"Jade Gemstones\" lore=\"§fRough: §e16,854,551 §7/ 21M|§aFlawed: §e2K §7/ 21M|§9Fine: §e0 §7/ 21M\"",
                "slot 11 id=RUBY name=\"Ruby Gemstones\" lore=\"Rough: 99\"",
                "tick", "screen close");
        assertEquals(16_854_551, SackTracker.stored("Rough Jade Gemstone"));
        // 2K reads as 2000.
        assertEquals(2_000, SackTracker.stored("flawed jade gemstone"));
        // An explicit 0 still creates a lower-case key in storedView, unlike an item that was
        // never seen.
        assertTrue(SackTracker.storedView().containsKey("fine jade gemstone"));
        // The ruby's Rough line lacks the "/ 21M" part the jade lines have, and its count stays 0.
        assertEquals(0, SackTracker.stored("rough ruby gemstone"));
    }
}
