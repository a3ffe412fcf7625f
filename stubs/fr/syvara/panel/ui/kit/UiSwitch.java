// Stand-in for oria-panel's API (the mod cannot be had here): an on/off switch.
package fr.syvara.panel.ui.kit;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class UiSwitch extends UiWidget {
    private String label;
    private boolean on;
    private Consumer<Boolean> onChange;

    public UiSwitch(String label, boolean on, Consumer<Boolean> onChange) {
        update(label, on, onChange);
    }

    /** Refreshes label, state and callback when the section repaints a reused switch. */
    public void update(String label, boolean on, Consumer<Boolean> onChange) {
        this.label = label;
        this.on = on;
        this.onChange = onChange;
    }

    public boolean isOn() { return on; }

    @Override public String label() { return label; }
    @Override public String kind() { return "switch"; }
    @Override public String value() { return on ? "on" : "off"; }

    @Override
    public void render(GuiGraphicsExtractor g) {
        int x1 = px(x + w), x0 = x1 - 22, y0 = px(y + 1), y1 = px(y + h - 1);
        g.fill(x0, y0, x1, y1, on ? 0xFF7C5CFF : 0xFF3A3F4B);
        int knob = on ? x1 - 10 : x0;
        g.fill(knob + 1, y0 + 1, knob + 9, y1 - 1, 0xFFFFFFFF);
    }

    @Override
    public void click(double mx, double my) {
        on = !on;
        if (onChange != null) onChange.accept(on);
    }
}
