// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryOpenEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final Player player; private final Inventory inventory;
    /**
     * Bukkit builds this event from an inventory view; this stub takes the player and inventory
     * directly.
     */
    public InventoryOpenEvent(Player player, Inventory inventory) { this.player = player; this.inventory = inventory; }
    public Player getPlayer() { return player; }
    public Inventory getInventory() { return inventory; }
    public List<Player> getViewers() { return inventory.getViewers(); }
}
