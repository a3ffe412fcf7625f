// Stand-in for Minecraft's player inventory menu (id 0): crafting result and grid, armor (head first), main inventory, hotbar, offhand, as in the game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Container inventory) {
        super(0);
        SimpleContainer crafting = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) addSlot(new Slot(crafting, i));
        for (int i = 39; i >= 36; i--) addSlot(new Slot(inventory, i));
        addStandardInventorySlots(inventory);
        addSlot(new Slot(inventory, 40));
    }
}
