// Stand-in for Minecraft's item: a kind of item with its display name.
package net.minecraft.world.item;

public class Item {
    final String name;

    Item(String name) {
        this.name = name;
    }
}
