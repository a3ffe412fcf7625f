/*
 * Turns a fishing level plus sets of owned and equipped item ids into a Recommendation built from
 * OriaFishingGuideData tiers. Guide ids and gear ids both pass through canonical(), so the two
 * sides compare as plain equal strings. recommend() picks the tier by level and lists only
 * unequipped HUD-slot items, capped at ten. recommendTier() lists every item of a given tier with
 * its equipped, owned or missing status.
 */
package fr.syvara.qol.client.fishing;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Offline recommender backed by {@link OriaFishingGuideData}. */
public final class LocalFishingEngine {

    /**
     * Looked up once after normalisation, with no chaining, so keys must already be in canonical
     * form; "AMNONITE" maps straight to "AMMONITE_PET".
     */
    private static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("ROTS", "ROD_OF_THE_SEA"),
            Map.entry("FLYING_FISH", "FLYING_FISH_PET"),
            Map.entry("AMMONITE", "AMMONITE_PET"),
            Map.entry("AMNONITE", "AMMONITE_PET"),
            Map.entry("AMNONITE_PET", "AMMONITE_PET"),
            Map.entry("PITCHIN", "PITCHIN_KOI"),
            Map.entry("WHALE_BAIT", "FISH_BAIT"),
            Map.entry("BASIC_BAIT", "FISH_BAIT"),
            Map.entry("ANGLER_AMOR", "ANGLER_CHESTPLATE"),
            Map.entry("ANGLER_ARMOR", "ANGLER_CHESTPLATE"),
            Map.entry("RAGGEDY_SHARK_TOOTH", "RAGGEDY_SHARK_TOOTH_NECKLACE"),
            Map.entry("SHARK_TOOTH", "SHARK_TOOTH_NECKLACE"),
            Map.entry("AGARIMOO_TASLIMAN", "AGARIMOO_TALISMAN"),
            Map.entry("STRIDERSURFER", "STRIDER_SURFER"),
            Map.entry("GILLSPLASHGLOVES", "GILLSPLASH_GLOVES"),
            Map.entry("ODGERS_DIAMAND_TOOTH", "ODGERS_DIAMOND_TOOTH"),
            Map.entry("MAGMA_LORD_GAUNTLET_FISHING_45", "MAGMA_LORD_GAUNTLET"));

    private LocalFishingEngine() {}

    public static FishingTierData.Recommendation recommend(
            int fishingLevel, Set<String> ownedIds, Set<String> equippedIds, String goal) {
        // Negative levels are clamped to 0, and tierForLevel returns null only when the guide has
        // no tiers at all.
        int level = Math.max(0, fishingLevel);
        OriaFishingGuideData.Tier tier = OriaFishingGuideData.tierForLevel(level);
        FishingTierData.Recommendation reco = new FishingTierData.Recommendation();
        reco.fishingLevel = level;
        reco.local = true;
        if (tier == null) {
            reco.tierNotes = "Aucune donnée fishing.";
            return reco;
        }
        reco.tierNotes = tier.label != null ? tier.label : "";

        Set<String> owned = canonicalizeAll(ownedIds);
        Set<String> equipped = canonicalizeAll(equippedIds);

        // Only the first pet entry of the tier is considered. The flag is set before the equipped
        // check, so if that first pet is already equipped no pet appears at all, and later pet
        // entries are still skipped.
        boolean petShown = false;
        for (OriaFishingGuideData.GuideItem item : tier.items) {
            if (!isHudSlot(item.slot)) {
                continue;
            }
            if ("pet".equals(item.slot)) {
                if (petShown) {
                    continue;
                }
                petShown = true;
            }
            String id = canonical(item.id);
            // Equipped items are left out entirely, so the status here is only ever owned or
            // missing.
            if (equipped.contains(id)) {
                continue;
            }
            String status = owned.contains(id) ? "owned" : "missing";
            reco.items.add(new FishingTierData.RecoItem(id, item.name, status));
            // Stops after ten entries, and any later items in the tier's list are dropped.
            if (reco.items.size() >= 10) {
                break;
            }
        }
        return reco;
    }

    /** Full loadout for manual tier browsing. */
    public static FishingTierData.Recommendation recommendTier(
            OriaFishingGuideData.Tier tier, int fishingLevel, Set<String> ownedIds, Set<String> equippedIds) {
        FishingTierData.Recommendation reco = new FishingTierData.Recommendation();
        reco.fishingLevel = fishingLevel;
        reco.local = true;
        if (tier == null) {
            reco.tierNotes = "Aucune donnée.";
            return reco;
        }
        reco.tierNotes = tier.label != null ? tier.label : "";
        Set<String> owned = canonicalizeAll(ownedIds);
        Set<String> equipped = canonicalizeAll(equippedIds);
        // Unlike recommend(), there is no slot filter, pet deduplication, equipped skip or size
        // cap, and fishingLevel is stored without clamping.
        for (OriaFishingGuideData.GuideItem item : tier.items) {
            String id = canonical(item.id);
            String status = "missing";
            if (equipped.contains(id)) {
                status = "equipped";
            } else if (owned.contains(id)) {
                status = "owned";
            }
            reco.items.add(new FishingTierData.RecoItem(id, item.name, status));
        }
        return reco;
    }

    /**
     * Non-null slots outside these eleven names, including the default "other", are kept out of
     * the HUD list.
     */
    private static boolean isHudSlot(String slot) {
        if (slot == null) {
            return false;
        }
        return switch (slot) {
            case "helmet",
                    "chestplate",
                    "leggings",
                    "boots",
                    "water_rod",
                    "lava_rod",
                    "pet",
                    "cloak",
                    "gloves",
                    "belt",
                    "necklace" -> true;
            default -> false;
        };
    }

    /**
     * Removes each "§" together with the character after it and upper-cases the text. Runs of
     * whitespace or hyphens become "_", any other run of non-alphanumeric characters becomes "_",
     * and edge underscores are trimmed before ALIASES is applied. For example, "§6Rod-of the Sea"
     * becomes "ROD_OF_THE_SEA", and "ammonite" becomes "AMMONITE" and then "AMMONITE_PET". Null or
     * all-symbol input gives an empty string.
     */
    public static String canonical(String raw) {
        if (raw == null) {
            return "";
        }
        String id = raw.replaceAll("§.", "")
                .trim()
                .toUpperCase(Locale.ROOT)
                .replaceAll("[\\s-]+", "_")
                .replaceAll("[^A-Z0-9_]+", "_")
                .replaceAll("^_+|_+$", "");
        if (id.isEmpty()) {
            return "";
        }
        return ALIASES.getOrDefault(id, id);
    }

    /**
     * Null input yields an empty set, ids that normalise to empty are dropped, and duplicates
     * collapse into one entry.
     */
    private static Set<String> canonicalizeAll(Set<String> in) {
        Set<String> out = new HashSet<>();
        if (in == null) {
            return out;
        }
        for (String s : in) {
            String c = canonical(s);
            if (!c.isEmpty()) {
                out.add(c);
            }
        }
        return out;
    }
}
