// Stand-in for the Bukkit server API (no registry serves it): boss bar state kept in memory.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import org.bukkit.entity.Player;

public class BossBar {
    private String title;
    private BarColor color;
    private BarStyle style;
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private double progress = 1.0;
    private boolean visible = true;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title; this.color = color; this.style = style;
        this.flags.addAll(Arrays.asList(flags));
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public BarColor getColor() { return color; }
    public void setColor(BarColor color) { this.color = color; }
    public BarStyle getStyle() { return style; }
    public void setStyle(BarStyle style) { this.style = style; }
    public boolean hasFlag(BarFlag flag) { return flags.contains(flag); }

    public double getProgress() { return progress; }
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    // The player keeps the bars he is shown (Player.getBossBars).
    public void addPlayer(Player player) { if (!players.contains(player)) { players.add(player); player.getBossBars().add(this); } }
    public void removePlayer(Player player) { players.remove(player); player.getBossBars().remove(this); }
    public void removeAll() { for (Player p : players) p.getBossBars().remove(this); players.clear(); }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
}
