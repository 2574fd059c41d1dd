// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.server;

import org.bukkit.event.*;
import org.bukkit.plugin.Plugin;

public class PluginDisableEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final Plugin plugin;
    public PluginDisableEvent(Plugin plugin) { this.plugin = plugin; }
    public Plugin getPlugin() { return plugin; }
}
