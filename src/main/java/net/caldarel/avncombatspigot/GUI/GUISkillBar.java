/*
 * Lets a player edit their own skill bar in a window. The open state lives on CombatPlayer as the
 * skill-inventory-open flag rather than in a map here. onInventoryOpen fills the window from the
 * player's Hotbar and sets the flag. onInvClick runs at HIGHEST priority and uncancels clicks
 * while the flag is set, so that items can be moved. onClose, for a chest inventory with the flag
 * set, copies the contents back, clears the flag and saves the bar.
 */
package net.caldarel.avncombatspigot.GUI;

import me.wolfyscript.utilities.api.inventory.GuiClick;
import me.wolfyscript.utilities.api.inventory.GuiUpdateEvent;
import me.wolfyscript.utilities.api.inventory.GuiWindow;
import me.wolfyscript.utilities.api.inventory.InventoryAPI;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.Hotbar;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;

public class GUISkillBar extends GuiWindow {

    private InventoryAPI invAPI;

    public GUISkillBar(InventoryAPI invAPI) {
        super("Skills", invAPI, 9);
        this.invAPI = invAPI;
    }
    @Override
    public void onInit() {}

    @EventHandler
    public void onInventoryOpen(GuiUpdateEvent e) {
        // Update events for other windows are ignored here.
        if (e.verify(this)) {
            Player player = e.getPlayer();
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            Hotbar skillBar = cPlayer.getSkillBar();

            skillBar.setItems(e.getInventory());

            // The flag is set only after the items are placed, and it stays true until a
            // chest-type close.
            cPlayer.setSkillInvOpen(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInvClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        // Every inventory click by any player looks up that player's CombatPlayer to check the
        // flag.
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        if (cPlayer.isSkillInvOpen()) {
            // Running at HIGHEST priority, this clear of the cancel overrides any cancellation set
            // by lower-priority handlers.
            e.setCancelled(false);
        }
    }

    @Override
    public boolean onClick(GuiClick e) {
        return true;
    }

    @Override
    protected String getInventoryName() {
        return getNamespace();
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        Player player = (Player)e.getPlayer();
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        Hotbar skillBar = cPlayer.getSkillBar();

        // A close of any other inventory type leaves the flag set.
        if (e.getInventory().getType() == InventoryType.CHEST && cPlayer.isSkillInvOpen()) {
            // The edit is copied into the bar before the flag is cleared and the bar is saved, so
            // saveSkillBar writes the edited contents.
            skillBar.updateItems(e.getInventory());
            cPlayer.setSkillInvOpen(false);
            cPlayer.saveSkillBar();
        }
    }

}
