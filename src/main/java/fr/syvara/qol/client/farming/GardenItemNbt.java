/*
 * Reads item data from the ExtraAttributes compound in an item stack's custom data. Every accessor
 * goes through extra, which yields null for an empty stack, missing data, an empty compound or any
 * exception, and callers then return "", false, -1 or 0.
 */
package fr.syvara.qol.client.farming;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

final class GardenItemNbt {
	private GardenItemNbt() {}

	static String id(ItemStack stack) {
		CompoundTag extra = extra(stack);
		if (extra == null) return "";
		return extra.getStringOr("id", "").trim();
	}

	static boolean isBountiful(ItemStack stack) {
		CompoundTag extra = extra(stack);
		if (extra == null) return false;
		String modifier = extra.getStringOr("modifier", "");
		return "bountiful".equalsIgnoreCase(modifier);
	}

	/**
	 * Takes the larger of mined_crops and farmed_cultivating, reading cultivating when the latter
	 * is absent or negative. A best value of 0 counts as no counter, so 0 and 0 give -1.
	 */
	static long cropCounter(ItemStack stack) {
		CompoundTag extra = extra(stack);
		if (extra == null) return -1L;
		long mined = number(extra, "mined_crops");
		long cult = number(extra, "farmed_cultivating");
		if (cult < 0L) cult = number(extra, "cultivating");
		long best = Math.max(mined, cult);
		return best > 0L ? best : -1L;
	}

	static boolean hasCropCounter(ItemStack stack) {
		return cropCounter(stack) >= 0L;
	}

	/**
	 * Counts worn armor pieces whose uppercased id contains the requested type or either of two
	 * fixed names; a blank type or null player gives 0.
	 */
	static int farmingArmorPieces(LocalPlayer player, String armorType) {
		if (player == null || armorType == null || armorType.isBlank()) return 0;
		String need = armorType.toUpperCase();
		int n = 0;
		for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
			String id = id(player.getItemBySlot(slot)).toUpperCase();
			if (id.isEmpty()) continue;
			if (id.contains(need) || id.contains("FERMENTO") || id.contains("HELIANTHUS")) n++;
		}
		return n;
	}

	/**
	 * Missing keys give -1. The value is read as a long first and, if that gives the sentinel or a
	 * negative, as an int; negatives and exceptions give -1.
	 */
	private static long number(CompoundTag extra, String key) {
		try {
			if (!extra.contains(key)) return -1L;
			long v = extra.getLongOr(key, Long.MIN_VALUE);
			if (v != Long.MIN_VALUE && v >= 0L) return v;
			int i = extra.getIntOr(key, Integer.MIN_VALUE);
			return i >= 0 ? i : -1L;
		} catch (Exception e) {
			return -1L;
		}
	}

	private static CompoundTag extra(ItemStack stack) {
		if (stack == null || stack.isEmpty()) return null;
		try {
			CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
			if (custom == null || custom.isEmpty()) return null;
			// copyTag returns a copy, so the returned compound does not alias the stack's data.
			CompoundTag root = custom.copyTag();
			CompoundTag extra = root.getCompoundOrEmpty("ExtraAttributes");
			return extra.isEmpty() ? null : extra;
		} catch (Exception e) {
			return null;
		}
	}
}
