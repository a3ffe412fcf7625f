// Stand-in for oria-panel's API (the mod cannot be had here): one paint pass of an engine section.
package fr.syvara.panel.ui;

import fr.syvara.panel.ui.kit.UiWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The graphics, the content area (GUI coordinates) and the widgets placed during the pass. */
public final class EnginePaint {
    public final GuiGraphicsExtractor g;
    public final float x, y, w;
    private final List<UiWidget> widgets = new ArrayList<>();

    public EnginePaint(GuiGraphicsExtractor g, float x, float y, float w) {
        this.g = g;
        this.x = x;
        this.y = y;
        this.w = w;
    }

    /** Draws the placed widget and keeps it so the panel can route clicks to it. */
    public <T extends UiWidget> T add(T widget) {
        widgets.add(widget);
        widget.render(g);
        return widget;
    }

    public List<UiWidget> widgets() {
        return List.copyOf(widgets);
    }
}
