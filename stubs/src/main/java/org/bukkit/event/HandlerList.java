// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

// Handlers are kept by the plugin manager; this is the per-event-class marker the API asks for.
public class HandlerList {
    public HandlerList() {}
    public static void unregisterAll(Plugin plugin) { Bukkit.getPluginManager().unregisterAll(plugin); }
    public static void unregisterAll(Listener listener) { Bukkit.getPluginManager().unregisterAll(listener); }
}
