// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

public class Inventory implements Iterable<ItemStack> {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final List<Player> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder; this.type = type; this.title = title; items = new ItemStack[size];
    }
    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    public InventoryType getType() { return type; }
    /** Stand-in: the title the inventory was created with. */
    public String getTitle() { return title; }
    public List<Player> getViewers() { return new ArrayList<>(viewers); }
    /** Stand-in: kept by Player.openInventory / closeInventory. */
    public List<Player> viewers() { return viewers; }
    public int getMaxStackSize() { return 64; }

    protected int storageSize() { return items.length; }
    public ItemStack getItem(int slot) { ItemStack i = items[slot]; return i == null || i.getType() == Material.AIR ? null : i; }
    /**
     * Stores the given stack object itself, while a Bukkit server inventory stores a copy, so
     * later changes to that stack here also change the slot.
     */
    public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.getType() == Material.AIR ? null : item; }
    public ItemStack[] getContents() { ItemStack[] r = new ItemStack[items.length]; for (int i = 0; i < r.length; i++) r[i] = getItem(i); return r; }
    public int firstEmpty() { for (int i = 0; i < storageSize(); i++) if (getItem(i) == null) return i; return -1; }
    public int first(Material m) { for (int i = 0; i < items.length; i++) if (getItem(i) != null && items[i].getType() == m) return i; return -1; }
    public boolean contains(Material m) { return first(m) >= 0; }
    public boolean contains(ItemStack s) { for (ItemStack i : getContents()) if (s != null && s.equals(i)) return true; return false; }
    public boolean isEmpty() { for (ItemStack i : getContents()) if (i != null) return false; return true; }
    public void remove(ItemStack s) { for (int i = 0; i < items.length; i++) if (s != null && s.equals(getItem(i))) clear(i); }
    public void remove(Material m) { for (int i = 0; i < items.length; i++) if (getItem(i) != null && items[i].getType() == m) clear(i); }
    public void clear() { Arrays.fill(items, null); }
    public void clear(int slot) { items[slot] = null; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack s = stacks[n];
            int amount = s.getAmount(), max = Math.min(s.getMaxStackSize(), getMaxStackSize());
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack cur = getItem(i);
                if (cur != null && cur.isSimilar(s) && cur.getAmount() < max) {
                    int put = Math.min(amount, max - cur.getAmount());
                    cur.setAmount(cur.getAmount() + put); amount -= put;
                }
            }
            while (amount > 0) {
                int e = firstEmpty();
                if (e < 0) { ItemStack l = s.clone(); l.setAmount(amount); left.put(n, l); break; }
                ItemStack c = s.clone(); c.setAmount(Math.min(amount, max)); amount -= c.getAmount(); setItem(e, c);
            }
        }
        return left;
    }
    /**
     * Iterates a snapshot taken from getContents, unlike Bukkit's live ListIterator. So there is
     * no set, and slot changes made during the loop are not seen.
     */
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
}
