/*
 * Checks what enabling and disabling the plug-in does on the server shared through TestServer. The
 * first test looks for the config files, the three classes with their info windows, the other
 * windows, a status effect and the player tables that enabling leaves behind. It then joins a
 * player and reads his default class back from the CombatPlayer and from his playerBasic row. The
 * second test puts a player's skill bar over his hotbar and hurts him, disables the plug-in to see
 * the hotbar restored and the hp written, then enables it again. After that it checks that a
 * command, the skill bar toggle and a new join work as before. Both tests use one plug-in instance
 * and one database, so the disable is followed by the enable in a finally block even when an
 * assertion fails.
 */
package net.caldarel.avncombatspigot;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.caldarel.avncombatspigot.avngui.GUI.WindowManager;
import net.caldarel.avncombatspigot.data.OnlineSQLDatabase;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.statsystem.data.ClassDataManager;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Console;

class StartTest {

    /** The plug-in's own rows in the database, read over its connection. */
    static ResultSet row(String table, Player player) throws SQLException {
        // Uses the plug-in's own connection and qualifies the table with its database name, so
        // only the uuid is bound as a parameter.
        Connection db = OnlineSQLDatabase.getDBConnection();
        PreparedStatement select = db.prepareStatement("SELECT * FROM " + OnlineSQLDatabase.getDBDatabase() + "." + table + " WHERE uuid = ?");
        select.setString(1, player.getUniqueId().toString());
        ResultSet result = select.executeQuery();
        // next() both fails the test when the player has no row and moves onto the first row, so
        // callers can read columns from the returned set at once.
        assertTrue(result.next(), table + " row of " + player.getName());
        return result;
    }

    @Test
    void enableSetsUpFilesClassesTablesAndWindows() throws SQLException {
        File folder = plugin.getDataFolder();
        // The names are relative to the data folder, so status_effects/example.yml also shows that
        // the subfolder was created.
        for (String name : new String[]{"config.yml", "defense_values.yml", "Stats.yml", "Classes.yml", "status_effects/example.yml"}) {
            assertTrue(new File(folder, name).isFile(), name);
        }
        // Each class key must be loaded as class data and also have a window named classinfo_
        // followed by that key.
        for (String c : new String[]{"peasant", "warrior", "mage"}) {
            assertTrue(ClassDataManager.HAS_Key(c), c);
            assertNotNull(WindowManager.getWindow("classinfo_" + c), c);
        }
        assertNotNull(WindowManager.getWindow("class_select"));
        assertNotNull(WindowManager.getWindow("skillbar"));
        assertNotNull(plugin.statusManager.get("weakened"));
        List<String> tables = new ArrayList<>();
        // The table metadata is limited to the plug-in's database as catalog and to names matching
        // player%; containsAll lets other tables that match the pattern exist.
        ResultSet rs = OnlineSQLDatabase.getDBConnection().getMetaData().getTables(OnlineSQLDatabase.getDBDatabase(), null, "player%", null);
        while (rs.next()) tables.add(rs.getString("TABLE_NAME"));
        assertTrue(tables.containsAll(List.of("playerBasic", "playerClasses", "playerSkills")), tables.toString());

        // Join listener: a new player gets the default class and his rows.
        Player player = join("CStarter");
        // Two ticks let the work scheduled by the join run before the CombatPlayer and the row are
        // read.
        server.tick(2);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        assertEquals("peasant", cPlayer.getPlayerClass().GET_ClassKey());
        assertTrue(cPlayer.getStatValue("vitality") > 0);
        // The row shows that the default class was written to the database, not only kept in
        // memory.
        assertEquals("peasant", row("playerBasic", player).getString("currentClass"));
    }

    @Test
    void disableRestoresHotbarsAndSavesPlayersThenReenableWorks() throws SQLException {
        Player player = joinOp("CStopper");
        server.tick(2);
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        // The sword in hotbar slot 0 is the item the skill bar has to hide and later give back.
        player.getInventory().setItem(0, sword);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // The swap-hands key puts the (empty) skill bar over the hotbar.
        Console.swapHands(player);
        server.tick(2);
        assertTrue(cPlayer.isPrimed());
        // An empty slot 0 shows that the skill bar has taken the hotbar's place.
        assertNull(player.getInventory().getItem(0));
        // Hp lost since the last save.
        player.damage(2, player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE));
        // The hp is read right after the hit, so it is the value the save at disable has to write.
        double hp = cPlayer.getHp();
        assertTrue(hp < cPlayer.getMaxHp());

        // The checks below run while the plug-in is off, so the restored sword and the stored
        // health come from the disable itself.
        server.disablePlugin(plugin);
        try {
            assertEquals(Material.IRON_SWORD, player.getInventory().getItem(0).getType());
            assertFalse(cPlayer.isPrimed());
            // The stored health has to equal the in-memory hp exactly.
            assertEquals(hp, row("playerBasic", player).getDouble("health"));
        } finally {
            // Re-enabled, the plug-in takes the online players back and serves them as before.
            server.enablePlugin(plugin);
        }
        server.tick(2);
        CombatPlayer again = plugin.getCombatPlayer(player);
        assertNotNull(again);
        assertEquals("peasant", again.getPlayerClass().GET_ClassKey());
        // A command answered after the re-enable shows that the command handler is registered
        // again.
        type(player, "/avnc getlevelcap");
        assertTrue(messages(player).contains("[AvN Combat] Level cap for peasant is 10"), messages(player).toString());
        // One press, one switch: the skill bar listener is not left doubled.
        Console.swapHands(player);
        server.tick(2);
        assertTrue(again.isPrimed());
        assertNull(player.getInventory().getItem(0));
        // A second press has to bring the sword back, completing one full round of the toggle.
        Console.swapHands(player);
        server.tick(2);
        assertEquals(Material.IRON_SWORD, player.getInventory().getItem(0).getType());
        // A player who joins only after the re-enable must still get the default class, which
        // needs the join handling to be back.
        Player late = join("CLate");
        server.tick(2);
        assertEquals("peasant", plugin.getCombatPlayer(late).getPlayerClass().GET_ClassKey());
    }
}
