/*
 * Resolves %avnc_...% placeholders through PlaceholderAPI for players on the shared server and
 * compares the text with the player's CombatPlayer values. The tests cover a full status line and
 * a player without a class. They also cover the health share with its colours and the short-lived
 * health change, plus an identifier the expansion does not know and a player who is offline.
 */
package net.caldarel.avncombatspigot.data;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import me.clip.placeholderapi.PlaceholderAPI;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.data.ClassDataManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.junit.jupiter.api.Test;

/** The %avnc_...% placeholders (data/CombatPlaceholders through PlaceholderAPI). */
class PlaceholderTest {

    /**
     * Joins a player new to this run and ticks twice, so his combat data is loaded before any
     * placeholder is asked.
     */
    static Player player(String name) {
        Player player = join(name);
        server.tick(2);
        return player;
    }

    @Test
    void placeholdersShowThePlayersCombatState() {
        Player player = player("X2Holder");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        cPlayer.setMana(40);
        // The expected text builds health from the max hp cast to int on both sides of the slash,
        // since a new player is at full health; mana shows the 40 set above.
        String text = PlaceholderAPI.setPlaceholders(player,
                "%avnc_mana%/%avnc_max_mana% %avnc_player_class% %avnc_class_level%>%avnc_next_level% for %avnc_exp_needed% %avnc_health%/%avnc_max_health% %avnc_defense%");
        // exp_needed is the cost of the next level.
        assertEquals("40/" + cPlayer.getMaxMana() + " Peasant 1>2 for " + Util.getLevelCost(2) + " " + (int) cPlayer.getMaxHp() + "/" + (int) cPlayer.getMaxHp()
                + " " + cPlayer.getStat("defense").GET_TotalValue(), text);
    }

    @Test
    void classPlaceholdersWithoutAClass() {
        // The configured default class names no class, so a player who just joined has none.
        ClassDataManager.SET_DefaultClassKey("x2none", false);
        // The player is assigned inside try, so the default class key is set back in finally even
        // if the join throws, and later joins in any test get peasant again.
        Player player;
        try {
            player = join("X2Classless");
        } finally {
            ClassDataManager.SET_DefaultClassKey("peasant", false);
        }
        assertNull(plugin.getCombatPlayer(player).getPlayerClass());
        // Each of the four class placeholders gives CNULL when the player's class is null.
        assertEquals("CNULL CNULL CNULL CNULL", PlaceholderAPI.setPlaceholders(player,
                "%avnc_player_class% %avnc_class_level% %avnc_next_level% %avnc_exp_needed%"));
    }

    @Test
    void healthPlaceholdersFollowTheHpShare() {
        Player player = player("X2HolderHp");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        double max = cPlayer.getMaxHp();
        // Hidden at full health.
        assertEquals("", PlaceholderAPI.setPlaceholders(player, "%avnc_health_percent_formatted%"));

        // At 80 % the plain placeholder shows one decimal place and the formatted one shows green.
        // The later 60 % and 10 % get a hex colour and red, so each checked share falls in a
        // different colour band.
        cPlayer.setHp(max * 0.8, true);
        assertEquals("80.0%", PlaceholderAPI.setPlaceholders(player, "%avnc_health_percent%"));
        assertTrue(PlaceholderAPI.setPlaceholders(player, "%avnc_health_percent_formatted%").contains(ChatColor.GREEN + "80.0%"));
        cPlayer.setHp(max * 0.6, true);
        assertTrue(PlaceholderAPI.setPlaceholders(player, "%avnc_health_percent_formatted%").contains(net.md_5.bungee.api.ChatColor.of("#9ed64b") + "60.0%"));
        // A hit shows as a red change for 70 ticks.
        cPlayer.dealDamage(1, null, EntityDamageEvent.DamageCause.CUSTOM, false, true, false);
        // A damage argument of 1 shows as a change of -50 in red.
        assertEquals(ChatColor.RED + "-50", PlaceholderAPI.setPlaceholders(player, "%avnc_health_change%"));
        // 71 ticks is one past the 70-tick window, so the change text is empty again.
        server.tick(71);
        assertEquals("", PlaceholderAPI.setPlaceholders(player, "%avnc_health_change%"));
        cPlayer.setHp(max * 0.1, true);
        assertTrue(PlaceholderAPI.setPlaceholders(player, "%avnc_health_percent_formatted%").contains(ChatColor.RED + "10.0%"));
    }

    @Test
    void unknownPlaceholdersAndOfflinePlayers() {
        Player player = player("X2HolderOdd");
        // Unknown identifiers are left for PlaceholderAPI.
        assertEquals("%avnc_x2nothing%", PlaceholderAPI.setPlaceholders(player, "%avnc_x2nothing%"));
        // A player who is not online has no values.
        server.quit(player);
        // The brackets show that the placeholder resolves to an empty string for the offline
        // player instead of being left as written.
        assertEquals("[]", PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(player.getUniqueId()), "[%avnc_mana%]"));
    }
}
