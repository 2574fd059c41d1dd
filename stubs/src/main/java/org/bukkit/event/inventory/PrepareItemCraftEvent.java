// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.inventory;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;

public class PrepareItemCraftEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final CraftingInventory inventory;
    private final boolean repair;

    public PrepareItemCraftEvent(CraftingInventory inventory, boolean repair) { this.inventory = inventory; this.repair = repair; }

    public CraftingInventory getInventory() { return inventory; }
    /** Those looking at the crafting inventory (kept by the inventory). */
    public List<Player> getViewers() { return inventory.getViewers(); }
    public boolean isRepair() { return repair; }
}
