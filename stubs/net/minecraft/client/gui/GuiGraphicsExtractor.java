// Stand-in for Minecraft's GUI draw recorder: keeps one line per fill or text drawn, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Fills x0..x1, y0..y1 (corners in either order, as in the game); recorded as "fill 8,160..140,230 #BF101018". */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        drawn.add(String.format("fill %d,%d..%d,%d #%08X", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), argb));
    }

    /** Recorded as: text "Kill/h" 13,164 #FFAAAAAA. */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        // The font and shadow arguments are ignored; only the string, position and colour are
        // recorded.
        drawn.add(String.format("text \"%s\" %d,%d #%08X", text, x, y, argb));
    }

    public List<String> drawn() {
        return drawn;
    }
}
