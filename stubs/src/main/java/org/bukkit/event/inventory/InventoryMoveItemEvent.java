// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final Inventory source;
    private ItemStack item;
    private final Inventory destination;

    public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination) {
        this.source = source; this.item = item; this.destination = destination;
    }

    public Inventory getSource() { return source; }
    /**
     * Returns and stores the stack itself, where Bukkit hands out and keeps copies, so changing
     * the returned stack here changes the event's item.
     */
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public Inventory getDestination() { return destination; }
}
