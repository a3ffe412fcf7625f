// Stand-in for Minecraft's data component type: a typed key for item data.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    DataComponentType() {}
}
