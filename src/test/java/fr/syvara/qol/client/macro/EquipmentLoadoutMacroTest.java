/*
 * Checks which loadout EquipmentLoadoutMacro clicks in a loadout chest whose slots 16 and 32 hold
 * loadouts A and B, and how long it waits for that chest. A lore line marking one loadout as
 * equipped sends the click to the other one. With no marker, the choice follows
 * macroEquipmentLast, and when A and B are equal the macro always clicks slot 16. start sends
 * /loadout and tick advances the macro. Config fields are shared static state, so each test sets
 * the values it relies on.
 */
package fr.syvara.qol.client.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EquipmentLoadoutMacroTest {
    private static final Minecraft MC = Minecraft.getInstance();
    private static QoLConfig config;

    @BeforeAll
    static void start() {
        new OriaQoLClient().onInitializeClient();
        config = OriaQoLClient.getConfig();
        // A is loadout 3 in slot 16 and B is loadout 7 in slot 32; the overlay message names the
        // loadout number.
        config.macroEquipmentA = 3;
        config.macroEquipmentB = 7;
        MC.level.getScoreboard().setSidebar("SKYBLOCK", List.of("Hub"));
    }

    @Test
    void theLoreMarkerWinsOverTheLastUsedLoadout() {
        config.macroEquipmentLast = 3;
        String events = swap("Loadout 3", "§7Currently equipped");
        // B's lore marks it as equipped, so the click goes to A in slot 16 even though the last
        // used loadout is already 3. The click is a left-button PICKUP in container 1, the id
        // openLoadouts gives.
        assertTrue(events.contains("container click: id=1 slot=16 button=0 PICKUP"), events);
        assertTrue(events.contains("overlay message: Loadout 3"), events);
        // The clicked loadout is recorded as the last used one.
        assertEquals(3, config.macroEquipmentLast);

        config.macroEquipmentLast = 7;
        // This time A carries the marker (the French word, after a colour code), so B in slot 32
        // is clicked and the menu is then closed, whatever the last used value says.
        events = swap("§aLoadout 3 (Équipé)", "Click to equip");
        assertTrue(events.contains("slot=32"), events);
        assertTrue(events.contains("container closed"), events);
    }

    @Test
    void withoutAMarkerItTogglesFromTheLastUsedLoadout() {
        // No lore marks either loadout. Last used 7 (B) gives a click on A in slot 16 and records
        // 3, so the next press clicks B in slot 32.
        config.macroEquipmentLast = 7;
        assertTrue(swap("Loadout 3", "Loadout 7").contains("slot=16"));
        assertEquals(3, config.macroEquipmentLast);
        assertTrue(swap("Loadout 3", "Loadout 7").contains("slot=32"));

        // A last used value that matches neither A nor B, here 5, also clicks B.
        config.macroEquipmentLast = 5;
        assertTrue(swap("Loadout 3", "Loadout 7").contains("slot=32"));
    }

    @Test
    void equalLoadoutsAlwaysClickThatOne() {
        // B is set back to 7 before the asserts run, so a failing assertion cannot leave A and B
        // equal for the other tests.
        config.macroEquipmentB = 3;
        // Both loadouts carry a marker and both are loadout 3, yet slot 16 is clicked and the
        // message names loadout 3.
        String events = swap("Equipped", "Equipped");
        config.macroEquipmentB = 7;
        assertTrue(events.contains("slot=16"), events);
        assertTrue(events.contains("overlay message: Loadout 3"), events);
    }

    @Test
    void eachPhaseGivesUpAfterEightyTicks() {
        // After 79 ticks of waiting the macro is still inside its limit: when the menu opens, a
        // click follows within 10 ticks.
        MC.events().clear();
        EquipmentLoadoutMacro.start(MC);
        for (int i = 0; i < 79; i++) EquipmentLoadoutMacro.tick(MC);
        openLoadouts("Loadout 3", "Loadout 7");
        for (int i = 0; i < 10; i++) EquipmentLoadoutMacro.tick(MC);
        assertTrue(String.join("\n", MC.events()).contains("container click"), MC.events().toString());

        MC.events().clear();
        // A second start while the first is still running sends no second /loadout command.
        EquipmentLoadoutMacro.start(MC);
        EquipmentLoadoutMacro.start(MC);
        assertEquals(List.of("command: /loadout"), MC.events());
        // After 80 ticks the wait has ended, so the menu that opens afterwards gets no click.
        for (int i = 0; i < 80; i++) EquipmentLoadoutMacro.tick(MC);
        openLoadouts("Loadout 3", "Loadout 7");
        for (int i = 0; i < 10; i++) EquipmentLoadoutMacro.tick(MC);
        assertFalse(String.join("\n", MC.events()).contains("container click"), MC.events().toString());

        // With the chat open, two presses around a screen close still give a single /loadout
        // command, and that command comes after the close.
        MC.setScreen(new Screen(Component.literal("chat")) {});
        MC.events().clear();
        EquipmentLoadoutMacro.start(MC);
        MC.setScreen(null);
        EquipmentLoadoutMacro.start(MC);
        assertEquals(List.of("screen: close", "command: /loadout"), MC.events());
        // 81 ticks take this attempt past its 80-tick wait, so it has ended before another test
        // starts the macro.
        for (int i = 0; i < 81; i++) EquipmentLoadoutMacro.tick(MC);
    }

    /** Opens the loadout menu with these lore lines on A and B, presses the macro and returns what happened. */
    private static String swap(String loreA, String loreB) {
        // The menu is open before start, and the events are cleared only afterwards, so the
        // returned text holds just what the macro did in its 5 ticks.
        openLoadouts(loreA, loreB);
        MC.events().clear();
        EquipmentLoadoutMacro.start(MC);
        for (int i = 0; i < 5; i++) EquipmentLoadoutMacro.tick(MC);
        return String.join("\n", MC.events());
    }

    private static void openLoadouts(String loreA, String loreB) {
        // Container id 1 is what the click events report as id=1. Six rows give 54 slots, which
        // include slots 16 and 32.
        ChestMenu menu = new ChestMenu(1, 6);
        menu.slots.get(16).set(loadout(loreA));
        menu.slots.get(32).set(loadout(loreB));
        MC.player.containerMenu = menu;
        MC.setScreen(new ContainerScreen(menu, Component.literal("§8Loadouts")));
    }

    /**
     * Every loadout is the same paper item with a single lore line, so only the lore can tell A
     * and B apart.
     */
    private static ItemStack loadout(String lore) {
        ItemStack stack = new ItemStack(Items.PAPER);
        stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(lore))));
        return stack;
    }
}
