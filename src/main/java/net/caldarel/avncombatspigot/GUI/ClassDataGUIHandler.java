/*
 * Builds the plugin's class-related inventory windows: a class picker, one info window per class
 * in ClassDataManager, and two skill-bar editor variants. Each window holds Button objects whose
 * click, open and close actions look up the player's CombatPlayer through AvalonCombat.plugin at
 * the moment they run. Slots, icons and names come from the plugin config under Classes.<class>
 * and Stats.<stat> keys, with red MISSING DATA text or a loop index as fallbacks. The info
 * window's open and level-up actions both call updateStatButtons, which rewrites one viewer's stat
 * names and lore from their current values.
 */
package net.caldarel.avncombatspigot.GUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.avngui.GUI.Buttons.Button;
import net.caldarel.avncombatspigot.avngui.GUI.Window;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.Hotbar;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.data.ClassStatData;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.apache.commons.text.WordUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClassDataGUIHandler {

    public ClassDataGUIHandler() {
        initClassSelector();
        initClassInfo();
        initSkillBar();
    }

    private void initClassSelector() {
        // One row of nine slots. Classes fill the slots from 0 in the order the collection yields
        // them, so the fourth class lands in slot 3.
        final Window gui = new Window("class_select", 9, "&6&lClass Selection");
        Collection<ClassData> classData = ClassDataManager.GET_Collection();

        int slot = 0;
        for (ClassData data : classData) {
            // The lowercased name keys the config lookup, the button id and setClass. For example,
            // Warrior becomes warrior, its icon is read from Classes.warrior.IconItem, and its
            // button id is class_select_warrior.
            String classNamespace = data.GET_Name().toLowerCase(Locale.ROOT);

            ItemStack buttonItem = AvalonCombat.plugin.config.getItemStack("Classes." + classNamespace + ".IconItem");
            Button button;
            // With no configured icon item, a red concrete button labelled MISSING DATA takes its
            // place, so the class can still be chosen.
            if (buttonItem == null) button = new Button("class_select_" + classNamespace, Material.RED_CONCRETE, "&c&lMISSING DATA");
            else button = new Button("class_select_" + classNamespace, buttonItem);
            // The lambda captures classNamespace, so each button switches to its own class.
            button.addAction("select", event -> {
                Player player = (Player) event.getWhoClicked();
                CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

                cPlayer.setClass(classNamespace, true);
                player.playSound(player.getLocation(), "block.beacon.activate", 10, 1);
                player.playSound(player.getLocation(), "block.enchantment_table.use", 10, 1);
                player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix
                        + "&aYou changed to the &b" + classNamespace + " &aclass!"));
                player.closeInventory();
            });

            gui.addButton(slot, button);
            slot++;
        }
    }

    private void initClassInfo() {
        Collection<ClassData> classData = ClassDataManager.GET_Collection();

        // Builds one 54-slot window per class, with the id classinfo_<class>.
        for (ClassData data : classData) {
            String classNamespace = data.GET_Name().toLowerCase(Locale.ROOT);
            String classDisplayName = AvalonCombat.plugin.config.getString("Classes." + classNamespace
                    + ".Colour", "&8") + WordUtils.capitalize(classNamespace);
            Window gui = new Window("classinfo_" + classNamespace, 54,
                    "&f\ud835\udd9f\ud835\udd9f\ud835\udd9f\ud835\udd9f\ud835\udd9f\ud835\udd9f\ud835\udd9f\ud835\udd9f\ud835\udd26");

            int slot = 0;
            for (ClassStatData stat : data.GET_Collection()) {
                String statName = stat.GET_Key().toLowerCase(Locale.ROOT);

                // The slot comes from Stats.<stat>.Slot, or else the stat's index in this loop.
                // For example, a third stat with no Slot entry goes to slot 2.
                int targetSlot = AvalonCombat.plugin.config.getInt("Stats."
                        + statName + ".Slot", slot);

                // The placeholder icon is a structure void with custom model data 1. Its text is
                // set generically here and per player on open by updateStatButtons.
                ItemStack blank = new ItemStack(Material.STRUCTURE_VOID);
                ItemMeta meta = blank.getItemMeta();
                meta.setCustomModelData(1);
                blank.setItemMeta(meta);
                // The id joins the class and stat with no separator, so warrior and strength give
                // warriorstrength.
                Button button = new Button(classNamespace+""+statName, blank);
                button.setDisplayName(StringUtils.colorize(AvalonCombat.plugin.config.getString("Stats." + statName
                        + ".Display", "&c&lMISSING DATA")));

                gui.addButton(targetSlot, button);
                slot++;
            }

            ItemStack blank = new ItemStack(Material.STRUCTURE_VOID);
            ItemMeta meta = blank.getItemMeta();
            meta.setCustomModelData(1);
            blank.setItemMeta(meta);
            // The same button is added at slots 42 and 43 below, and both slots are refreshed
            // together after a level-up.
            Button levelupButton = new Button(classNamespace+"_levelup", blank);
            levelupButton.setDisplayName("&a&lLevel Up");
            levelupButton.addAction("levelup", event -> {
                Player clickPlayer = (Player) event.getWhoClicked();
                CombatPlayer clickCPlayer = AvalonCombat.plugin.getCombatPlayer(clickPlayer);

                // The class levelled is this window's, looked up by classNamespace.
                PlayerClass pClass = clickCPlayer.getPlayerClass(classNamespace);
                // A failed level-up returns before anything is saved or redrawn, so the window
                // stays unchanged.
                if (!clickCPlayer.tryLevelUp(pClass)) return;
                // The data is saved first, and the icons and stat text below are then rebuilt from
                // the levelled class.
                clickCPlayer.savePlayerData(false);

                // Both level-up slots get a fresh icon from ItemUtils.getLevelUpIcon, built from
                // this player and class after the level-up.
                Button levelup = gui.editPlayersButton(clickPlayer, 42);
                levelup.setItem(ItemUtils.getLevelUpIcon(clickCPlayer, pClass));
                levelup = gui.editPlayersButton(clickPlayer, 43);
                levelup.setItem(ItemUtils.getLevelUpIcon(clickCPlayer, pClass));
                updateStatButtons(clickPlayer, pClass, gui);
                // This runs after every edit to this player's buttons has been made.
                gui.updateButtons(clickPlayer);
            });
            gui.addButton(42, levelupButton);
            gui.addButton(43, levelupButton);

            // Every open rebuilds the stat and level-up buttons for the viewer, so the window
            // shows their current values rather than the values at build time.
            gui.addOpenAction("open", event -> {
                Player player = (Player) event.getPlayer();
                CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
                // Stats and level-up icons shown are for the class this window belongs to, looked
                // up by classNamespace.
                PlayerClass pClass = cPlayer.getPlayerClass(classNamespace);

                updateStatButtons(player, pClass, gui);
                Button levelup = gui.editPlayersButton(player, 42);
                levelup.setItem(ItemUtils.getLevelUpIcon(cPlayer, pClass));
                levelup = gui.editPlayersButton(player, 43);
                levelup.setItem(ItemUtils.getLevelUpIcon(cPlayer, pClass));
                gui.updateButtons(player);
            });
        }
    }

    public void initSkillBar() {
        final Window gui = new Window("skillbar", 9, "&6&lEquipped Skills");
        // Click cancelling is off here, so the player can move skill items in and out. The close
        // action then reads back whatever they left in the window.
        gui.setCancelClick(false);

        gui.addOpenAction("populate", event -> {
            Player player = (Player) event.getPlayer();
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            Inventory inv = event.getInventory();

            // On open, the window's inventory is filled from the player's Hotbar.
            cPlayer.getSkillBar().setItems(inv);
        });

        gui.addCloseAction("save", event -> {
            Player player = (Player) event.getPlayer();
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            Inventory inv = event.getInventory();
            Hotbar skillbar = cPlayer.getSkillBar();

            // On close, the window's contents are written back into the Hotbar and then saved, so
            // edits persist through closing the window.
            skillbar.updateItems(inv);
            cPlayer.saveSkillBar();
        });
    }

    /**
     * In this per-player variant, the window id is skillbar_ plus the player's name. Both actions
     * use the captured player rather than the event's player, so whoever opens this window edits
     * that player's skill bar.
     */
    public static void initSkillBar(Player player) {
        final Window gui = new Window("skillbar_" + player.getName(), 9, "&6&l" + player.getName() + "'s Skills");
        gui.setCancelClick(false);

        gui.addOpenAction("populate", event -> {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            Inventory inv = event.getInventory();

            cPlayer.getSkillBar().setItems(inv);
        });

        gui.addCloseAction("save", event -> {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
            Inventory inv = event.getInventory();
            Hotbar skillbar = cPlayer.getSkillBar();

            skillbar.updateItems(inv);
            cPlayer.saveSkillBar();
        });
    }

    /**
     * Rewrites one viewer's stat buttons for pClass. Each button's lore is the configured
     * Stats.<stat>.Lore lines, then a Stat Effects header, then one line per sub-stat with its
     * current value.
     */
    public void updateStatButtons(Player player, PlayerClass pClass, Window gui) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        int slot = 0;
        for (String statKey : pClass.GET_StatKeys()) {
            // Uses the same slot rule as initClassInfo: the config Slot, or else the loop index.
            // Without Slot entries, a stat reaches the button built for it only if GET_StatKeys
            // and the class data list stats in the same order.
            int targetSlot = AvalonCombat.plugin.config.getInt("Stats." + statKey.toLowerCase()
                    + ".Slot", slot);
            Button statButton = gui.editPlayersButton(player, targetSlot);

            String colour = AvalonCombat.plugin.config.getString("Stats." + statKey.toLowerCase(Locale.ROOT) + ".Colour",
                    "&8");

            String displayName = AvalonCombat.plugin.config.getString("Stats." + statKey.toLowerCase()
                    + ".Display", "&c&lMISSING DATA");
            List<String> lore = AvalonCombat.plugin.config.getStringList("Stats." + statKey.toLowerCase() + ".Lore");

            lore.add("&7&lStat Effects:");
            ArrayList<String> subStats = cPlayer.getStat(statKey).GET_SubStatKeys();
            for (String subKey : subStats) {
                // For a sub-stat key of attack speed, colour &e and value 1.5678, the line reads "
                // &7Attack Speed: &e1.57". capitalizeFully capitalises each space-separated word
                // and lowercases the rest, and the value is rounded to two places.
                lore.add(StringUtils.colorize(" &7" + WordUtils.capitalizeFully(subKey) + ": "
                        + colour + Util.round(cPlayer.getSubStatValue(subKey), 2)));
            }

            // Every line, including the configured lore and the header, goes through colorize.
            // Sub-stat lines therefore pass through it twice.
            List<String> colorized = new ArrayList<>();
            for (String line : lore) {
                colorized.add(StringUtils.colorize(line));
            }

            // Clearing before adding replaces the previous lore on each refresh instead of
            // extending it.
            statButton.clearLore();
            statButton.addLore(colorized);

            // The stat value is cast to int, which truncates, so 12.9 shows as "Strength: 12".
            statButton.setDisplayName(displayName + ": " + (int) cPlayer.getStatValue(statKey));
            slot++;
        }
    }
}
