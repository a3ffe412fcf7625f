// Stand-in for oria-panel's API (the mod cannot be had here): base of the panel's widgets.
package fr.syvara.panel.ui.kit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A clickable box in GUI coordinates, listed by the panel as a row (key, label, kind, value). */
public abstract class UiWidget {
    protected float x, y, w, h;
    private String key;

    public UiWidget bounds(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        return this;
    }

    public boolean contains(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public double centerX() { return x + w / 2.0; }
    public double centerY() { return y + h / 2.0; }

    /** The row key the section stored the widget under; its label when it has none. */
    public String key() { return key != null ? key : label(); }
    public void key(String key) { this.key = key; }

    public abstract String label();

    /** switch, slider, chip or button. */
    public abstract String kind();

    public abstract String value();

    public abstract void render(GuiGraphicsExtractor g);

    /** A left click at (mx, my) inside the bounds. */
    public abstract void click(double mx, double my);

    protected static Font font() {
        return Minecraft.getInstance().font;
    }

    protected static int px(double v) {
        return (int) Math.round(v);
    }
}
