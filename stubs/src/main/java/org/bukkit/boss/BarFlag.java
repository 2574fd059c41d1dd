// Stand-in for the Bukkit server API (no registry serves it): boss bar state kept in memory.
package org.bukkit.boss;

public enum BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }
