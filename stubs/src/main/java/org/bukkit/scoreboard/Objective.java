// Stand-in for the Bukkit server API (no registry serves it): scoreboard state kept in memory.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private String displayName;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    /**
     * The criteria argument is ignored here, unlike Bukkit, which keeps it for getCriteria.
     */
    Objective(Scoreboard scoreboard, String name, String criteria, String displayName) {
        this.scoreboard = scoreboard; this.name = name; this.displayName = displayName;
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public Scoreboard getScoreboard() { return scoreboard; }

    public void setDisplaySlot(DisplaySlot slot) {
        scoreboard.slots.values().remove(this);
        if (slot != null) scoreboard.slots.put(slot, this);
    }

    public Score getScore(String entry) { return new Score(this, entry); }
}
