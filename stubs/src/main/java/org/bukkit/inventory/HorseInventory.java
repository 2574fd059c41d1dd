// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory;

import org.bukkit.entity.Horse;
import org.bukkit.event.inventory.InventoryType;

// Slot 0 saddle, slot 1 armor.
public class HorseInventory extends Inventory {
    public HorseInventory(Horse horse) { super(horse, InventoryType.CHEST, 2, "Horse"); }
    public ItemStack getSaddle() { return getItem(0); }
    public void setSaddle(ItemStack i) { setItem(0, i); }
    public void setArmor(ItemStack i) { setItem(1, i); }
}
