// Stand-in for Minecraft's render output target: only the item-entity target the mod uses.
package net.minecraft.client.renderer.rendertype;

public final class OutputTarget {
    public static final OutputTarget ITEM_ENTITY_TARGET = new OutputTarget();

    private OutputTarget() {}
}
