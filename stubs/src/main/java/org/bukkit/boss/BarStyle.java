// Stand-in for the Bukkit server API (no registry serves it): boss bar state kept in memory.
package org.bukkit.boss;

public enum BarStyle { SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20 }
