// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

// Slots 0-8 hotbar, 9-35 storage, 36-39 boots/leggings/chestplate/helmet, 40 off hand.
public class PlayerInventory extends Inventory {
    private int held;
    public PlayerInventory(Player owner) { super(owner, InventoryType.PLAYER, InventoryType.PLAYER.getDefaultSize(), "Player"); }
    @Override public Player getHolder() { return (Player) super.getHolder(); }
    @Override protected int storageSize() { return 36; }

    private static ItemStack orAir(ItemStack i) { return i == null ? new ItemStack(Material.AIR) : i; }
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }
    public ItemStack getItemInMainHand() { return orAir(getItem(held)); }
    public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public ItemStack[] getArmorContents() { return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)}; }
    private int slot(EquipmentSlot s) {
        return switch (s) { case HAND -> held; case OFF_HAND -> 40; case FEET -> 36; case LEGS -> 37; case CHEST -> 38; case HEAD -> 39; };
    }
    public ItemStack getItem(EquipmentSlot s) { return orAir(getItem(slot(s))); }
    public void setItem(EquipmentSlot s, ItemStack i) { setItem(slot(s), i); }
}
