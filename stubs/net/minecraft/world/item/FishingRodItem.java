// Stand-in for Minecraft's fishing rod item class.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    FishingRodItem(String name) {
        super(name);
    }
}
