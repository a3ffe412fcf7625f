// Stand-in for Minecraft's scoreboard display slots: only the sidebar.
package net.minecraft.world.scores;

public enum DisplaySlot {
    SIDEBAR
}
