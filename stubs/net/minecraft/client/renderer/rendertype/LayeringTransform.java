// Stand-in for Minecraft's render layering transform: only the view-offset one the mod uses.
package net.minecraft.client.renderer.rendertype;

public final class LayeringTransform {
    public static final LayeringTransform VIEW_OFFSET_Z_LAYERING = new LayeringTransform();

    private LayeringTransform() {}
}
