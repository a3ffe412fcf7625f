// Stand-in for Minecraft's tab list entry: a player name, its tab list display name and its team.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerInfo {
    private final GameProfile profile;
    private final Component tabListDisplayName;

    public PlayerInfo(String name, Component tabListDisplayName) {
        this.profile = new GameProfile(name);
        this.tabListDisplayName = tabListDisplayName;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    /** The player's team on the level's scoreboard, or null. */
    public PlayerTeam getTeam() {
        ClientLevel level = Minecraft.getInstance().level;
        return level == null ? null : level.getScoreboard().getPlayersTeam(profile.name());
    }
}
