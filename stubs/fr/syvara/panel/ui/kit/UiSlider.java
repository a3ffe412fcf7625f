// Stand-in for oria-panel's API (the mod cannot be had here): an integer slider over a range.
package fr.syvara.panel.ui.kit;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The bounds are the track; a click or drag sets the value under the mouse. */
public final class UiSlider extends UiWidget {
    private String label;
    private int value, min, max;
    private IntConsumer onChange;

    public UiSlider(String label, int value, int min, int max, IntConsumer onChange) {
        update(label, value, min, max, onChange);
    }

    /** Refreshes label, value, range and callback when the section repaints a reused slider. */
    public void update(String label, int value, int min, int max, IntConsumer onChange) {
        this.label = label;
        this.min = min;
        this.max = max;
        this.value = Math.clamp(value, min, max);
        this.onChange = onChange;
    }

    public int get() { return value; }
    public int min() { return min; }
    public int max() { return max; }

    /** Sets the value, clamped to the range; the callback runs when it changes. */
    public void set(int v) {
        v = Math.clamp(v, min, max);
        if (v == value) return;
        value = v;
        if (onChange != null) onChange.accept(v);
    }

    /** The value under GUI x on the track. */
    public void setFromX(double mx) {
        double t = w <= 0 ? 0 : (mx - x) / w;
        set(min + (int) Math.round(Math.clamp(t, 0.0, 1.0) * (max - min)));
    }

    @Override public String label() { return label; }
    @Override public String kind() { return "slider"; }
    @Override public String value() { return Integer.toString(value); }

    @Override
    public void render(GuiGraphicsExtractor g) {
        int x0 = px(x), x1 = px(x + w), mid = px(y + h / 2);
        int knob = max == min ? x0 : px(x + w * (value - min) / (double) (max - min));
        g.fill(x0, mid - 1, x1, mid + 1, 0xFF3A3F4B);
        g.fill(x0, mid - 1, knob, mid + 1, 0xFF7C5CFF);
        g.fill(knob - 2, px(y + 1), knob + 2, px(y + h - 1), 0xFFFFFFFF);
        g.text(font(), value(), x1 + 6, px(y + (h - font().lineHeight) / 2 + 1), 0xFFE8ECF2, false);
    }

    @Override
    public void click(double mx, double my) {
        setFromX(mx);
    }
}
