/*
 * Estimates special farming drops from the armour worn. A fixed table gives each drop's chance per
 * piece per broken block and its NPC price. dropsPerHour multiplies the pieces worn by that chance
 * over an hour of one break per second, and npcPrice reads the price. Both look the drop up by
 * name through rate.
 */
package fr.syvara.qol.client.farming;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;

/**
 * Special drops (Cropie, Squash, Fermento, Helianthus) from the farming armour worn: drops per
 * hour at one break per second, and their NPC price.
 */
public final class ArmorDropRates {

    private record Rate(double chancePerPiece, double npcCoins) {}

    // Theoretical estimate: per-piece chance per broken block, and NPC sell price (coins).
    private static final Map<String, Rate> RATES = Map.of(
            "CROPIE", new Rate(1.0 / 25_000, 25_000),
            "SQUASH", new Rate(1.0 / 50_000, 75_000),
            "FERMENTO", new Rate(1.0 / 100_000, 250_000),
            "HELIANTHUS", new Rate(1.0 / 200_000, 750_000));

    private ArmorDropRates() {}

    /**
     * Drops per hour at one break per second: pieces worn × per-piece chance × 3600. A piece
     * counts when it is of the drop's armour, or Fermento/Helianthus (see
     * {@link GardenItemNbt#farmingArmorPieces}). No piece or an unknown drop gives 0.
     */
    public static double dropsPerHour(LocalPlayer player, String drop) {
        Rate rate = rate(drop);
        if (rate == null || player == null) return 0;
        // Armour has four slots, so a higher count from GardenItemNbt is capped at 4.
        int pieces = Math.min(4, GardenItemNbt.farmingArmorPieces(player, drop));
        if (pieces <= 0) return 0;
        // For example, 4 Cropie pieces give 4 × 3600 / 25000 = 0.576 drops per hour at 1 bps.
        return pieces * rate.chancePerPiece() * 3600.0;
    }

    /** Prix NPC du drop (coins), 0 pour un drop inconnu. */
    public static double npcPrice(String drop) {
        // Unknown, null or blank names give 0, the same as in dropsPerHour.
        Rate rate = rate(drop);
        return rate == null ? 0 : rate.npcCoins();
    }

    private static Rate rate(String drop) {
        // Lookup trims and ignores case, so " cropie " finds CROPIE; null or blank gives null,
        // which callers turn into 0.
        if (drop == null || drop.isBlank()) return null;
        return RATES.get(drop.trim().toUpperCase(Locale.ROOT));
    }
}
