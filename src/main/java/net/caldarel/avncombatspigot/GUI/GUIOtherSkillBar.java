/*
 * Lets one player view and edit another player's skill bar. The bar is loaded from the SQL
 * database when the window is built for that OfflinePlayer. onInventoryOpen puts the bar's items
 * into the window and flags the viewer. onInvClick runs at HIGHEST priority and uncancels the
 * clicks of flagged viewers so that items can be moved. onClose copies the chest's contents back
 * into the bar, saves it under the owner's name and reloads the owner's bar if the owner is
 * online. The bar is held by the window instance, so every viewer of one instance edits the same
 * Hotbar object.
 */
package net.caldarel.avncombatspigot.GUI;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;

import me.wolfyscript.utilities.api.inventory.GuiClick;
import me.wolfyscript.utilities.api.inventory.GuiUpdateEvent;
import me.wolfyscript.utilities.api.inventory.GuiWindow;
import me.wolfyscript.utilities.api.inventory.InventoryAPI;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.Hotbar;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;

public class GUIOtherSkillBar extends GuiWindow {

	/**
	 * The owner's name, used on close to look the owner up through Bukkit.getOfflinePlayer and
	 * Bukkit.getPlayer.
	 */
	private String playerName;
	private HashMap<UUID, Boolean> players;
	/**
	 * Stays null if loading threw SQLException, and onInventoryOpen checks for that.
	 */
	private Hotbar skillBar;

	private InventoryAPI invAPI;

	public GUIOtherSkillBar(InventoryAPI invAPI, OfflinePlayer player) {
		// The title is the owner's name followed by "'s Skills".
		super(player.getName() + "'s Skills", invAPI, 9);
		this.invAPI = invAPI;

		this.playerName = player.getName();
		this.players = new HashMap<>();

		try {
			skillBar = AvalonCombat.plugin.onlineSQLDatabase.getPlayerSkillBar(player);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onInit() {}

	@EventHandler
	public void onInventoryOpen(GuiUpdateEvent e) {
		// Without a loaded bar the window stays empty and is not tracked, so closing it saves nothing.
		if (e.verify(this) && skillBar != null) {
			players.put(e.getPlayer().getUniqueId(), true);
			skillBar.setItems(e.getInventory());
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onInvClick(InventoryClickEvent e) {
		Player player = (Player) e.getWhoClicked();
		if (players.getOrDefault(player.getUniqueId(), false)) {
			// At HIGHEST priority this handler runs after lower-priority handlers, so clearing the
			// cancel overrides any cancellation they set.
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
		// Only closes of chest-type inventories by a flagged viewer write the bar back, and all
		// other closes are ignored.
		if (e.getInventory().getType() == InventoryType.CHEST && players.getOrDefault(player.getUniqueId(), false)) {
			// The window's contents are copied into the bar before the save, so the save writes
			// the edit.
			skillBar.updateItems(e.getInventory());

			try {
				AvalonCombat.plugin.onlineSQLDatabase.savePlayerSkills(Bukkit.getOfflinePlayer(playerName), skillBar);

				// If the owner is online, their in-memory bar is reloaded so the saved edit takes
				// effect. A failed save reloads nothing, and the edit stays in this window.
				Player target = Bukkit.getPlayer(playerName);
				if (target != null) {
					AvalonCombat.plugin.getCombatPlayer(target).reloadSkillBar();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			// The flag is cleared even when the save failed.
			players.put(player.getUniqueId(), false);
		}
	}

}
