// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.*;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Serializable, Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
    public ItemStack(ItemStack stack) { type = stack.type; amount = stack.amount; meta = stack.meta == null ? null : stack.meta.clone(); }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    private ItemMeta newMeta() {
        if (type == Material.AIR) return null;
        return type == Material.WRITTEN_BOOK || type == Material.WRITABLE_BOOK ? new BookMeta() : new ItemMeta();
    }
    public boolean hasItemMeta() { return meta != null && !meta.equals(newMeta()); }
    public ItemMeta getItemMeta() { return meta == null ? newMeta() : meta.clone(); }
    public boolean setItemMeta(ItemMeta m) {
        if (type == Material.AIR) return m == null;
        meta = m == null ? null : m.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() { return meta == null ? new LinkedHashMap<>() : meta.getEnchants(); }
    /**
     * Only the level bounds are checked. Bukkit's version also throws for an enchantment that
     * cannot go on this item, which this stub accepts.
     */
    public void addEnchantment(Enchantment e, int level) {
        if (level < e.getStartLevel() || level > e.getMaxLevel()) throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are " + e.getStartLevel() + " to " + e.getMaxLevel() + ")");
        addUnsafeEnchantment(e, level);
    }
    public void addUnsafeEnchantment(Enchantment e, int level) { ItemMeta m = getItemMeta(); m.addEnchant(e, level, true); meta = m; }

    public boolean isSimilar(ItemStack o) {
        if (o == null) return false;
        if (o == this) return true;
        return type == o.type && Objects.equals(hasItemMeta() ? meta : null, o.hasItemMeta() ? o.meta : null);
    }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }
    @Override public ItemStack clone() { return new ItemStack(this); }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta.serialize() : "") + "}"; }

    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("==", "org.bukkit.inventory.ItemStack");
        // A fixed data version is written here, where Bukkit writes the running server's own.
        m.put("v", 3337);
        m.put("type", type.name());
        if (amount != 1) m.put("amount", amount);
        if (hasItemMeta()) m.put("meta", meta.serialize());
        return m;
    }
    public static ItemStack deserialize(Map<String, Object> m) {
        Material t = Material.matchMaterial(String.valueOf(m.get("type")));
        if (t == null) throw new IllegalArgumentException("Unknown item type " + m.get("type"));
        ItemStack s = new ItemStack(t, m.get("amount") instanceof Number n ? n.intValue() : 1);
        if (m.get("meta") instanceof Map<?, ?> mm) { ItemMeta im = s.newMeta(); if (im != null) { im.deserialize(mm); s.meta = im; } }
        return s;
    }
}
