// Stand-in for oria-panel's API (the mod cannot be had here): SkyBlock item ids.
package fr.syvara.panel.sync;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class SkyBlockItems {
    private SkyBlockItems() {}

    /** The item's ExtraAttributes id (e.g. "ROD_OF_THE_SEA"), "" when it has none. */
    public static String resolveId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "";
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || data.isEmpty()) return "";
        return data.copyTag().getCompoundOrEmpty("ExtraAttributes").getStringOr("id", "");
    }
}
