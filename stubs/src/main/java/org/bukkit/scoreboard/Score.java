// Stand-in for the Bukkit server API (no registry serves it): scoreboard state kept in memory.
package org.bukkit.scoreboard;

public class Score {
    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) { this.objective = objective; this.entry = entry; }

    public Objective getObjective() { return objective; }
    public int getScore() { return objective.scores.getOrDefault(entry, 0); }
    public void setScore(int score) { objective.scores.put(entry, score); }
}
