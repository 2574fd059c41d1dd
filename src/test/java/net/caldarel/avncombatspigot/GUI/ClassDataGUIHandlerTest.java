/*
 * Exercises the class-selection, class-info and skill-bar windows by typing commands, clicking
 * slots and editing the open inventory. It then checks the slot items' names and lore against the
 * CombatPlayer state behind them. Level-up clicks trade vanilla levels for class levels and redraw
 * the clicker's window, while other players' windows stay as they were. Skill-bar edits reach the
 * bar when the window closes, and the bar survives a quit and rejoin.
 */
package net.caldarel.avncombatspigot.GUI;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ClassDataGUIHandlerTest {

    /** Joins a player and lets the asynchronous database load finish. */
    private static Player loaded(String name, boolean op) {
        Player player = op ? joinOp(name) : join(name);
        // Five ticks pass before the loaded data is read.
        server.tick(5);
        return player;
    }

    private static String name(Inventory inv, int slot) {
        // Colour is stripped so names compare as plain text; lore is compared with its colour
        // codes kept.
        return ChatColor.stripColor(inv.getItem(slot).getItemMeta().getDisplayName());
    }

    private static List<String> lore(Inventory inv, int slot) {
        return inv.getItem(slot).getItemMeta().getLore();
    }

    @Test
    void classSelectionClickSetsClass() {
        Player player = loaded("W1Select", true);
        type(player, "/avnc changeclass");
        Inventory inv = player.getOpenTopInventory();
        assertEquals(Material.IRON_SWORD, inv.getItem(1).getType());

        // The click is cancelled (the icon stays) and selects the class of its slot.
        assertTrue(player.click(1).isCancelled());
        assertEquals("warrior", plugin.getCombatPlayer(player).getPlayerClass().GET_ClassKey());
        assertTrue(lastMessage(player).endsWith("You changed to the warrior class!"));
        // Choosing a class closes the window.
        assertNull(player.getOpenTopInventory());
    }

    @Test
    void classInfoShowsStatsAndLevelUpRedraws() {
        Player player = loaded("W1Info", false);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        player.setLevel(20);
        type(player, "/class");
        Inventory inv = player.getOpenTopInventory();
        // Slot 11 names vitality with the stat cut to a whole number.
        assertEquals("Vitality: " + (int) cPlayer.getStatValue("vitality"), name(inv, 11));
        assertTrue(lore(inv, 11).contains(ChatColor.translateAlternateColorCodes('&',
                " &7True Health: &c" + Util.round(cPlayer.getSubStatValue("true health"), 2))));
        // With 20 vanilla levels the next-level line is green (§a).
        assertEquals("§aNext Level: §o2", lore(inv, 42).get(0));

        // Level 2 costs 9 vanilla levels; both level-up slots then show level 3.
        player.click(42);
        assertEquals(2, cPlayer.getPlayerClass().GET_Level());
        // 20 minus 9 leaves 11 vanilla levels.
        assertEquals(11, player.getLevel());
        assertEquals("§aNext Level: §o3", lore(inv, 42).get(0));
        assertEquals("§aNext Level: §o3", lore(inv, 43).get(0));
        assertEquals("Vitality: " + (int) cPlayer.getStatValue("vitality"), name(inv, 11));
    }

    @Test
    void levelUpInAnotherClassesWindowLevelsThatClass() {
        Player player = loaded("W1Mage", false);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // The current class is at level 5, while the mage window is opened directly by its id.
        cPlayer.setClassLevel(5);
        player.setLevel(20);
        plugin.avnAPI.openGUI(player, "classinfo_mage");
        Inventory inv = player.getOpenTopInventory();
        player.click(42);
        // Mage rises from 1 to 2, and the current class keeps level 5.
        assertEquals(2, cPlayer.getClassLevel("mage"));
        assertEquals(5, cPlayer.getPlayerClass().GET_Level());
        assertEquals("§aNext Level: §o3", lore(inv, 42).get(0));
    }

    @Test
    void levelUpRefusedWithoutExpOrAtCap() {
        Player player = loaded("W1Refuse", false);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        type(player, "/class");
        Inventory inv = player.getOpenTopInventory();
        // Without enough vanilla levels the line is red (§c).
        assertEquals("§cNext Level: §o2", lore(inv, 43).get(0));
        player.click(43);
        assertEquals(1, cPlayer.getPlayerClass().GET_Level());
        assertTrue(lastMessage(player).endsWith("You don't have enough EXP to level up!"));

        // At the soft cap (10) enough exp does not help; the hint names the cap's boss.
        cPlayer.setClassLevel(10);
        player.setLevel(100);
        player.click(42);
        assertEquals(10, cPlayer.getPlayerClass().GET_Level());
        // The refused click spends no vanilla levels.
        assertEquals(100, player.getLevel());
        List<String> said = messages(player);
        // The cap message comes second to last, and the boss hint last.
        assertTrue(said.get(said.size() - 2).endsWith("You are at this class's level cap!"));
        assertTrue(lastMessage(player).endsWith("You can raise your level cap by killing the Slime King!"));
    }

    @Test
    void perPlayerButtonsStayApart() {
        Player rich = loaded("W1Rich", false);
        Player poor = loaded("W1Poor", false);
        plugin.getCombatPlayer(rich).setClassLevel(5);
        rich.setLevel(50);
        type(rich, "/class");
        type(poor, "/class");
        Inventory richInv = rich.getOpenTopInventory();
        Inventory poorInv = poor.getOpenTopInventory();
        // Each player gets his own inventory of the same window.
        assertNotSame(richInv, poorInv);
        assertNotEquals(name(richInv, 11), name(poorInv, 11));
        assertEquals("Level Up", name(richInv, 42));
        assertTrue(richInv.getItem(42).getItemMeta().getDisplayName().startsWith("§a"));
        // Green for the player who can afford the level, red for the one who cannot.
        assertTrue(poorInv.getItem(42).getItemMeta().getDisplayName().startsWith("§c"));

        // The rich player's level-up redraws his window only.
        String poorLore = lore(poorInv, 42).get(0);
        rich.click(42);
        // Level 5 to 6 makes the next level 7.
        assertEquals("§aNext Level: §o7", lore(richInv, 42).get(0));
        assertEquals(poorLore, lore(poorInv, 42).get(0));

        // Reopened, the poor player still sees his own values, not the rich one's.
        poor.closeInventory();
        type(poor, "/class");
        assertEquals("§cNext Level: §o2", lore(poor.getOpenTopInventory(), 42).get(0));
    }

    @Test
    void skillBarSavedOnCloseAndBackAfterRejoin() {
        Player player = loaded("W1Bar", false);
        type(player, "/skills");
        Inventory inv = player.getOpenTopInventory();
        // A fresh bar shows slot 0 empty.
        assertNull(inv.getItem(0));
        // The item is put straight into the open window, as a player would place it.
        inv.setItem(0, new ItemStack(Material.BLAZE_POWDER));
        player.closeInventory();
        server.tick(2);

        server.quit(player);
        server.tick(2);
        // Quitting drops the CombatPlayer.
        assertNull(plugin.getCombatPlayer(player));
        player = loaded("W1Bar", false);
        // The rejoined player's bar comes back with the powder in slot 0.
        assertEquals(Material.BLAZE_POWDER, plugin.getCombatPlayer(player).getSkillBar().getItem(0).getType());

        // Opening fills the window from the loaded bar.
        type(player, "/skills");
        assertEquals(Material.BLAZE_POWDER, player.getOpenTopInventory().getItem(0).getType());
    }

    @Test
    void opEditsAnotherPlayersSkillBar() {
        Player op = loaded("W1Admin", true);
        Player other = loaded("W1Other", false);
        // The item goes into the other player's bar before the operator opens it.
        plugin.getCombatPlayer(other).getSkillBar().setItem(3, new ItemStack(Material.FEATHER));

        // Player names are matched without regard to case.
        type(op, "/skills " + other.getName().toLowerCase());
        Inventory inv = op.getOpenTopInventory();
        assertEquals(Material.FEATHER, inv.getItem(3).getType());
        inv.setItem(4, new ItemStack(Material.STICK));
        op.closeInventory();
        // Closing writes the edit to the other player's bar and leaves the operator's own bar
        // untouched.
        assertEquals(Material.STICK, plugin.getCombatPlayer(other).getSkillBar().getItem(4).getType());
        assertNull(plugin.getCombatPlayer(op).getSkillBar().getItem(4));

        // A player who is not online, and a player without the permission, open nothing.
        type(op, "/skills W1Nobody");
        assertNull(op.getOpenTopInventory());
        // The exact line, with the plugin's prefix.
        assertTrue(messages(op).contains("[AvN Combat] Could not find a player with this name! W1Nobody"));
        type(other, "/skills " + op.getName());
        assertNull(other.getOpenTopInventory());
    }
}
