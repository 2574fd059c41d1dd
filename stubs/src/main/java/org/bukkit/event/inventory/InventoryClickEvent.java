// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final Player who; private final Inventory top, clicked; private final int slot;
    /** Stand-in: a left click by who on slot of clicked while top is the open inventory. */
    public InventoryClickEvent(Player who, Inventory top, Inventory clicked, int slot, int rawSlot) {
        this.who = who; this.top = top; this.clicked = clicked; this.slot = slot;
    }
    public Player getWhoClicked() { return who; }
    public Inventory getInventory() { return top; }
    public Inventory getClickedInventory() { return clicked; }
    public int getSlot() { return slot; }
    public List<Player> getViewers() { return top.getViewers(); }
}
