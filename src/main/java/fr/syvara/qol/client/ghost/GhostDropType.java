/*
 * Lists the tracked Ghost drops. Each one pairs a display label with zero or more Bazaar product
 * ids, a flag saying whether it may be priced from the Bazaar, and a fallback coin value per unit.
 * fromRareDropName turns a rare-drop name from chat into a constant by cleaning the text and
 * matching keywords. bazaarId, bazaarIds and onBazaar give callers views of the id array that
 * handle a missing array without failing.
 */
package fr.syvara.qol.client.ghost;

import java.util.Locale;

/**
 * Catalogue des drops Ghost suivis par le compteur.
 */
public enum GhostDropType {
    /**
     * Every constant passes its label, its id array, its Bazaar flag and its fallback coins per
     * unit, in that order. GHOSTLY_BOOTS has an id but a false flag, so onBazaar still reports
     * false for it.
     */
    SORROW("Sorrow", ids("SORROW"), true, 250_000.0),
    VOLTA("Volta", ids("VOLTA"), true, 2_500.0),
    PLASMA("Plasma", ids("PLASMA"), true, 220_000.0),
    GHOSTLY_BOOTS("Ghostly Boots", ids("GHOST_BOOTS"), false, 200_000.0),

    /** Shard Ghost : plusieurs IDs possibles. */
    GHOST_SHARD("Ghost Shard", ids(
            "ATTRIBUTE_SHARD_VEIL;1",
            "SHARD_GHOST",
            "ATTRIBUTE_SHARD_GHOST"), true, 80_000.0),

    /** Pieces : pas d'ID Bazaar. */
    COINS("Coins", null, false, 1.0),

    FLAWED_JADE("Flawed Jade", ids("FLAWED_JADE_GEM"), true, 300.0),
    FLAWED_AMBER("Flawed Amber", ids("FLAWED_AMBER_GEM"), true, 300.0),
    FLAWED_TOPAZ("Flawed Topaz", ids("FLAWED_TOPAZ_GEM"), true, 300.0),
    FLAWED_SAPPHIRE("Flawed Sapphire", ids("FLAWED_SAPPHIRE_GEM"), true, 300.0),
    FLAWED_AMETHYST("Flawed Amethyst", ids("FLAWED_AMETHYST_GEM"), true, 300.0),

    ROUGH_JADE("Rough Jade", ids("ROUGH_JADE_GEM"), true, 2.0),
    ROUGH_AMBER("Rough Amber", ids("ROUGH_AMBER_GEM"), true, 2.0),
    ROUGH_TOPAZ("Rough Topaz", ids("ROUGH_TOPAZ_GEM"), true, 2.0),
    ROUGH_SAPPHIRE("Rough Sapphire", ids("ROUGH_SAPPHIRE_GEM"), true, 2.0),
    ROUGH_AMETHYST("Rough Amethyst", ids("ROUGH_AMETHYST_GEM"), true, 2.0);

    private final String label;
    private final String[] bazaarIds;
    private final boolean bazaar;
    private final double fallbackCoins;

    GhostDropType(String label, String[] bazaarIds, boolean bazaar, double fallbackCoins) {
        this.label = label;
        this.bazaarIds = bazaarIds;
        this.bazaar = bazaar;
        this.fallbackCoins = fallbackCoins;
    }

    /**
     * This varargs helper returns the array it receives, so each constant gets its own array
     * literal written as a plain list.
     */
    private static String[] ids(String... ids) {
        return ids;
    }

    public String label() {
        return label;
    }

    /** Premier ID Bazaar (principal). */
    public String bazaarId() {
        // Returns null for COINS, whose array is null, so callers must handle a missing primary
        // id.
        return bazaarIds != null && bazaarIds.length != 0 ? bazaarIds[0] : null;
    }

    /** Tous les IDs a tester sur l'API Bazaar (variantes possibles). */
    public String[] bazaarIds() {
        // Never returns null. COINS gets a new empty array, and every other constant gets its
        // internal array itself, so a caller writing into the result changes the constant.
        return bazaarIds == null ? new String[0] : bazaarIds;
    }

    public boolean onBazaar() {
        // Needs both the flag and a non-empty id array, so COINS and GHOSTLY_BOOTS report false.
        return bazaar && bazaarIds != null && bazaarIds.length > 0;
    }

    public double fallbackCoins() {
        return fallbackCoins;
    }

    /** Reconnaissance du nom court dans le drop rare Ghost. */
    public static GhostDropType fromRareDropName(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Lowercases the name, strips § colour codes (the sign plus one character), turns
        // everything that is not a-z or a space into a space, then collapses runs of spaces. For
        // example, "§6Flawed Jade Gemstone!" becomes "flawed jade gemstone".
        String n = raw.toLowerCase(Locale.ROOT)
                .replaceAll("§.", "")
                .replaceAll("[^a-z ]", " ")
                .replaceAll("\\s+", " ")
                .trim();

        // Order matters here: the shard tests run first. A name like "ghostly boots" contains
        // "ghost" but not "shard", so it falls through to the boots test further down.
        if (n.contains("ghost") && n.contains("shard")) {
            return GHOST_SHARD;
        }
        if (n.contains("veil") && n.contains("shard")) {
            return GHOST_SHARD;
        }
        if (n.contains("sorrow")) {
            return SORROW;
        }
        if (n.contains("volta")) {
            return VOLTA;
        }
        if (n.contains("plasma")) {
            return PLASMA;
        }
        if (n.contains("ghostly") && n.contains("boot")) {
            return GHOSTLY_BOOTS;
        }

        // Gem names need a quality word, so without "flawed" or "rough" nothing below can match
        // and null is returned early. If both words appear, the flawed constant wins.
        boolean flawed = n.contains("flawed");
        boolean rough = n.contains("rough");
        if (!flawed && !rough) {
            return null;
        }

        if (n.contains("jade")) {
            return flawed ? FLAWED_JADE : ROUGH_JADE;
        }
        if (n.contains("amber")) {
            return flawed ? FLAWED_AMBER : ROUGH_AMBER;
        }
        if (n.contains("topaz")) {
            return flawed ? FLAWED_TOPAZ : ROUGH_TOPAZ;
        }
        if (n.contains("sapphire")) {
            return flawed ? FLAWED_SAPPHIRE : ROUGH_SAPPHIRE;
        }
        if (n.contains("amethyst")) {
            return flawed ? FLAWED_AMETHYST : ROUGH_AMETHYST;
        }
        // Unrecognised names give null. COINS is never returned by this method.
        return null;
    }
}
