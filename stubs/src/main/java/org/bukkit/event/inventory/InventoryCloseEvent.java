// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryCloseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final Player player; private final Inventory inventory;
    public InventoryCloseEvent(Player player, Inventory inventory) { this.player = player; this.inventory = inventory; }
    public Player getPlayer() { return player; }
    public Inventory getInventory() { return inventory; }
    public List<Player> getViewers() { return inventory.getViewers(); }
}
