/*
 * Holds a lazily loaded table of fishing tiers read from bundled JSON, where each tier has a level
 * range, notes and items with slot and goals. It also defines the recommendation result types that
 * LocalFishingEngine fills in. get() loads the resource once under the class lock and caches
 * whatever it gets, including the empty fallback, so a missing or unparsable file is not retried
 * on later calls.
 */
package fr.syvara.qol.client.fishing;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fr.syvara.qol.client.OriaQoLClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Flat JSON schema for {@code data/oria-qol/fishing_tiers.json}. */
public final class FishingTierData {

    private static final Gson GSON = new Gson();
    private static Root ROOT;

    private FishingTierData() {}

    public static synchronized Root get() {
        if (ROOT == null) {
            ROOT = load();
        }
        return ROOT;
    }

    private static Root load() {
        try (InputStream in = FishingTierData.class.getClassLoader()
                .getResourceAsStream("data/oria-qol/fishing_tiers.json")) {
            // getResourceAsStream yields null when the resource is absent from the classpath, and
            // returning an empty root spares callers a null check.
            if (in == null) {
                OriaQoLClient.LOGGER.error("Missing data/arialink/fishing_tiers.json in mod jar");
                return empty();
            }
            Root root = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Root.class);
            // Gson returns null for an empty document, so that case also falls back to an empty
            // root rather than caching null.
            return root != null ? root : empty();
        } catch (Exception e) {
            OriaQoLClient.LOGGER.error("Failed to load fishing tiers", e);
            return empty();
        }
    }

    private static Root empty() {
        Root r = new Root();
        r.tiers = new ArrayList<>();
        return r;
    }

    /**
     * Gson builds these through their no-argument constructors, so fields absent from the JSON
     * keep the initial values shown, such as slot "other".
     */
    public static final class Root {
        public List<Tier> tiers = new ArrayList<>();
    }

    public static final class Tier {
        public int minLevel;
        public int maxLevel;
        public String notes = "";
        public List<Item> items = new ArrayList<>();
    }

    public static final class Item {
        public String id = "";
        public String name = "";
        public String slot = "other";
        public List<String> goals = new ArrayList<>();
        public String notes = "";
    }

    public static final class RecoItem {
        public final String id;
        public final String name;
        public final String status; // equipped | owned | missing

        public RecoItem(String id, String name, String status) {
            this.id = id;
            this.name = name;
            this.status = status;
        }
    }

    /**
     * Both LocalFishingEngine methods set local to true when they build one.
     */
    public static final class Recommendation {
        public int fishingLevel;
        public String tierNotes = "";
        public List<RecoItem> items = new ArrayList<>();
        @SerializedName("local")
        public boolean local = true;
    }
}
