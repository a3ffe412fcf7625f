// Stand-in for oria-panel's API (the mod cannot be had here): a chip of a segmented choice.
package fr.syvara.panel.ui.kit;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class UiChip extends UiWidget {
    private final String label;
    private final boolean on;
    private final Runnable action;

    public UiChip(String label, boolean on, Runnable action) {
        this.label = label;
        this.on = on;
        this.action = action;
    }

    @Override public String label() { return label; }
    @Override public String kind() { return "chip"; }
    @Override public String value() { return on ? "on" : "off"; }

    @Override
    public void render(GuiGraphicsExtractor g) {
        g.fill(px(x), px(y), px(x + w), px(y + h), on ? 0xFF7C5CFF : 0xFF2A2E38);
        int tx = px(x + (w - font().width(label)) / 2);
        g.text(font(), label, tx, px(y + (h - font().lineHeight) / 2 + 1), on ? 0xFFFFFFFF : 0xFFAAB2C0, false);
    }

    @Override
    public void click(double mx, double my) {
        if (action != null) action.run();
    }
}
