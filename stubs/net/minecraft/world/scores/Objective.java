// Stand-in for Minecraft's scoreboard objective: its display name and scores.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Objective {
    private final Component displayName;
    final List<PlayerScoreEntry> scores = new ArrayList<>();

    Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
