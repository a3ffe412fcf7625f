// Stand-in for Minecraft's mouse handler: the cursor position in window pixels. With no native window the cursor never moves from the top-left corner.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    MouseHandler() {}

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }
}
