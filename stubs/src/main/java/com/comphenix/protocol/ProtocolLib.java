// Stand-in for ProtocolLib (the served jar hooks a real server's network, which the stand-in server lacks): packets are plain in-memory objects handed to the registered listeners.
package com.comphenix.protocol;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLib extends JavaPlugin implements Listener {
    public ProtocolLib() {}

    @Override public void onEnable() { getServer().getPluginManager().registerEvents(this, this); }

    /** A disabled plug-in's packet listeners are dropped, so enabling it again does not double them. */
    @EventHandler public void onPluginDisable(PluginDisableEvent event) { ProtocolLibrary.getProtocolManager().removePacketListeners(event.getPlugin()); }
}
