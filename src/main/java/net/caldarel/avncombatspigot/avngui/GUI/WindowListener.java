/*
 * Routes inventory open, click and close events to the Window that WindowManager tracks for that
 * exact inventory object, and ignores all others. The close handler untracks the inventory, so
 * events that come after a window's close no longer reach that window.
 */
package net.caldarel.avncombatspigot.avngui.GUI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

/**
 * Hands inventory events to the window whose inventory they concern; other inventories are left
 * alone. Registered by AvnAPI.
 */
public class WindowListener implements Listener {

    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        Window window = WindowManager.getWindow(event.getInventory());
        if (window != null) window.handleOpen(event);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Window window = WindowManager.getWindow(event.getInventory());
        // Whether the click is cancelled is left to the window's own setting.
        if (window != null) window.handleClick(event);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Window window = WindowManager.getWindow(event.getInventory());
        if (window != null) window.handleClose(event);
    }
}
