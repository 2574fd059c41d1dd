/*
 * Lists the player's classes with each one's level cap and current level, and opens the info
 * window of the class that is clicked. onGuiOpen builds each icon from the class's "Classes.<key>"
 * config section, adds two lore lines and flags the player. onInvClick sends clicks from flagged
 * players on to onClick. onClick counts through the class collection to the clicked slot, closes
 * this window, removes the player's GUI and opens "classdata" under a title built as the
 * capitalized key plus " Info". That is the same way GUIClassInfo builds its own title. onClose
 * clears the flag.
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
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.apache.commons.lang.WordUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIClasses extends GuiWindow {


	private InventoryAPI invAPI;

	/**
	 * Per-player flag, true from this window's update event until the next inventory close; it
	 * gates onInvClick.
	 */
	private HashMap<UUID, Boolean> players;

	public GUIClasses(InventoryAPI inventoryAPI) {
		super("Classes", inventoryAPI, 9);
		this.invAPI = inventoryAPI;
		this.players = new HashMap<>();
	}

	@EventHandler
	public void onGuiOpen(GuiUpdateEvent e) {
		if (!e.verify(this)) return;
		Player player = e.getPlayer();
		CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

		players.put(player.getUniqueId(), true);

		Collection<PlayerClass> plClasses = pm.getPlayerClassManager().GET_Collection();
		// Starting at -1 with the increment at the top of the loop makes the first class slot 0.
		// It also lets the skip branches below continue without losing count.
		int i = -1;
		for (PlayerClass plClass : plClasses) {
			// Each class keeps its position in the collection as its slot, as onClick counts them.
			i++;
			String classKey = plClass.GET_ClassKey();
			ConfigurationSection data = AvalonCombat.plugin.config.getConfigurationSection("Classes." + classKey);
			// Classes without a config section, icon or item meta get no icon; their slot stays empty.
			if (data == null) continue;
			ItemStack item = data.getItemStack("IconItem", ItemUtils.getDefaultClassIcon());
			// The colour, "&7" by default, is applied to the level values in the lore.
			String colour = data.getString("Colour", "&7");
			if (item == null) continue;
			// A copy is changed so that the config's item does not collect lore lines.
			item = item.clone();
			ItemMeta meta = item.getItemMeta();
			if (meta == null) continue;
			List<String> lore = meta.getLore();
			if (lore == null) lore = new ArrayList<>();

			// The two lines are appended after any lore the icon already has, so a class at level
			// 12 with cap 50 and colour "&b" shows "Level Cap: 50" and "Current Level: 12" in
			// aqua.
			lore.add(StringUtils.colorize("&7Level Cap: " + colour + plClass.GET_SoftLevelCap()));
			lore.add(StringUtils.colorize("&7Current Level: " + colour + plClass.GET_Level()));

			meta.setLore(lore);
			item.setItemMeta(meta);
			e.setItem(i, item);
		}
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

		Collection<PlayerClass> plClasses = cPlayer.getPlayerClassManager().GET_Collection();
		int i = 0;
		for (PlayerClass plClass : plClasses) {
			// The class at position n in the collection answers a click on slot n, which matches
			// where onGuiOpen placed its icon.
			if (i != e.getClickedSlot()) {
				i++;
				continue;
			}

			// This window is closed and removed before the next one opens. "mage" opens the window
			// titled "Mage Info".
			invAPI.getGuiHandler(player).close();
			invAPI.removeGui(e.getPlayer());
			invAPI.openGui(player, "classdata", WordUtils.capitalize(plClass.GET_ClassKey()) + " Info");
			break;
		}


		return false;
	}

	@Override
	protected String getInventoryName() {
		return getNamespace();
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
