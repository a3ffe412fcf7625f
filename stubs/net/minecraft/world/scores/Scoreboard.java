// Stand-in for Minecraft's scoreboard: the sidebar objective and its lines, and player teams.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Scoreboard {
    private Objective sidebar;
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Objective getDisplayObjective(DisplaySlot slot) {
        return slot == DisplaySlot.SIDEBAR ? sidebar : null;
    }

    /** The objective's scores in display order: highest score (the top line) first. */
    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        List<PlayerScoreEntry> sorted = new ArrayList<>(objective.scores);
        sorted.sort(Comparator.comparingInt(PlayerScoreEntry::value).reversed());
        return sorted;
    }

    /**
     * Shows a sidebar with this title and these lines, top line first, scored like a server's
     * sidebar (the top line gets the highest score). An empty title with no lines removes it.
     */
    public void setSidebar(String title, List<String> lines) {
        if (title.isEmpty() && lines.isEmpty()) {
            sidebar = null;
            return;
        }
        Objective objective = new Objective(Component.literal(title));
        for (int i = 0; i < lines.size(); i++) objective.scores.add(new PlayerScoreEntry(lines.get(i), lines.size() - i));
        sidebar = objective;
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /**
     * This stub always returns true and only maps the player to the team; Minecraft also takes the
     * player off any earlier team and adds them to the team's own player set.
     */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        teamsByPlayer.put(player, team);
        return true;
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
