// Stand-in for the Bukkit server API (no registry serves it): scoreboard state kept in memory.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective obj = new Objective(this, name, criteria, displayName);
        objectives.put(name, obj);
        return obj;
    }

    public Objective getObjective(String name) { return objectives.get(name); }
    public Objective getObjective(DisplaySlot slot) { return slots.get(slot); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Team getTeam(String name) { return teams.get(name); }

    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        for (Objective obj : objectives.values()) entries.addAll(obj.scores.keySet());
        return entries;
    }

    public void resetScores(String entry) {
        for (Objective obj : objectives.values()) obj.scores.remove(entry);
    }
}
