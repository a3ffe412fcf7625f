// Stand-in for oria-panel's API (the mod cannot be had here): the panel's text drawing.
package fr.syvara.panel.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class OriaText {
    public enum OriaFont { REGULAR, MEDIUM, BOLD }

    private OriaText() {}

    /**
     * Draws text vertically centred in the box (x, y, w, h), cut with "…" when wider than w.
     * The game's font has one size, so size and font only matter to the real panel's fonts.
     */
    public static void drawIn(GuiGraphicsExtractor g, String text, float x, float y, float w, float h,
            float size, OriaFont font, int argb, boolean shadow) {
        Font f = Minecraft.getInstance().font;
        String s = text;
        if (f.width(s) > w) {
            while (!s.isEmpty() && f.width(s + "…") > w) s = s.substring(0, s.length() - 1);
            s += "…";
        }
        g.text(f, s, Math.round(x), Math.round(y + (h - f.lineHeight) / 2f), argb, shadow);
    }
}
