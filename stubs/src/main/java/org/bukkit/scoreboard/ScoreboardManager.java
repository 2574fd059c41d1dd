// Stand-in for the Bukkit server API (no registry serves it): scoreboard state kept in memory.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() { return main; }
    public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
