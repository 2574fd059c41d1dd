// Stand-in for PlaceholderAPI (no registry serves it): expansions kept in memory by identifier.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    public PlaceholderAPIPlugin() {}
}
