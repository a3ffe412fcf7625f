// Stand-in for Minecraft's scoreboard team.
package net.minecraft.world.scores;

public class PlayerTeam {
    private final String name;

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
