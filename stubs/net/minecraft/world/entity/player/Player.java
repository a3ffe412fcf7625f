// Stand-in for Minecraft's player: inventory, equipment, open container menu and fishing bobber.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    /** The open menu, or the inventory menu when none is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public FishingHook fishing;

    protected Player() {
        super("Player", 0.6F, 1.8F, 1.62F);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventorySlot(slot));
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventorySlot(slot), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> Inventory.OFFHAND;
            case FEET -> Inventory.ARMOR_START;
            case LEGS -> Inventory.ARMOR_START + 1;
            case CHEST -> Inventory.ARMOR_START + 2;
            case HEAD -> Inventory.ARMOR_START + 3;
        };
    }
}
