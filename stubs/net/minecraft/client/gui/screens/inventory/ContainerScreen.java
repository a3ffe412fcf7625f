// Stand-in for Minecraft's chest screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    /**
     * No player Inventory argument, unlike Minecraft's constructor, which takes the menu, the
     * inventory and the title.
     */
    public ContainerScreen(ChestMenu menu, Component title) {
        super(menu, title);
    }
}
