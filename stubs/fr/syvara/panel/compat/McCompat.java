// Stand-in for oria-panel's API (the mod cannot be had here): its small bridge to the game client.
package fr.syvara.panel.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.Screen;

public final class McCompat {
    private McCompat() {}

    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    /** F1: the player hid the HUD. */
    public static boolean hudHidden() {
        Minecraft mc = Minecraft.getInstance();
        return mc.options != null && mc.options.hideGui;
    }

    public static PlayerTabOverlay tabList() {
        Minecraft mc = Minecraft.getInstance();
        return mc.gui == null ? null : mc.gui.getTabList();
    }
}
