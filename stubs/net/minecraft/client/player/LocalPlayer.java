// Stand-in for Minecraft's local player: its connection, overlay messages and closing containers.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void sendOverlayMessage(Component message) {
        minecraft.events().add("overlay message: " + message.getString());
    }

    /** Closes the open container and its screen. */
    @Override
    public void closeContainer() {
        minecraft.events().add("container closed");
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
