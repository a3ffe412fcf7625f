/*
 * Keeps a cached snapshot of the local player's gear and the fishing recommendation derived from
 * it. refresh() builds a fingerprint of the inventory, armour, hands, active pet and configured
 * fishing level. Only when that fingerprint changes, or when force is true, does it rebuild the
 * owned and equipped id sets and ask LocalFishingEngine.recommend for a new result. The getters
 * return the last published values from volatile fields, and getRecommendation() returns null
 * until a refresh has run with a player present.
 */
package fr.syvara.qol.client.fishing;

import fr.syvara.panel.sync.SkyBlockItems;
import fr.syvara.qol.client.OriaQoLClient;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Scans inventory / equipment for offline fishing recommendations. */
public final class LocalGearTracker {

    private static volatile FishingTierData.Recommendation lastReco;
    private static volatile String lastFingerprint = "";
    private static volatile String activePetId = "";
    private static volatile Set<String> lastOwned = Set.of();
    private static volatile Set<String> lastEquipped = Set.of();

    private LocalGearTracker() {}

    public static FishingTierData.Recommendation getRecommendation() {
        return lastReco;
    }

    public static Set<String> getOwnedIds() {
        return lastOwned;
    }

    public static Set<String> getEquippedIds() {
        return lastEquipped;
    }

    /** Sets the active pet and forces a refresh when it changes. */
    public static void setActivePetId(String petId) {
        // The id is compared in canonical form, so spellings that normalise alike do not trigger a
        // refresh. A null or empty id clears the pet.
        String canonical = LocalFishingEngine.canonical(petId);
        if (canonical.equals(activePetId)) {
            return;
        }
        activePetId = canonical;
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            refresh(client, true);
        }
    }

    public static String getActivePetId() {
        return activePetId;
    }

    public static void refresh(Minecraft client, boolean force) {
        if (client.player == null) {
            return;
        }
        // The pet and the level are part of the key because neither shows in the scanned items,
        // yet both change the result.
        String fp = fingerprint(client) + "|pet:" + activePetId + "|lvl:" + OriaQoLClient.getConfig().lastFishingLevel;
        if (!force && fp.equals(lastFingerprint)) {
            return;
        }
        // The fingerprint is stored before the rebuild, so the next unforced call with the same
        // state returns early.
        lastFingerprint = fp;

        Set<String> owned = new HashSet<>();
        Set<String> equipped = new HashSet<>();

        Inventory inv = client.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            String id = LocalFishingEngine.canonical(SkyBlockItems.resolveId(stack));
            if (!id.isEmpty()) {
                owned.add(id);
            }
        }

        // Worn armour and held items count as both owned and equipped, while inventory slots count
        // only as owned.
        for (EquipmentSlot slot : new EquipmentSlot[] {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack stack = client.player.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                String id = LocalFishingEngine.canonical(SkyBlockItems.resolveId(stack));
                if (!id.isEmpty()) {
                    owned.add(id);
                    equipped.add(id);
                }
            }
        }

        ItemStack main = client.player.getMainHandItem();
        if (!main.isEmpty()) {
            String id = LocalFishingEngine.canonical(SkyBlockItems.resolveId(main));
            if (!id.isEmpty()) {
                owned.add(id);
                equipped.add(id);
            }
        }

        ItemStack off = client.player.getOffhandItem();
        if (!off.isEmpty()) {
            String id = LocalFishingEngine.canonical(SkyBlockItems.resolveId(off));
            if (!id.isEmpty()) {
                owned.add(id);
                equipped.add(id);
            }
        }

        // The pet comes from setActivePetId rather than from the scan, so it is added here as
        // owned and equipped, which makes recommend() skip it.
        if (!activePetId.isEmpty()) {
            owned.add(activePetId);
            equipped.add(activePetId);
        }

        // The sets are wrapped read-only before publishing because the getters hand them out
        // directly.
        lastOwned = Collections.unmodifiableSet(owned);
        lastEquipped = Collections.unmodifiableSet(equipped);
        lastReco = LocalFishingEngine.recommend(
                OriaQoLClient.getConfig().lastFishingLevel, owned, equipped, "general");
    }

    /**
     * Uses the raw resolved ids, before canonicalisation. Inventory slots also record stack
     * counts, so a count change alone forces a rebuild, while armour and hands add ids without
     * counts.
     */
    private static String fingerprint(Minecraft client) {
        StringBuilder sb = new StringBuilder(512);
        Inventory inv = client.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                sb.append(SkyBlockItems.resolveId(s)).append('x').append(s.getCount()).append(';');
            }
        }
        for (EquipmentSlot slot : new EquipmentSlot[] {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack s = client.player.getItemBySlot(slot);
            if (!s.isEmpty()) {
                sb.append('E').append(SkyBlockItems.resolveId(s)).append(';');
            }
        }
        sb.append('M').append(SkyBlockItems.resolveId(client.player.getMainHandItem())).append(';');
        sb.append('O').append(SkyBlockItems.resolveId(client.player.getOffhandItem())).append(';');
        return sb.toString();
    }
}
