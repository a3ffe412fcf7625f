// Stand-in for oria-panel's API (the mod cannot be had here): a push button.
package fr.syvara.panel.ui.kit;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class UiButton extends UiWidget {
    public enum Variant {
        PRIMARY(0xFF7C5CFF), SECONDARY(0xFF2E3340), DANGER(0xFFB8374A);

        final int color;

        Variant(int color) { this.color = color; }
    }

    private Variant variant;
    private String label;
    private Runnable action;

    public UiButton(Variant variant, String label, Runnable action) {
        update(variant, label, action);
    }

    /** Refreshes look, label and action when the section repaints a reused button. */
    public void update(Variant variant, String label, Runnable action) {
        this.variant = variant;
        this.label = label;
        this.action = action;
    }

    @Override public String label() { return label; }
    @Override public String kind() { return "button"; }
    @Override public String value() { return ""; }

    @Override
    public void render(GuiGraphicsExtractor g) {
        g.fill(px(x), px(y), px(x + w), px(y + h), variant.color);
        int tx = px(x + (w - font().width(label)) / 2);
        g.text(font(), label, tx, px(y + (h - font().lineHeight) / 2 + 1), 0xFFE8ECF2, false);
    }

    @Override
    public void click(double mx, double my) {
        if (action != null) action.run();
    }
}
