package net.caldarel.avncombatspigot.avngui.GUI;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.caldarel.avncombatspigot.avngui.GUI.Actions.Action;
import net.caldarel.avncombatspigot.avngui.GUI.Buttons.Button;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * A chest window registered under its id when built. Each opening makes a fresh inventory for
 * that player, filled from his own button copies first and the shared buttons after.
 */
public class Window {

    private final String id;
    private final int size;
    private final String title;

    private final Map<Integer, Button> buttons = new HashMap<>();
    // Per-player copies, made from the shared button on first edit and kept per slot.
    private final Map<UUID, Map<Integer, Button>> playerButtons = new HashMap<>();
    // The inventory each player currently has open for this window.
    private final Map<UUID, Inventory> inventories = new HashMap<>();
    // Actions run in the order they were added.
    private final Map<String, Action<InventoryOpenEvent>> openActions = new LinkedHashMap<>();
    private final Map<String, Action<InventoryCloseEvent>> closeActions = new LinkedHashMap<>();
    private boolean cancelClick = true;

    public Window(String id, int size, String title) {
        this.id = id;
        this.size = size;
        this.title = StringUtils.colorize(title);
        WindowManager.register(this);
    }

    /**
     * One button may be placed in several slots.
     */
    public void addButton(int slot, Button button) {
        buttons.put(slot, button);
    }

    public void addOpenAction(String name, Action<InventoryOpenEvent> action) {
        openActions.put(name, action);
    }

    public void addCloseAction(String name, Action<InventoryCloseEvent> action) {
        closeActions.put(name, action);
    }

    /**
     * When true (the default) every click in the window is cancelled; off lets players move items
     * in and out.
     */
    public void setCancelClick(boolean cancelClick) {
        this.cancelClick = cancelClick;
    }

    /**
     * The player's own copy of the button in this slot, copied from the shared one on first use.
     * Null when the slot has no button.
     */
    public Button editPlayersButton(Player player, int slot) {
        Map<Integer, Button> own = playerButtons.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        Button button = own.get(slot);
        if (button == null) {
            Button shared = buttons.get(slot);
            if (shared == null) return null;
            button = shared.copy();
            own.put(slot, button);
        }
        return button;
    }

    /**
     * The button the player sees in this slot: his own copy first, then the shared one.
     */
    public Button getButton(Player player, int slot) {
        Map<Integer, Button> own = playerButtons.get(player.getUniqueId());
        if (own != null && own.containsKey(slot)) return own.get(slot);
        return buttons.get(slot);
    }

    /**
     * Redraws the player's open inventory of this window; does nothing if he has none open.
     */
    public void updateButtons(Player player) {
        Inventory inv = inventories.get(player.getUniqueId());
        if (inv == null) return;

        TreeSet<Integer> slots = new TreeSet<>(buttons.keySet());
        Map<Integer, Button> own = playerButtons.get(player.getUniqueId());
        if (own != null) slots.addAll(own.keySet());
        for (int slot : slots) {
            inv.setItem(slot, getButton(player, slot).getItem().clone());
        }
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, size, title);
        // An inventory of this window still open stays known until its close event, so its close
        // actions still run when openInventory closes it.
        inventories.put(player.getUniqueId(), inv);
        WindowManager.track(inv, this);

        updateButtons(player);
        player.openInventory(inv);
    }

    void handleOpen(InventoryOpenEvent event) {
        for (Action<InventoryOpenEvent> action : openActions.values()) action.run(event);
    }

    void handleClick(InventoryClickEvent event) {
        if (cancelClick) event.setCancelled(true);
        // Only clicks in the window itself, not in the player's own inventory below, press buttons.
        if (event.getClickedInventory() != event.getInventory()) return;

        Player player = (Player) event.getWhoClicked();
        Button button = getButton(player, event.getSlot());
        if (button == null) return;

        button.runActions(event);
    }

    void handleClose(InventoryCloseEvent event) {
        for (Action<InventoryCloseEvent> action : closeActions.values()) action.run(event);

        Inventory inv = event.getInventory();
        inventories.remove(event.getPlayer().getUniqueId(), inv);
        WindowManager.untrack(inv);
    }

    public String getId() {
        return id;
    }
}
