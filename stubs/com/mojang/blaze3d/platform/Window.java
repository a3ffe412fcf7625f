// Stand-in for Minecraft's game window: a 1920x1080 framebuffer at GUI scale 2, with no native window.
package com.mojang.blaze3d.platform;

public final class Window {
    private static final int SCREEN_WIDTH = 1920;
    private static final int SCREEN_HEIGHT = 1080;
    private static final int GUI_SCALE = 2;

    public int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    public int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    /** Rounded up, as in the game. */
    public int getGuiScaledWidth() {
        return (SCREEN_WIDTH + GUI_SCALE - 1) / GUI_SCALE;
    }

    public int getGuiScaledHeight() {
        return (SCREEN_HEIGHT + GUI_SCALE - 1) / GUI_SCALE;
    }

    /** The GLFW window handle: 0, as there is no native window. */
    public long handle() {
        return 0L;
    }
}
