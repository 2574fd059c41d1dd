// Stand-in for the Bukkit server API (no registry serves it): scoreboard state kept in memory.
package org.bukkit.scoreboard;

public enum DisplaySlot { BELOW_NAME, PLAYER_LIST, SIDEBAR }
