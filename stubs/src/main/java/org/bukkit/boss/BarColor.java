// Stand-in for the Bukkit server API (no registry serves it): boss bar state kept in memory.
package org.bukkit.boss;

public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
