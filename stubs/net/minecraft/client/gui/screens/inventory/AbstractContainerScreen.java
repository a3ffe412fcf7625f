// Stand-in for Minecraft's container screen base: shows a menu, which is the player's open menu while the screen is shown; closing it closes the container.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        // The game sets the player's open menu when the open-screen packet is handled, not in
        // init.
        if (minecraft.player != null) minecraft.player.containerMenu = menu;
    }

    @Override
    public void removed() {
        if (minecraft.player != null && minecraft.player.containerMenu == menu) {
            minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        }
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        else super.onClose();
    }
}
