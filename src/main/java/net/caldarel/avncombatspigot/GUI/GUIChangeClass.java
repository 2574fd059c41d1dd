/*
 * Shows the player's classes as icons in a window and switches the player to the class whose icon
 * is clicked. onGuiOpen puts one icon per class into slots counted from 0 in the order of the
 * class collection, and flags the player in the players map. onInvClick sends clicks from flagged
 * players on to onClick, which finds the class by counting through the same collection again.
 * onClose clears the flag. The slot-to-class mapping depends on the collection iterating in the
 * same order when the window is filled and when it is clicked.
 */
package net.caldarel.avncombatspigot.GUI;

import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

import me.wolfyscript.utilities.api.inventory.GuiClick;
import me.wolfyscript.utilities.api.inventory.GuiUpdateEvent;
import me.wolfyscript.utilities.api.inventory.GuiWindow;
import me.wolfyscript.utilities.api.inventory.InventoryAPI;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class GUIChangeClass extends GuiWindow {

	private InventoryAPI invAPI;

	/**
	 * Per-player flag that is true from this window's update event until the player's next
	 * inventory close, and it gates onInvClick. Entries are set to false rather than removed.
	 */
	private HashMap<UUID, Boolean> players;

	public GUIChangeClass(InventoryAPI inventoryAPI) {
		super("Change Class", inventoryAPI, 9);
		this.invAPI = inventoryAPI;
		this.players = new HashMap<>();
	}

	@Override
	protected String getInventoryName() {
		return getNamespace();
	}

	@EventHandler
	public void onGuiOpen(GuiUpdateEvent e) {
		if (!e.verify(this)) return;
		Player player = e.getPlayer();
		CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

		players.put(player.getUniqueId(), true);

		// Each class's icon comes from "Classes.<key>.IconItem", or the default class icon when
		// that path is absent. The third class in the collection lands in slot 2.
		Collection<PlayerClass> plClasses = pm.getPlayerClassManager().GET_Collection();
		int i = 0;
		for (PlayerClass plClass : plClasses) {
			ItemStack item = AvalonCombat.plugin.config.getItemStack("Classes." + plClass.GET_ClassKey() + ".IconItem", ItemUtils.getDefaultClassIcon());
			e.setItem(i, item);
			i++;
		}
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		// Players who never opened this window have no entry and default to false, so their clicks
		// are ignored.
		if (players.getOrDefault(p.getUniqueId(), false)) {
			onClick(new GuiClick(AvalonCombat.plugin.invAPI.getGuiHandler(p), this, e));
		}
	}

	@Override
	public boolean onClick(GuiClick e) {
		Player player = e.getPlayer();
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

		Collection<PlayerClass> plClasses = cPlayer.getPlayerClassManager().GET_Collection();
		int i = 0;
		for (PlayerClass plClass : plClasses) {
			// Classes are counted until the count equals the clicked slot, so a click on slot 1
			// selects the second class. A slot past the last class matches nothing, and the loop
			// ends with no change.
			if (i != e.getClickedSlot()) {
				i++;
				continue;
			}

			cPlayer.setClass(plClass.GET_ClassKey(), true);
			player.playSound(player.getLocation(), "block.beacon.activate", 10, 1);
			player.playSound(player.getLocation(), "block.enchantment_table.use", 10, 1);
			player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&aYou changed to the &b" + plClass.GET_ClassKey() + " &aclass!"));

			// The window is closed and the player's GUI removed only after a class is chosen.
			// Clicks that match no class leave the window open.
			invAPI.getGuiHandler(player).close();
			invAPI.removeGui(e.getPlayer());
			break;
		}


		return false;
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		Player player = (Player)e.getPlayer();
		// A player who has no entry or is already false gets no write, so closing other
		// inventories adds nothing to the map.
		if (players.getOrDefault(player.getUniqueId(), false)) {
			players.put(player.getUniqueId(), false);
		}
	}

}
