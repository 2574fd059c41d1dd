package net.caldarel.avncombatspigot.avngui.GUI.Buttons;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.caldarel.avncombatspigot.avngui.GUI.Actions.Action;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item shown in a window slot, with the actions run when it is clicked.
 */
public class Button {

    private final String id;
    private ItemStack item;
    // Click actions run in the order they were added.
    private final Map<String, Action<InventoryClickEvent>> actions = new LinkedHashMap<>();

    public Button(String id, Material material, String name) {
        this(id, new ItemStack(material));
        setDisplayName(name);
    }

    public Button(String id, ItemStack item) {
        this.id = id;
        this.item = item.clone();
    }

    public void addAction(String name, Action<InventoryClickEvent> action) {
        actions.put(name, action);
    }

    public void runActions(InventoryClickEvent event) {
        for (Action<InventoryClickEvent> action : actions.values()) action.run(event);
    }

    /**
     * '&' codes in the name are coloured.
     */
    public void setDisplayName(String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(StringUtils.colorize(name));
        item.setItemMeta(meta);
    }

    public void clearLore() {
        ItemMeta meta = item.getItemMeta();
        meta.setLore(new ArrayList<>());
        item.setItemMeta(meta);
    }

    /**
     * Appends the lines after any lore already there.
     */
    public void addLore(List<String> lines) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore() == null ? new ArrayList<>() : new ArrayList<>(meta.getLore());
        lore.addAll(lines);
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    public void setItem(ItemStack item) {
        this.item = item.clone();
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * A copy with its own item and the same click actions.
     */
    public Button copy() {
        Button copy = new Button(id, item);
        copy.actions.putAll(actions);
        return copy;
    }
}
