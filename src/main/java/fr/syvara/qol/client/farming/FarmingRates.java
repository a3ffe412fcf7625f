/*
 * Turns break speed, farming fortune and per-crop data into crop and coin figures for the farming
 * HUD. The per-hour paths read the shared average and recent break speeds from GardenBreakSpeed,
 * while the per-break paths price one broken block. Both add crop sales, an optional Bountiful
 * bonus, and optional mooshroom-pet and armor special-drop income, each gated by a config toggle,
 * and clamp the total at zero.
 */
package fr.syvara.qol.client.farming;

import fr.syvara.qol.client.QoLConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Crop, money and secondary income rate math.
 */
final class FarmingRates {
    private FarmingRates() {
    }

    /**
     * Returns the integer value widened to double, so callers get the same truncated whole number
     * as the int variant.
     */
    static double cropsPerSecondEta(FarmingCrop crop, int fortuneBonus, double averageBps) {
        return cropsPerSecondEtaInt(crop, fortuneBonus, averageBps);
    }

    static int cropsPerSecondEtaInt(FarmingCrop crop, int fortuneBonus, double averageBps) {
        if (crop == null || averageBps <= 0) {
            return 0;
        }
        // Fortune adds a percentage on top of the base drops per block.
        double raw = (100.0 + Math.max(0, fortuneBonus)) * crop.baseDrops() * averageBps / 100.0;
        // Rounding to one decimal before truncating means 17.96 becomes 18.0 and then 18, while
        // 17.94 becomes 17.9 and then 17.
        double oneDecimal = Math.round(raw * 10.0) / 10.0;
        return (int) oneDecimal;
    }

    /** Crops per second, minus the blocks consumed by replenish crops. */
    static double cropsPerSecondCollected(FarmingCrop crop, int fortuneBonus, double averageBps, double recentBps) {
        double speed = cropsPerSecondEta(crop, fortuneBonus, averageBps);
        // Replenish crops lose blockMultiplier × recent break speed; e.g. 180 crops/s at
        // multiplier 1 and 20 recent blocks/s leaves 160.
        if (crop != null && crop.replenish()) {
            speed -= crop.blockMultiplier() * Math.max(0.0, recentBps);
        }
        // The subtraction can overshoot when recent speed outruns the average, so the result is
        // floored at 0.
        return Math.max(0.0, speed);
    }

    /** Money per hour from crop drops (+0.2 coins per crop with Bountiful) and optional secondary income toggles. */
    static double moneyPerHour(FarmingCrop crop, int fortuneBonus, QoLConfig config, FarmingDetector det,
                               boolean bountiful, LocalPlayer player) {
        if (crop == null) {
            return 0;
        }
        // Rates come from the global break-speed tracker rather than parameters, so they reflect
        // whatever GardenBreakSpeed last recorded.
        double avg = GardenBreakSpeed.averageBps();
        double recent = GardenBreakSpeed.recentBps();
        double collected = cropsPerSecondCollected(crop, fortuneBonus, avg, recent);
        double cropsPerHour = collected * 3600.0;
        // The unit price depends on the configured money mode.
        double coins = cropsPerHour * CropBazaarPrices.unitPrice(crop, config.farmingMoneyMode);
        if (bountiful && config.farmingMoneyBountiful) {
            // Bountiful pays a flat 0.20 coins per crop, and only when both the tool flag and the
            // config toggle are set.
            coins += cropsPerHour * 0.20;
        }
        if (config.farmingMoneyMooshroom) {
            coins += mooshroomCoinsPerHour(crop, det, recent);
        }
        if (config.farmingMoneyArmor) {
            coins += armorCoinsPerHour(crop, player, recent);
        }
        return Math.max(0, coins);
    }

    static double moneyForBreak(FarmingCrop crop, int fortuneBonus, QoLConfig config, FarmingDetector det,
                                boolean bountiful, LocalPlayer player) {
        if (crop == null) {
            return 0;
        }
        // Prices the crops from a single block at this fortune instead of using a break rate.
        double crops = crop.cropsCollected(fortuneBonus);
        double coins = crops * CropBazaarPrices.unitPrice(crop, config.farmingMoneyMode);
        if (bountiful && config.farmingMoneyBountiful) {
            coins += crops * 0.20;
        }
        if (config.farmingMoneyMooshroom) {
            coins += mooshroomCoinsPerBlock(crop, det);
        }
        if (config.farmingMoneyArmor) {
            coins += armorCoinsPerBlock(crop, player);
        }
        return Math.max(0, coins);
    }

    private static double mooshroomCoinsPerHour(FarmingCrop crop, FarmingDetector det, double recentBps) {
        // Mushroom farming earns no mooshroom bonus, and a missing detector means no pet
        // information.
        if (crop == null || crop == FarmingCrop.MUSHROOM || det == null) {
            return 0;
        }
        if (!det.isMooshroomPet()) {
            return 0;
        }
        int level = Math.max(0, det.petLevel());
        if (level <= 0 || recentBps <= 0) {
            return 0;
        }
        double mushroomPrice = CropBazaarPrices.mooshroomUnitPrice();
        // The pet level acts as a percent: level 100, 20 blocks/s, multiplier 1 gives 20 × 1 ×
        // price × 100 / 100 × 3600 = 72000 × price per hour.
        return recentBps * crop.blockMultiplier() * mushroomPrice * level / 100.0 * 3600.0;
    }

    private static double mooshroomCoinsPerBlock(FarmingCrop crop, FarmingDetector det) {
        if (crop == null || crop == FarmingCrop.MUSHROOM || det == null) {
            return 0;
        }
        if (!det.isMooshroomPet()) {
            return 0;
        }
        int level = Math.max(0, det.petLevel());
        if (level <= 0) {
            return 0;
        }
        // Same percent-of-level formula as the hourly version, but for one block and with no time
        // factor.
        return crop.blockMultiplier() * CropBazaarPrices.mooshroomUnitPrice() * level / 100.0;
    }

    private static double armorCoinsPerBlock(FarmingCrop crop, LocalPlayer player) {
        if (crop == null || player == null) {
            return 0;
        }
        String drop = crop.specialDrop();
        // Each crop maps to one special drop name; the armor helper's hourly drop count decides
        // whether any armor income applies.
        double dropsPerHour = ArmorDropRates.dropsPerHour(player, drop);
        if (dropsPerHour <= 0) {
            return 0;
        }
        // Divides the hourly drop value at the NPC price by 3600.
        return dropsPerHour * ArmorDropRates.npcPrice(drop) / 3600.0;
    }

    private static double armorCoinsPerHour(FarmingCrop crop, LocalPlayer player, double recentBps) {
        if (crop == null || player == null || recentBps <= 0) {
            return 0;
        }
        String drop = crop.specialDrop();
        double dropsPerHour = ArmorDropRates.dropsPerHour(player, drop);
        if (dropsPerHour <= 0) {
            return 0;
        }
        // Multiplies recent break speed, hourly drops and the NPC price together.
        return recentBps * dropsPerHour * ArmorDropRates.npcPrice(drop);
    }

    static LocalPlayer player() {
        Minecraft mc = Minecraft.getInstance();
        // Returns null when no client instance or no player in a world exists, and both armor
        // helpers then return 0.
        return mc == null ? null : mc.player;
    }
}
