/*
 * Loads the bundled fishing guide JSON once, lazily and under the class lock, and answers tier
 * lookups by level or by id. The cached root is never null. A missing resource, a parse error or
 * an empty document each yield an empty tier list, and that empty result stays cached.
 */
package fr.syvara.qol.client.fishing;

import com.google.gson.Gson;

import fr.syvara.qol.client.OriaQoLClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** SkyBlock fishing progression loaded from bundled JSON. */
public final class OriaFishingGuideData {

    private static final Gson GSON = new Gson();
    private static Root ROOT;

    private OriaFishingGuideData() {}

    public static synchronized Root get() {
        if (ROOT == null) {
            ROOT = load();
        }
        return ROOT;
    }

    /**
     * Returns the first tier, in file order, whose inclusive range holds the clamped level, and
     * otherwise the last tier. With tiers 0–9 and 10–19, level 25 gives the second tier and -3
     * gives the first. It returns null only when there are no tiers.
     */
    public static Tier tierForLevel(int level) {
        Root root = get();
        int lvl = Math.max(0, level);
        for (Tier t : root.tiers) {
            if (lvl >= t.minLevel && lvl <= t.maxLevel) {
                return t;
            }
        }
        if (!root.tiers.isEmpty()) {
            return root.tiers.get(root.tiers.size() - 1);
        }
        return null;
    }

    /**
     * Matches the tier id exactly and case-sensitively, and returns null for a null id or when
     * nothing matches.
     */
    public static Tier tierById(String id) {
        if (id == null) {
            return null;
        }
        for (Tier t : get().tiers) {
            if (id.equals(t.id)) {
                return t;
            }
        }
        return null;
    }

    private static Root load() {
        try (InputStream in = OriaFishingGuideData.class.getClassLoader()
                .getResourceAsStream("data/oria-qol/oria_fishing_guide.json")) {
            if (in == null) {
                OriaQoLClient.LOGGER.error("Missing data/arialink/oria_fishing_guide.json");
                return empty();
            }
            Root root = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Root.class);
            return root != null ? root : empty();
        } catch (Exception e) {
            OriaQoLClient.LOGGER.error("Failed to load Oria fishing guide", e);
            return empty();
        }
    }

    private static Root empty() {
        Root r = new Root();
        r.tiers = new ArrayList<>();
        return r;
    }

    /**
     * Gson builds these through their no-argument constructors, so absent fields keep these
     * defaults.
     */
    public static final class Root {
        public int version;
        public List<Tier> tiers = new ArrayList<>();
    }

    public static final class Tier {
        public String id = "";
        public String label = "";
        public int minLevel;
        public int maxLevel;
        public List<GuideItem> items = new ArrayList<>();
    }

    public static final class GuideItem {
        public String id = "";
        public String name = "";
        public String slot = "other";
        public String notes = "";
    }
}
