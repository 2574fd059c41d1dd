package net.caldarel.avncombatspigot.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The nine hotbar slots, 0–8, either as a player's skill bar or as a copy of his own items kept
 * while the skill bar covers them. An empty slot holds null.
 */
public class Hotbar {

    private static final int SIZE = 9;

    private final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];

    /**
     * An empty bar with no player, for a bar read from the database.
     */
    public Hotbar() {
        this.player = null;
    }

    /**
     * With empty true this is the player's blank skill bar; with false it copies the player's
     * current hotbar items, taken before the skill bar is written over them.
     */
    public Hotbar(Player player, boolean empty) {
        this.player = player;
        if (!empty) updateSlot();
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = copy(item);
    }

    /**
     * Puts the bar into slots 0–8 of a window.
     */
    public void setItems(Inventory inv) {
        for (int i = 0; i < SIZE; i++) inv.setItem(i, copy(items[i]));
    }

    /**
     * Reads slots 0–8 of a window back into the bar.
     */
    public void updateItems(Inventory inv) {
        for (int i = 0; i < SIZE; i++) setItem(i, inv.getItem(i));
    }

    /**
     * Writes the bar over its player's hotbar.
     */
    public void setHotbar() {
        PlayerInventory inv = player.getInventory();
        for (int i = 0; i < SIZE; i++) inv.setItem(i, copy(items[i]));
    }

    /**
     * Reads the player's hotbar back into the bar.
     */
    public void updateSlot() {
        updateItems(player.getInventory());
    }

    // Copies keep the bar apart from the inventories it is shown in.
    private static ItemStack copy(ItemStack item) {
        return item == null ? null : item.clone();
    }
}
