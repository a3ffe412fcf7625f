// Stand-in for Minecraft's chest menu: rows * 9 chest slots, then the local player's 36 inventory slots.
package net.minecraft.world.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, int rows) {
        super(containerId);
        SimpleContainer chest = new SimpleContainer(rows * 9);
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(chest, i));
        Minecraft mc = Minecraft.getInstance();
        // The game receives the player inventory as a constructor argument.
        Container playerInventory = mc.player != null ? mc.player.getInventory() : new SimpleContainer(36);
        addStandardInventorySlots(playerInventory);
    }
}
