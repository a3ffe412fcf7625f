package fr.syvara.qol.client.sacks;

import fr.syvara.panel.compat.McCompat;
import fr.syvara.qol.client.ghost.ChatHover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Suivi des sacs SkyBlock par nom d'item normalise : on parse la ligne chat
 * {@code [Sacks] +N Item (sack)}, on applique le delta au compteur du meme
 * nom en memoire, et on relit le <b>lore</b> quand un sac est ouvert
 * (detection par <b>titre</b> de GUI).
 */
public final class SackTracker {

    /**
     * Removes a section-sign color code and the character after it. For example, "+1,280 Enchanted
     * Iron (Iron Sack)" gives delta "+1,280", item "Enchanted Iron" and sack "Iron Sack".
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    /** {@code [Sacks] +80 Enchanted Iron (global)} -> delta signe. */
    private static final Pattern SACK_ITEM = Pattern.compile("([+-][\\d,]+)\\s+(.+?)\\s+\\(([^)]+)\\)");
    /** Compteur stocke dans le lore : "Stored: 5,378" / "Amount: 3527". */
    private static final Pattern STORED = Pattern.compile("(?i)(?:stored|amount)\\s*:\\s*([\\d,.]+[kmb]?)");
    /** Ligne de gemme dans un sac de gemmes : "Rough: 16,854,551 / 21,000,000". */
    private static final Pattern GEM_LINE = Pattern.compile("(?i)(rough|flawed|fine)\\s*:\\s*([\\d,.]+[kmb]?)");

    /** Titres reconnus : "Enchanted Iron Sack", "Gemstone Sack", "Coal Sack"... */
    private static final Pattern SACK_TITLE = Pattern.compile("(?i)(?:enchanted\\s+)?.+\\s+sack$");

    /** Stock par nom d'item normalise (case/espaces insensible). */
    private static final Map<String, Long> STORED_BY_NAME = new LinkedHashMap<>();
    /** Dernier lot de deltas parses. */
    private static final List<Change> LAST_CHANGES = new ArrayList<>();

    private SackTracker() {}

    /**
     * One parsed chat entry. The delta is signed and never zero.
     */
    public record Change(String itemName, long delta, String sackName) {}

    /**
     * Rescans every tick while a container titled "... Sack" is open. Lore values overwrite the
     * estimates built from chat.
     */
    public static void tick(Minecraft minecraft) {
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        if (!(McCompat.screen() instanceof AbstractContainerScreen)) {
            return;
        }
        String title = COLOR.matcher(McCompat.screen().getTitle().getString()).replaceAll("").trim();
        // The whole title must end in "sack": "Gemstone Sack" matches, "Sacks" does not.
        if (!SACK_TITLE.matcher(title).matches()) {
            return;
        }
        scanOpenSack(minecraft.player.containerMenu, title);
    }

    /**
     * Parse une ligne chat ; retourne les changements et met a jour le stock.
     * On ne garde les deltas que si le message commence bien par {@code [Sacks]}.
     */
    public static List<Change> parseChat(Component message) {
        // Cleared even for null or non-[Sacks] messages, so lastChanges() only reflects the latest
        // call.
        LAST_CHANGES.clear();
        if (message == null) {
            return List.of();
        }
        String visible = COLOR.matcher(message.getString()).replaceAll("").trim();
        // Case-insensitive test on the first 7 characters after color stripping.
        if (!visible.regionMatches(true, 0, "[Sacks]", 0, 7)) {
            return List.of();
        }
        // L'item et le sac sont dans un hover de la ligne : on parse le
        // texte des seuls hovers. Repli sur le texte visible si pas de hover.
        String hover = COLOR.matcher(ChatHover.hoversOnly(message)).replaceAll("");
        // Visible text is used only when the hover text is blank.
        String blob = hover.isBlank() ? visible : hover;
        Matcher m = SACK_ITEM.matcher(blob);
        List<Change> out = new ArrayList<>();
        while (m.find()) {
            // Unparsable amounts come back as 0 and are skipped like zero deltas.
            long delta = parseSigned(m.group(1));
            if (delta == 0L) {
                continue;
            }
            String item = m.group(2).trim();
            String sack = m.group(3).trim();
            out.add(new Change(item, delta, sack));
            if (delta > 0L) {
                // A gain adds to the known count, or starts the count at the delta when unknown.
                STORED_BY_NAME.merge(norm(item), delta, Long::sum);
            } else {
                // Le message ne donne que le delta (pas le total) :
                // on decremente localement, borne a 0.
                STORED_BY_NAME.compute(norm(item), (key, old) -> Math.max(0L, (old == null ? 0L : old) + delta));
            }
        }
        LAST_CHANGES.addAll(out);
        return out;
    }

    /**
     * Read-only view of the latest call's changes. It changes on the next parseChat.
     */
    public static List<Change> lastChanges() {
        return Collections.unmodifiableList(LAST_CHANGES);
    }

    /** Stock estime pour un nom d'item, 0 si inconnu. */
    public static long stored(String itemName) {
        if (itemName == null || itemName.isBlank()) {
            return 0L;
        }
        return STORED_BY_NAME.getOrDefault(norm(itemName), 0L);
    }

    /**
     * Live read-only view that reflects later updates.
     */
    public static Map<String, Long> storedView() {
        return Collections.unmodifiableMap(STORED_BY_NAME);
    }

    // --- lecture du lore quand un sac est ouvert -------------------------

    private static void scanOpenSack(AbstractContainerMenu menu, String title) {
        if (menu == null) {
            return;
        }
        // Les slots du joueur sont en fin de menu ; on ne parcourt que ceux
        // du coffre (toutes les cases sauf les 27+9 de l'inventaire joueur).
        int n = menu.slots.size();
        // Assumes the player inventory fills the last 36 slots, so a 90-slot menu scans slots
        // 0..53. A menu with fewer than 36 slots scans nothing.
        int containerEnd = Math.max(0, n - 36);
        boolean gemGui = title.toLowerCase(Locale.ROOT).contains("gemstone");
        for (int i = 0; i < containerEnd; i++) {
            ItemStack stack = menu.slots.get(i).getItem();
            if (stack == null || stack.isEmpty()) {
                continue;
            }
            String name = COLOR.matcher(stack.getHoverName().getString()).replaceAll("").trim();
            List<String> lore = loreLines(stack);
            if (gemGui) {
                // Sac de gemmes : une ligne par qualite
                // ("Rough: 16,854,551 / 21,000,000"), qu'on agrege sous
                // "<qualite> <gemme> gemstone" (ex: "rough jade gemstone").
                scanGemLore(name, lore);
                continue;
            }
            long stored = firstStored(lore);
            // A value of -1 means no counter line was found, and the stored entry is left
            // unchanged.
            if (stored >= 0L && !name.isBlank()) {
                STORED_BY_NAME.put(norm(name), stored);
            }
        }
    }

    /** Detecte le type de gemme dans un nom d'item ("Perfect Jade" -> jade). */
    private static String gemTypeFromName(String name) {
        // The first match in this order wins. Names without one of these five types are ignored.
        String n = name.toLowerCase(Locale.ROOT);
        if (n.contains("jade")) return "jade";
        if (n.contains("amber")) return "amber";
        if (n.contains("topaz")) return "topaz";
        if (n.contains("sapphire")) return "sapphire";
        if (n.contains("amethyst")) return "amethyst";
        return null;
    }

    private static void scanGemLore(String itemName, List<String> lore) {
        String gem = gemTypeFromName(itemName);
        if (gem == null) {
            return;
        }
        boolean anyQuality = false;
        for (String line : lore) {
            Matcher m = GEM_LINE.matcher(line);
            if (!m.find()) {
                continue;
            }
            anyQuality = true;
            String quality = m.group(1).toLowerCase(Locale.ROOT);
            // From "Rough: 16,854,551 / 21,000,000" only "16,854,551" is captured, and it is
            // stored under "rough jade gemstone", the item's name in chat.
            long count = parseCompact(m.group(2));
            // Cle composite stable (reapparait pareil a chaque scan).
            STORED_BY_NAME.put(norm(quality + " " + gem + " gemstone"), count);
        }
        if (!anyQuality) {
            // Repli : un vrai compteur "Stored:" si present.
            long stored = firstStored(lore);
            if (stored >= 0L) {
                STORED_BY_NAME.put(norm(itemName), stored);
            }
        }
    }

    /**
     * Returns the first Stored/Amount value, or -1 when there is none, so 0 remains a real count.
     */
    private static long firstStored(List<String> lore) {
        for (String line : lore) {
            Matcher m = STORED.matcher(line);
            if (m.find()) {
                return parseCompact(m.group(1));
            }
        }
        return -1L;
    }

    private static List<String> loreLines(ItemStack stack) {
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        for (Component line : lore.lines()) {
            String s = COLOR.matcher(line.getString()).replaceAll("").trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    // --- parsing ---------------------------------------------------------

    private static String norm(String raw) {
        // "Enchanted-Iron!" becomes "enchanted iron". Characters outside a-z and 0-9, accents
        // included, turn into spaces.
        return raw.toLowerCase(Locale.ROOT).replaceAll("(?i)[§\\u00a7].", "").replaceAll("[^a-z0-9 ]", " ")
                .replaceAll("\\s+", " ").trim();
    }

    private static long parseSigned(String raw) {
        try {
            // "+1,280" gives 1280 and "-64" gives -64. Anything unparsable, including overflow,
            // gives 0.
            return Long.parseLong(raw.replace(",", "").replace("+", "").trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** "5,378" / "20K" / "1.5M" -> valeur entiere. */
    private static long parseCompact(String raw) {
        // Blank input gives 0. "20K" gives 20000 and "1.5M" gives 1500000, with the fraction
        // truncated toward zero.
        if (raw == null || raw.isBlank()) {
            return 0L;
        }
        String s = raw.replace(",", "").trim().toLowerCase(Locale.ROOT);
        double mul = 1.0d;
        if (s.endsWith("k")) {
            mul = 1_000d;
            s = s.substring(0, s.length() - 1);
        } else if (s.endsWith("m")) {
            mul = 1_000_000d;
            s = s.substring(0, s.length() - 1);
        } else if (s.endsWith("b")) {
            mul = 1_000_000_000d;
            s = s.substring(0, s.length() - 1);
        }
        try {
            return (long) (Double.parseDouble(s) * mul);
        } catch (Exception e) {
            return 0L;
        }
    }
}
