// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;
    public Item(Location location, ItemStack stack) { super(EntityType.DROPPED_ITEM, location); this.stack = stack.clone(); }
    public ItemStack getItemStack() { return stack.clone(); }
}
