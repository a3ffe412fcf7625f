// Stand-in for oria-panel's API (the mod cannot be had here): one page of the panel.
package fr.syvara.panel.api;

import net.minecraft.resources.Identifier;

public interface PanelSection {
    String id();

    String label();

    String group();

    int order();

    Identifier icon();

    /** Legacy paint hook, used for sections that are not engine sections. */
    void paint(PanelPaintContext ctx);

    /** Called when the section stops being shown (another section, or the panel closes). */
    default void onHide() {}

    /** True when the section consumed the key. */
    default boolean keyPressed(PanelInputContext ctx, int key, int scancode, int modifiers) {
        return false;
    }

    /** True when the section consumed the click. */
    default boolean mouseClicked(PanelInputContext ctx, double mx, double my, int button) {
        return false;
    }
}
