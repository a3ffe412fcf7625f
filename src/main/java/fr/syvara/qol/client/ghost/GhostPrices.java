/*
 * Keeps a cache of Bazaar instant-sell prices per item id and refreshes it in the background at
 * most every five minutes. unitPrice and tick both call requestRefreshIfStale, which lets only one
 * request run at a time through the FETCHING flag; the response fills SELL on the HTTP client's
 * completion thread. unitPrice returns the first positive cached price among a drop's Bazaar ids,
 * or else the drop's fixed fallback, so callers get a number at once without waiting.
 */
package fr.syvara.qol.client.ghost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.syvara.qol.client.OriaQoLClient;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Prix vente instantanée Bazaar en arrière-plan. Fallback dans {@link GhostDropType}. */
public final class GhostPrices {
    private static final URI BAZAAR = URI.create("https://api.hypixel.net/v2/skyblock/bazaar");
    private static final long REFRESH_MS = 5 * 60_000L;

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8)).build();

    /**
     * Concurrent because the HTTP callback writes it while the game thread reads it; entries are
     * only added or overwritten, never removed, so old prices stay after a failed fetch.
     */
    private static final Map<String, Double> SELL = new ConcurrentHashMap<>();
    private static final AtomicBoolean FETCHING = new AtomicBoolean(false);
    /**
     * Volatile because both fields are written on the callback thread and read elsewhere.
     */
    private static volatile long lastFetchMs;
    private static volatile boolean lastOk;

    private GhostPrices() {}

    /** Prix unitaire courant (Bazaar live si dispo, sinon fallback figé). */
    public static double unitPrice(GhostDropType drop) {
        // null is worth nothing, and a coin drop is worth exactly one coin per unit.
        if (drop == null) return 0;
        if (drop == GhostDropType.COINS) return 1;
        requestRefreshIfStale();
        if (drop.onBazaar()) {
            // Ids are tried in order and the first positive cached price wins.
            for (String id : drop.bazaarIds()) {
                Double p = SELL.get(id);
                if (p != null && p > 0) return p;
            }
        }
        // A negative fallback is reported as 0.
        return Math.max(0, drop.fallbackCoins());
    }

    public static boolean hasLivePrices() {
        // True only when the latest fetch succeeded and at least one price is cached.
        return lastOk && !SELL.isEmpty();
    }

    public static void tick() {
        requestRefreshIfStale();
    }

    private static void requestRefreshIfStale() {
        long now = System.currentTimeMillis();
        // lastFetchMs of 0 means never fetched, so the first call always goes ahead; after that,
        // at most one request every 300000 ms.
        if (now - lastFetchMs < REFRESH_MS && lastFetchMs > 0) return;
        // Only the caller that flips the flag from false to true sends the request; concurrent
        // callers return.
        if (!FETCHING.compareAndSet(false, true)) return;
        // Stamped when the request starts, not when it finishes, so a failed request also waits a
        // full interval before the next try.
        lastFetchMs = now;
        HTTP.sendAsync(HttpRequest.newBuilder(BAZAAR)
                        .timeout(Duration.ofSeconds(12))
                        .GET().build(),
                HttpResponse.BodyHandlers.ofString()).whenComplete((resp, err) -> {
            try {
                // An error, a missing response or a non-200 status leaves the cached prices as
                // they are.
                if (err != null || resp == null || resp.statusCode() != 200) {
                    lastOk = false;
                    return;
                }
                parse(resp.body());
                lastOk = true;
            } catch (Exception e) {
                lastOk = false;
                OriaQoLClient.LOGGER.debug("Ghost bazaar fetch failed: {}", e.toString());
            } finally {
                // Released in every outcome, so a failure cannot block later refreshes.
                FETCHING.set(false);
            }
        });
    }

    private static void parse(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        if (!root.has("products")) return;
        JsonObject products = root.getAsJsonObject("products");
        for (GhostDropType drop : GhostDropType.values()) {
            if (!drop.onBazaar()) continue;
            for (String id : drop.bazaarIds()) {
                if (products.has(id)) {
                    double price = readSell(products.getAsJsonObject(id));
                    if (price > 0) SELL.put(id, price);
                }
            }
        }
    }

    private static double readSell(JsonObject product) {
        // Prefers quick_status.sellPrice, then pricePerUnit of the first sell_summary entry; 0
        // means no price, and parse skips it.
        if (product.has("quick_status") && product.get("quick_status").isJsonObject()) {
            JsonObject qs = product.getAsJsonObject("quick_status");
            if (qs.has("sellPrice")) return qs.get("sellPrice").getAsDouble();
        }
        if (product.has("sell_summary") && product.get("sell_summary").isJsonArray()
                && !product.getAsJsonArray("sell_summary").isEmpty()) {
            JsonElement top = product.getAsJsonArray("sell_summary").get(0);
            if (top.isJsonObject() && top.getAsJsonObject().has("pricePerUnit")) {
                return top.getAsJsonObject().get("pricePerUnit").getAsDouble();
            }
        }
        return 0;
    }
}
