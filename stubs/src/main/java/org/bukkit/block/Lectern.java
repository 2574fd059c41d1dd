// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Lectern extends BlockState implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, InventoryType.LECTERN, InventoryType.LECTERN.getDefaultSize(), "Lectern");
    public Lectern(Block block) { super(block); }
    @Override public Inventory getInventory() { return inventory; }
}
