// Stand-in for oria-panel's API (the mod cannot be had here): the standard rows of an engine section.
package fr.syvara.panel.ui;

import fr.syvara.panel.ui.kit.UiButton;
import fr.syvara.panel.ui.kit.UiSlider;
import fr.syvara.panel.ui.kit.UiSwitch;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Each row draws its text, creates or reuses the widget stored under the row key, places it, adds
 * it to the paint and returns the y below the row.
 */
public final class OriaSection {
    static final int TEXT = 0xFFE8ECF2;
    static final int MUTED = 0xFF8A93A6;
    static final int ACCENT = 0xFFA48CFF;

    private OriaSection() {}

    public static float heading(GuiGraphicsExtractor g, String title, String subtitle, float x, float y, float w) {
        g.text(font(), title, px(x), px(y), TEXT, false);
        g.text(font(), subtitle, px(x), px(y + 13), MUTED, false);
        return y + 32f;
    }

    public static float group(GuiGraphicsExtractor g, String label, float x, float y, float w) {
        g.text(font(), label, px(x), px(y + 2), ACCENT, false);
        g.fill(px(x), px(y + 12), px(x + w), px(y + 13), 0x33FFFFFF);
        return y + 14f;
    }

    public static float hint(GuiGraphicsExtractor g, String text, float x, float y, float w) {
        g.text(font(), text, px(x), px(y + 1), MUTED, false);
        return y + 11f;
    }

    /** The whole row is the switch: a click anywhere on it flips it. */
    public static float toggle(EnginePaint p, Map<String, UiSwitch> switches, String key, float y, String label,
            boolean value, Consumer<Boolean> onChange) {
        UiSwitch sw = switches.computeIfAbsent(key, k -> new UiSwitch(label, value, onChange));
        sw.update(label, value, onChange);
        sw.key(key);
        sw.bounds(p.x, y, p.w, 12f);
        p.g.text(font(), label, px(p.x), px(y + 2), TEXT, false);
        p.add(sw);
        return y + 13f;
    }

    /** Label on the left half, track on the right half, value after the track. */
    public static float slider(EnginePaint p, Map<String, UiSlider> sliders, String key, float y, String label,
            int value, int min, int max, IntConsumer onChange) {
        UiSlider s = sliders.computeIfAbsent(key, k -> new UiSlider(label, value, min, max, onChange));
        s.update(label, value, min, max, onChange);
        s.key(key);
        s.bounds(p.x + p.w / 2f, y, p.w / 2f - 28f, 12f);
        p.g.text(font(), label, px(p.x), px(y + 2), TEXT, false);
        p.add(s);
        return y + 14f;
    }

    public static float button(EnginePaint p, Map<String, UiButton> buttons, String key, float y, float h,
            UiButton.Variant variant, String label, Runnable action) {
        UiButton b = buttons.computeIfAbsent(key, k -> new UiButton(variant, label, action));
        b.update(variant, label, action);
        b.key(key);
        b.bounds(p.x, y, Math.min(p.w, font().width(label) + 16f), h);
        p.add(b);
        return y + h + 2f;
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }

    private static int px(float v) {
        return Math.round(v);
    }
}
