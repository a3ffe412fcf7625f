// Stand-in for Minecraft's tab list overlay: its header and footer and how entries are named.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private Component header;
    private Component footer;

    public void setHeader(Component header) {
        this.header = header;
    }

    public void setFooter(Component footer) {
        this.footer = footer;
    }

    /** The entry's tab list display name, else its player name. */
    public Component getNameForDisplay(PlayerInfo info) {
        // The team formatting and spectator styling that the game applies are left out.
        return info.getTabListDisplayName() != null ? info.getTabListDisplayName() : Component.literal(info.getProfile().name());
    }
}
