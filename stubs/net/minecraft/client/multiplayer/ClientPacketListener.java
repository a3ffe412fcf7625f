// Stand-in for Minecraft's client connection: the tab list entries, incoming action bar and system chat (where mixins and Fabric's chat events hook in) and outgoing commands.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.impl.Mixins;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final List<PlayerInfo> players = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    /** Every entry is listed here. */
    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public void addPlayer(PlayerInfo info) {
        players.add(info);
    }

    public void clearPlayers() {
        players.clear();
    }

    public void setActionBarText(ClientboundSetActionBarTextPacket packet) {
        Mixins.inject(ClientPacketListener.class, "setActionBarText", "HEAD", null, packet);
        // As in the game, a packet read on the network thread is handed to the client thread and handled again there.
        if (!minecraft.isSameThread()) {
            minecraft.execute(() -> setActionBarText(packet));
            return;
        }
        minecraft.events().add("actionbar: " + packet.text().getString());
    }

    /** Returns whether the message is shown. */
    public boolean handleSystemChat(Component message, boolean overlay) {
        boolean shown = ClientReceiveMessageEvents.receiveGame(message, overlay);
        if (!overlay) minecraft.events().add((shown ? "chat shown: " : "chat hidden: ") + message.getString());
        else if (shown) minecraft.events().add("overlay: " + message.getString());
        return shown;
    }

    public void sendCommand(String command) {
        // Nothing is sent to a server; the command only shows up in the event list.
        minecraft.events().add("command: /" + command);
    }
}
