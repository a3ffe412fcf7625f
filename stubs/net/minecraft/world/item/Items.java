// Stand-in for Minecraft's item registry: only the items the mod and the example use.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("Air");
    public static final Item FISHING_ROD = new FishingRodItem("Fishing Rod");
    public static final Item PAPER = new Item("Paper");

    private Items() {}
}
