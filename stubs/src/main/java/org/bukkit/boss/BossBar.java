// Stand-in for the Bukkit server API (no registry serves it): boss bar state kept in memory.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class BossBar {
    private String title;
    private BarColor color;
    private double progress = 1.0;
    private final List<Player> players = new ArrayList<>();

    /**
     * Style and flags are dropped here and setStyle does nothing, unlike Bukkit, whose bar keeps
     * them and shows them.
     */
    public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title; this.color = color;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BarColor getColor() { return color; }
    public void setColor(BarColor color) { this.color = color; }
    public void setStyle(BarStyle style) {}

    public double getProgress() { return progress; }
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    // The player keeps the bars he is shown (Player.getBossBars).
    public void addPlayer(Player player) { if (!players.contains(player)) { players.add(player); player.getBossBars().add(this); } }
    public void removePlayer(Player player) { players.remove(player); player.getBossBars().remove(this); }
    public void removeAll() { for (Player p : players) p.getBossBars().remove(this); players.clear(); }
}
