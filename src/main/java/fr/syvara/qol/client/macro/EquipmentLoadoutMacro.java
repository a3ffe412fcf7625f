/*
 * Toggles between the two configured loadouts A and B as a tick-driven state machine held in
 * static fields shared by start and tick. start either sends the loadout command and enters
 * OPENING, or, if the loadout screen is already open, jumps straight to SETTLE. tick, called every
 * client tick, then moves OPENING → SETTLE → CLOSING → IDLE. The target is chosen from the open
 * menu's item lore, falling back to the last clicked number saved in the config, and is clicked
 * through its page-1 slot id. A missing player or game mode, or a phase that runs past the
 * timeout, resets everything to IDLE.
 */
package fr.syvara.qol.client.macro;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.QoLConfig;

import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Alterne entre deux loadouts (A/B) : ouvre le menu /loadout, détecte le
 * loadout équipé, puis clique le loadout opposé via son id de slot
 * (page 1 du menu) avant de refermer le menu.
 */
public final class EquipmentLoadoutMacro {

    /**
     * Matches a section-sign formatting code plus the character after it, so titles and lore
     * compare as plain text.
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");

    // Slots de la page 1 du menu loadout (12 cases, id 14-16,23-25,32-34,41-43).
    private static final int[] PAGE1_SLOTS = {14, 15, 16, 23, 24, 25, 32, 33, 34, 41, 42, 43};

    /**
     * Tick budget per phase: the counter is reset on each phase change, so OPENING alone may wait
     * up to 80 ticks for the menu to appear.
     */
    private static final int TIMEOUT_TICKS = 80;
    /**
     * Ticks the loadout screen must stay open before its lore is read and a slot clicked.
     */
    private static final int SETTLE_TICKS = 4;
    /**
     * Ticks to wait after the click before closing the menu ourselves.
     */
    private static final int CLOSE_DELAY_TICKS = 3;

    private enum Phase {
        IDLE, OPENING, SETTLE, CLOSING
    }

    private static Phase phase = Phase.IDLE;
    private static int ticks;
    /**
     * Set in start but recomputed in SETTLE just before clicking, so the clicked number reflects
     * the menu as it is then.
     */
    private static int targetNumber;

    private EquipmentLoadoutMacro() {
    }

    public static void tick(Minecraft minecraft) {
        if (phase == Phase.IDLE) {
            return;
        }
        if (minecraft == null || minecraft.player == null || minecraft.gameMode == null) {
            abort();
            return;
        }

        // Incremented before the phase switch, so every phase, including a SETTLE that waits on a
        // closed menu, ends in abort once it passes TIMEOUT_TICKS.
        ticks++;
        if (ticks > TIMEOUT_TICKS) {
            abort();
            return;
        }

        switch (phase) {
        case OPENING:
            if (isLoadoutsOpen(minecraft)) {
                phase = Phase.SETTLE;
                ticks = 0;
            }
            return;
        case SETTLE:
            if (!isLoadoutsOpen(minecraft)) {
                return;
            }
            // On a re-trigger start sets ticks to SETTLE_TICKS, and the increment above makes it
            // 5, so the click happens on the very next tick.
            if (ticks < SETTLE_TICKS) {
                return;
            }
            QoLConfig config = OriaQoLClient.getConfig();
            targetNumber = nextNumber(minecraft, config);
            // A failed click (no container screen, or slot outside the menu) aborts without
            // closing the screen.
            if (!clickLoadout(minecraft, config, targetNumber)) {
                abort();
                return;
            }
            phase = Phase.CLOSING;
            ticks = 0;
            return;
        case CLOSING:
            // Example: ticks 1 and 2 wait and tick 3 closes; if the screen has already closed, the
            // phase ends at once.
            if (isLoadoutsOpen(minecraft) && ticks < CLOSE_DELAY_TICKS) {
                return;
            }
            if (isLoadoutsOpen(minecraft) && minecraft.player != null) {
                minecraft.player.closeContainer();
            }
            phase = Phase.IDLE;
            return;
        default:
            abort();
            return;
        }
    }

    public static void start(Minecraft minecraft) {
        QoLConfig config = OriaQoLClient.getConfig();
        if (!config.macroEquipmentEnabled || minecraft == null || minecraft.player == null) {
            return;
        }
        if (!OriaAreas.isSkyBlock(minecraft)) {
            minecraft.player.sendOverlayMessage(Component.literal("Macro Équipement : SkyBlock uniquement"));
            return;
        }
        if (phase != Phase.IDLE) {
            return;
        }
        // Another screen that is not the loadout menu is open: do nothing rather than open a menu
        // over it.
        if (McCompat.screen() != null && !isLoadoutsOpen(minecraft)) {
            return;
        }
        targetNumber = nextNumber(minecraft, config);
        if (isLoadoutsOpen(minecraft)) {
            // Déjà ouvert (re-trigger) : on clique directement le prochain.
            phase = Phase.SETTLE;
            ticks = SETTLE_TICKS;
            return;
        }
        // The menu opens asynchronously; OPENING waits for a screen whose title contains
        // "loadout".
        minecraft.player.connection.sendCommand("loadout");
        phase = Phase.OPENING;
        ticks = 0;
    }

    /**
     * Choisit le loadout à cliquer. On préfère lire quel loadout est équipé
     * (via le lore de son item au menu) ; sinon on alterne sur le dernier
     * cliqué connu. Circule toujours entre A et B.
     */
    private static int nextNumber(Minecraft minecraft, QoLConfig config) {
        int a = clampLoadout(config.macroEquipmentA);
        int b = clampLoadout(config.macroEquipmentB);
        // With A equal to B there is nothing to alternate, so the same loadout is clicked each
        // time.
        if (a == b) {
            return a;
        }
        int equipped = detectEquipped(minecraft, a, b);
        if (equipped == a) {
            return b;
        }
        if (equipped == b) {
            return a;
        }
        // Fallback when neither item shows a marker: a saved number that is neither A nor B counts
        // as A. Example: A=1, B=3, last=5 → last becomes 1 → returns 3.
        int last = clampLoadout(config.macroEquipmentLast);
        if (last != a && last != b) {
            last = a;
        }
        return last == a ? b : a;
    }

    /** Clique le loadout {@code number} (1..12) par son id de slot menu. */
    private static boolean clickLoadout(Minecraft minecraft, QoLConfig config, int number) {
        if (!(McCompat.screen() instanceof AbstractContainerScreen<?> screen)) {
            return false;
        }
        AbstractContainerMenu menu = screen.getMenu();
        // The clamped number is a 1-based index into PAGE1_SLOTS, e.g. loadout 5 → slot 24.
        int slotIndex = PAGE1_SLOTS[clampLoadout(number) - 1];
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) {
            return false;
        }
        // Left click (button 0, PICKUP); the number is saved and shown only after the click is
        // sent.
        minecraft.gameMode.handleContainerInput(menu.containerId, slotIndex, 0, ContainerInput.PICKUP, minecraft.player);
        config.macroEquipmentLast = clampLoadout(number);
        config.save();
        minecraft.player.sendOverlayMessage(Component.literal("Loadout " + config.macroEquipmentLast));
        return true;
    }

    /**
     * Lit le lore des items A/B au menu : un loadout équipé porte un mot-clé.
     * Retourne le numéro équipé, ou 0 si inconnu.
     */
    private static int detectEquipped(Minecraft minecraft, int a, int b) {
        if (!(McCompat.screen() instanceof AbstractContainerScreen<?> screen)) {
            return 0;
        }
        AbstractContainerMenu menu = screen.getMenu();
        // A is checked first, so if both items carry a marker, A is taken as equipped and B is
        // targeted.
        if (looksEquipped(stackAt(menu, a))) {
            return a;
        }
        if (looksEquipped(stackAt(menu, b))) {
            return b;
        }
        return 0;
    }

    private static ItemStack stackAt(AbstractContainerMenu menu, int number) {
        int slotIndex = PAGE1_SLOTS[clampLoadout(number) - 1];
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) {
            return ItemStack.EMPTY;
        }
        return menu.slots.get(slotIndex).getItem();
    }

    private static boolean looksEquipped(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // The name and every lore line are stripped, lowercased and joined, so a keyword in any
        // line counts; matching is by substring.
        String blob = COLOR.matcher(stack.getHoverName().getString()).replaceAll("").toLowerCase(Locale.ROOT);
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            for (Component line : lore.lines()) {
                blob += " " + COLOR.matcher(line.getString()).replaceAll("").toLowerCase(Locale.ROOT);
            }
        }
        return blob.contains("equipped") || blob.contains("selected") || blob.contains("currently")
                || blob.contains("active") || blob.contains("equipe") || blob.contains("équipé")
                || blob.contains("actuel") || blob.contains("sélectionné");
    }

    private static boolean isLoadoutsOpen(Minecraft minecraft) {
        if (minecraft == null || McCompat.screen() == null) {
            return false;
        }
        // Any screen whose cleaned title contains "loadout" counts, whatever its type.
        String title = COLOR.matcher(McCompat.screen().getTitle().getString()).replaceAll("").toLowerCase(Locale.ROOT);
        return title.contains("loadout");
    }

    private static int clampLoadout(int value) {
        return Math.max(QoLConfig.MIN_LOADOUT, Math.min(QoLConfig.MAX_LOADOUT, value));
    }

    /**
     * Returns to IDLE without closing any screen that is open.
     */
    private static void abort() {
        phase = Phase.IDLE;
        ticks = 0;
    }
}
