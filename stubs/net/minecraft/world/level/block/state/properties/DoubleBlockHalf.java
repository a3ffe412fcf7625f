// Stand-in for Minecraft's upper/lower half of a two-block-tall plant.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
