// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

// Slots 0-8 hotbar, 9-35 storage, 36-39 boots/leggings/chestplate/helmet, 40 off hand.
public class PlayerInventory extends Inventory {
    private int held;
    public PlayerInventory(Player owner) { super(owner, InventoryType.PLAYER, 41, "Player"); }
    @Override public Player getHolder() { return (Player) super.getHolder(); }
    @Override protected int storageSize() { return 36; }

    private static ItemStack orAir(ItemStack i) { return i == null ? new ItemStack(Material.AIR) : i; }
    public int getHeldItemSlot() { return held; }
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        held = slot;
    }
    public ItemStack getItemInMainHand() { return orAir(getItem(held)); }
    public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public ItemStack[] getArmorContents() { return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)}; }
    public void setArmorContents(ItemStack[] armor) { for (int i = 0; i < 4; i++) setItem(36 + i, armor != null && i < armor.length ? armor[i] : null); }
    public ItemStack getBoots() { return getItem(36); }
    public ItemStack getLeggings() { return getItem(37); }
    public ItemStack getChestplate() { return getItem(38); }
    public ItemStack getHelmet() { return getItem(39); }
    public void setBoots(ItemStack i) { setItem(36, i); }
    public void setLeggings(ItemStack i) { setItem(37, i); }
    public void setChestplate(ItemStack i) { setItem(38, i); }
    public void setHelmet(ItemStack i) { setItem(39, i); }
    private int slot(EquipmentSlot s) {
        return switch (s) { case HAND -> held; case OFF_HAND -> 40; case FEET -> 36; case LEGS -> 37; case CHEST -> 38; case HEAD -> 39; };
    }
    public ItemStack getItem(EquipmentSlot s) { return orAir(getItem(slot(s))); }
    public void setItem(EquipmentSlot s, ItemStack i) { setItem(slot(s), i); }
}
