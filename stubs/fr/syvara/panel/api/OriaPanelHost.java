// Stand-in for oria-panel's API (the mod cannot be had here): whether the panel is on screen.
package fr.syvara.panel.api;

import fr.syvara.panel.client.OriaPanelScreen;
import fr.syvara.panel.compat.McCompat;

public final class OriaPanelHost {
    private OriaPanelHost() {}

    public static boolean isOpen() {
        return McCompat.screen() instanceof OriaPanelScreen;
    }
}
