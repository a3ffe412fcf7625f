/*
 * Keeps live Bazaar prices for crops. Prices come from the Hypixel Bazaar endpoint in the
 * background. unitPrice and tick both call requestRefreshIfStale, which starts at most one async
 * request every five minutes. The completion thread parses the reply into two shared maps that the
 * game thread reads. unitPrice picks a map from the money mode, takes the crop's first Bazaar id
 * with a positive price, and falls back to the crop's fixed sell price.
 */
package fr.syvara.qol.client.farming;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.syvara.qol.client.OriaQoLClient;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Prix Bazaar des cultures en arrière-plan (sell offer / vente instantanée), même schéma que
 * {@link fr.syvara.qol.client.ghost.GhostPrices}. Fallback: {@link FarmingCrop#sellCoins()}.
 */
public final class CropBazaarPrices {
    private static final URI BAZAAR = URI.create("https://api.hypixel.net/v2/skyblock/bazaar");
    /**
     * Five minutes between Bazaar fetches.
     */
    private static final long REFRESH_MS = 5 * 60_000L;

    /**
     * One shared client with an 8 s connect timeout; each request adds its own 12 s timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();

    /**
     * quick_status.buyPrice (what a sell offer gets) and quick_status.sellPrice (what an instant
     * sell gets), per Bazaar id. Written from the HTTP completion thread and read from the game
     * thread; entries are only added or overwritten, so older prices survive a failed fetch.
     */
    private static final Map<String, Double> SELL_OFFER = new ConcurrentHashMap<>();
    private static final Map<String, Double> INSTANT_SELL = new ConcurrentHashMap<>();
    /**
     * Guard that keeps a second request from starting while one is in flight.
     */
    private static final AtomicBoolean FETCHING = new AtomicBoolean(false);
    /**
     * Both fields are volatile because the completion thread writes them and the game thread reads
     * them.
     */
    private static volatile long lastFetchMs;
    private static volatile boolean lastOk;

    private CropBazaarPrices() {}

    /**
     * Prix unitaire d'une culture selon le mode (NPC, SELL_OFFER, INSTANT_SELL). A null or unknown
     * mode counts as SELL_OFFER; without a live price the crop's fixed sell price is used.
     */
    public static double unitPrice(FarmingCrop crop, String mode) {
        if (crop == null) return 0;
        // The mode is trimmed and upper-cased, so " instant_sell " selects INSTANT_SELL.
        String m = mode == null ? "" : mode.trim().toUpperCase(Locale.ROOT);
        // NPC prices are fixed and never trigger a fetch.
        if (m.equals("NPC")) return Math.max(0, crop.npcCoins());
        requestRefreshIfStale();
        // Any mode other than INSTANT_SELL, including an empty or unknown one, reads the
        // sell-offer map.
        Map<String, Double> prices = m.equals("INSTANT_SELL") ? INSTANT_SELL : SELL_OFFER;
        // The order of bazaarIds matters, because the first positive price returns.
        for (String id : crop.bazaarIds()) {
            Double p = prices.get(id);
            // The first Bazaar id with a positive price wins.
            if (p != null && p > 0) return p;
        }
        // With no live price, the crop's fixed sell price is used, floored at 0.
        return Math.max(0, crop.sellCoins());
    }

    /** Prix d'un champignon (Mooshroom Cow) dans le mode configuré. */
    public static double mooshroomUnitPrice() {
        // Uses the money mode from the current config, so a change applies on the next call.
        return unitPrice(FarmingCrop.MUSHROOM, OriaQoLClient.getConfig().farmingMoneyMode);
    }

    public static boolean hasLivePrices() {
        // Goes false after a failed fetch, even though the maps still hold earlier prices.
        return lastOk && (!SELL_OFFER.isEmpty() || !INSTANT_SELL.isEmpty());
    }

    /**
     * Lets a periodic caller keep prices fresh even when no price is being asked for.
     */
    public static void tick() {
        requestRefreshIfStale();
    }

    private static void requestRefreshIfStale() {
        long now = System.currentTimeMillis();
        // lastFetchMs 0 means nothing has been fetched yet, so the first call always fetches. The
        // timestamp is set before the request, so a failure waits a full interval before retrying.
        if (now - lastFetchMs < REFRESH_MS && lastFetchMs > 0) return;
        // Only one request is in flight at a time.
        if (!FETCHING.compareAndSet(false, true)) return;
        lastFetchMs = now;
        HTTP.sendAsync(HttpRequest.newBuilder(BAZAAR)
                        .timeout(Duration.ofSeconds(12))
                        .GET().build(),
                HttpResponse.BodyHandlers.ofString()).whenComplete((resp, err) -> {
            try {
                // A transport error, missing response or any non-200 status marks the fetch as
                // failed, and the stored prices stay.
                if (err != null || resp == null || resp.statusCode() != 200) {
                    lastOk = false;
                    return;
                }
                // parse can throw on a body that is not a JSON object; the catch below turns that
                // into a failed fetch.
                parse(resp.body());
                lastOk = true;
            } catch (Exception e) {
                lastOk = false;
                OriaQoLClient.LOGGER.debug("Crop bazaar fetch failed: {}", e.toString());
            } finally {
                // The flag is released on every outcome, including exceptions from parse.
                FETCHING.set(false);
            }
        });
    }

    private static void parse(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // A reply without products changes no price but still counts as a good fetch.
        if (!root.has("products")) return;
        JsonObject products = root.getAsJsonObject("products");
        for (FarmingCrop crop : FarmingCrop.values()) {
            for (String id : crop.bazaarIds()) {
                // Ids absent from the reply, or not objects there, keep their earlier prices.
                if (!products.has(id) || !products.get(id).isJsonObject()) continue;
                JsonObject product = products.getAsJsonObject(id);
                // Zero means no price and is not stored, so an earlier price is kept.
                double offer = readQuick(product, "buyPrice");
                if (offer > 0) SELL_OFFER.put(id, offer);
                double instant = readQuick(product, "sellPrice");
                if (instant > 0) INSTANT_SELL.put(id, instant);
            }
        }
    }

    private static double readQuick(JsonObject product, String key) {
        if (product.has("quick_status") && product.get("quick_status").isJsonObject()) {
            JsonObject qs = product.getAsJsonObject("quick_status");
            // getAsDouble throws on a value that is not a number, which ends the whole parse;
            // prices stored before that point stay.
            if (qs.has(key)) return qs.get(key).getAsDouble();
        }
        return 0;
    }
}
