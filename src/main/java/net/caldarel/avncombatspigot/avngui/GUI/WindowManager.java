package net.caldarel.avncombatspigot.avngui.GUI;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;

/**
 * Every window by id, and the open inventories by the window they belong to. Inventories are
 * matched by identity, since several windows share one title.
 */
public class WindowManager {

    private static final Map<String, Window> windows = new HashMap<>();
    private static final Map<Inventory, Window> openInventories = new IdentityHashMap<>();

    /**
     * A window with the same id replaces the old one.
     */
    public static void register(Window window) {
        windows.put(window.getId(), window);
    }

    public static Window getWindow(String id) {
        return windows.get(id);
    }

    public static Window getWindow(Inventory inv) {
        return openInventories.get(inv);
    }

    static void track(Inventory inv, Window window) {
        openInventories.put(inv, window);
    }

    static void untrack(Inventory inv) {
        openInventories.remove(inv);
    }
}
