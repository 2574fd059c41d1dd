/*
 * Shows the stats of one class, fixed at construction by classKey, and lets the player level that
 * class up from the last slot. onGuiOpen puts one icon per stat of the class from slot 1 onward,
 * and each icon's lore lists the stat's total and its sub-stat values. It then puts the level-up
 * icon in slot 26 and flags the player. onInvClick sends clicks from flagged players to onClick,
 * and onClose clears the flag. A successful level up saves the player data and redraws slot 26 so
 * the icon shows the new state.
 */
package net.caldarel.avncombatspigot.GUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.wolfyscript.utilities.api.inventory.GuiClick;
import me.wolfyscript.utilities.api.inventory.GuiUpdateEvent;
import me.wolfyscript.utilities.api.inventory.GuiWindow;
import me.wolfyscript.utilities.api.inventory.InventoryAPI;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.apache.commons.lang.WordUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIClassInfo extends GuiWindow {

	private InventoryAPI invAPI;

	/**
	 * Per-player flag, true from this window's update event until the next inventory close; it
	 * gates onInvClick.
	 */
	private HashMap<UUID, Boolean> players;
	/**
	 * The class this window describes. The title is its capitalized form plus " Info", so "mage"
	 * gives "Mage Info", which is the title GUIClasses passes to openGui.
	 */
	private String classKey;

	public GUIClassInfo(String classKey, InventoryAPI inventoryAPI) {
		super(WordUtils.capitalize(classKey) + " Info", inventoryAPI, 27);
		this.classKey = classKey;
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

		PlayerClass pClass = pm.getPlayerClass(classKey);
		// Stat icons start at slot 1, which leaves slot 0 empty. A stat skipped for a missing
		// config section, icon or meta does not advance i, so the next stat takes its slot.
		int i = 1;
		Collection<String> statKeys = pClass.GET_StatKeys();
		for (String statKey : statKeys) {
			System.out.println("Reading stat: " + statKey);
			ConfigurationSection data = AvalonCombat.plugin.config.getConfigurationSection("Stats." + statKey);
			if (data == null) continue;
			ItemStack item = data.getItemStack("IconItem", ItemUtils.getDefaultClassIcon());
			String colour = data.getString("Colour", "&7");
			if (item == null) continue;
			// The lore is added to a copy, so the item returned by the config is left untouched.
			item = item.clone();
			ItemMeta meta = item.getItemMeta();
			if (meta == null) continue;
			List<String> lore = meta.getLore();
			if (lore == null) lore = new ArrayList<>();

			ArrayList<String> subStats = pm.getStat(statKey).GET_SubStatKeys();
			lore.add("");
			// The total is cast to int, so 12.9 shows as 12, while each sub-stat is passed through
			// Util.round with 2. Both are written in the stat's colour, which defaults to "&7".
			lore.add(StringUtils.colorize("&7Total: " + colour + (int) pm.getStatValue(statKey)));
			for (String subKey : subStats) {
				lore.add(StringUtils.colorize("&7- " + WordUtils.capitalizeFully(subKey) + ": " + colour + Util.round(pm.getSubStatValue(subKey), 2)));
			}
			lore.add("");

			meta.setLore(lore);
			item.setItemMeta(meta);
			e.setItem(i, item);
			i++;
		}

		// The level-up icon always takes slot 26, however many stats were drawn.
		e.setItem(26, ItemUtils.getLevelUpIcon(pm, pClass));
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (players.getOrDefault(p.getUniqueId(), false)) {
			onClick(new GuiClick(AvalonCombat.plugin.invAPI.getGuiHandler(p), this, e));
		}
	}

	@Override
	public boolean onClick(GuiClick e) {
		Player player = e.getPlayer();
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		// Only slot 26 does anything, and clicks on stat icons are ignored.
		switch (e.getClickedSlot()) {
			case 26:
				// If tryLevelUp reports failure, the method returns before saving or redrawing
				// anything.
				if (!cPlayer.tryLevelUp(cPlayer.getPlayerClass(classKey))) return false;
				cPlayer.savePlayerData(false);
				// The icon is rebuilt from the class after the level up, so its contents reflect
				// the new level.
				e.getInventory().setItem(26, ItemUtils.getLevelUpIcon(cPlayer, cPlayer.getPlayerClass(classKey)));
				break;
		}

		return false;
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		Player player = (Player)e.getPlayer();
		// Only a flagged player gets a write, so closing unrelated inventories adds no map
		// entries.
		if (players.getOrDefault(player.getUniqueId(), false)) {
			players.put(player.getUniqueId(), false);
		}
	}

}
