/*
 * Checks the unit price picked for a crop by sell mode. An NPC mode, in any case and with spaces
 * around it, gives the NPC price. Any other mode, null or unknown included, uses fixed Bazaar sell
 * prices while no live prices are loaded.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CropBazaarPricesTest {
    @Test
    void npcModeUsesNpcPrices() {
        assertEquals(1.0, CropBazaarPrices.unitPrice(FarmingCrop.WHEAT, " npc "));
        assertEquals(10.0, CropBazaarPrices.unitPrice(FarmingCrop.MUSHROOM, "NPC"));
        // A null crop prices at zero rather than failing.
        assertEquals(0.0, CropBazaarPrices.unitPrice(null, "NPC"));
    }

    @Test
    void bazaarModesFallBackToFixedSellPricesWithoutLivePrices() {
        // No Bazaar answer here: every Bazaar mode, and an unknown one, falls back.
        assertEquals(2.5, CropBazaarPrices.unitPrice(FarmingCrop.WHEAT, "SELL_OFFER"));
        assertEquals(2.5, CropBazaarPrices.unitPrice(FarmingCrop.WHEAT, null));
        assertEquals(2.5, CropBazaarPrices.unitPrice(FarmingCrop.WHEAT, "bogus"));
        // Mushroom shows the fallback sell price can sit below the NPC price: 4.0 against 10.0.
        assertEquals(4.0, CropBazaarPrices.unitPrice(FarmingCrop.MUSHROOM, "instant_sell"));
        assertFalse(CropBazaarPrices.hasLivePrices());
    }
}
