// Stand-in for Minecraft's player inventory: 36 main slots (0-8 the hotbar), armor in 36-39 (feet, legs, chest, head) and the offhand in 40, as in the game.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    static final int ARMOR_START = 36;
    static final int OFFHAND = 40;

    /** The selected hotbar slot, which holds the main hand item. */
    int selected;

    Inventory() {
        super(41);
    }
}
