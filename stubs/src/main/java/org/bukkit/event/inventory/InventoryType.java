// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"), ENDER_CHEST(27, "Ender Chest"), SHULKER_BOX(27, "Shulker Box"), PLAYER(41, "Player"), CRAFTING(5, "Crafting"),
    WORKBENCH(10, "Crafting"), HOPPER(5, "Item Hopper"), DISPENSER(9, "Dispenser"), LECTERN(1, "Lectern"), MERCHANT(3, "Villager");
    private final int size; private final String title;
    InventoryType(int size, String title) { this.size = size; this.title = title; }
    public int getDefaultSize() { return size; }
    public String getDefaultTitle() { return title; }
}
