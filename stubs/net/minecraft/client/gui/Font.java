// Stand-in for Minecraft's font: a fixed-width font, 6 px per character and 9 px per line.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Every character has the same width, unlike the game's proportional font.
        return 6 * text.codePointCount(0, text.length());
    }
}
