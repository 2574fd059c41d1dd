// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.player;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class PlayerCommandPreprocessEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    private Player player; private String message;
    public PlayerCommandPreprocessEvent(Player player, String message) { this.player = player; this.message = message; }
    public Player getPlayer() { return player; }
    public void setPlayer(Player p) { player = p; }
    /**
     * Read-only here; Bukkit also has setMessage, so listeners can rewrite the command before it
     * runs.
     */
    public String getMessage() { return message; }
}
