// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.player;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class PlayerRespawnEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final Player player; private Location respawnLocation;
    public PlayerRespawnEvent(Player player, Location respawnLocation, boolean isBedSpawn) { this.player = player; this.respawnLocation = respawnLocation; }
    public Player getPlayer() { return player; }
    public Location getRespawnLocation() { return respawnLocation; }
}
