/*
 * Checks what the plug-in writes to and reads from the playerBasic, playerClasses and playerSkills
 * tables as players join, change their class data and quit. The tests open their own JDBC
 * connection to the same database before all tests and close it after them. Through it they read
 * rows directly, and they also change or delete rows behind the plug-in's back to see how it loads
 * them. Joins and quits go through TestServer, with three ticks after each one, so the plug-in's
 * load or save has run before rows or the CombatPlayer are checked.
 */
package net.caldarel.avncombatspigot.data;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OnlineSQLDatabaseTest {

    /**
     * Shared by all tests of the class; opened in connect and closed in close.
     */
    private static Connection db;

    @BeforeAll
    static void connect() throws SQLException {
        // Table names in the queries below are unqualified, so they resolve to the database named
        // in this URL.
        db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/avalon", "avalon", "avalon");
    }

    @AfterAll
    static void close() throws SQLException {
        db.close();
    }

    /** One column of the player's rows in a table, oldest row first. */
    private static List<String> column(String table, String uuidColumn, String column, Player player) throws SQLException {
        // Table and column names are joined into the SQL text because JDBC parameters carry only
        // values, and only the uuid is bound. ORDER BY id gives insert order, so lists compare in
        // the order the plug-in wrote the rows, for example peasant, warrior, mage.
        PreparedStatement select = db.prepareStatement("SELECT " + column + " FROM " + table + " WHERE " + uuidColumn + " = ? ORDER BY id");
        select.setString(1, player.getUniqueId().toString());
        List<String> values = new ArrayList<>();
        try (ResultSet rs = select.executeQuery()) {
            while (rs.next()) values.add(rs.getString(1));
        }
        return values;
    }

    private static void update(String sql, Object... values) throws SQLException {
        PreparedStatement update = db.prepareStatement(sql);
        // Values are bound to the ? marks in order; JDBC counts parameters from 1, hence i + 1.
        for (int i = 0; i < values.length; i++) update.setObject(i + 1, values[i]);
        // Fails the test when no row changed, so a WHERE clause that matches nothing shows up at
        // once instead of letting a later check pass.
        assertTrue(update.executeUpdate() > 0, sql);
    }

    /** Quits, lets the save run, and joins again with the stored data loaded. */
    private static Player rejoin(Player player, String name) {
        server.quit(player);
        server.tick(3);
        // With no CombatPlayer left after the quit, the next join has to load from the database
        // rather than reuse memory.
        assertNull(plugin.getCombatPlayer(player));
        // The returning player's rows are looked up by the new Player's uuid, so joining under the
        // same name has to give the same uuid as before.
        Player again = join(name);
        server.tick(3);
        return again;
    }

    @Test
    void joinCreatesRowsWithDefaultClass() throws SQLException {
        Player player = join("W1New");
        server.tick(3);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        assertEquals("peasant", cPlayer.getPlayerClass().GET_ClassKey());
        assertFalse(cPlayer.isInit());

        assertEquals(List.of("peasant"), column("playerBasic", "uuid", "currentClass", player));
        // A new player's stored health equals his max hp; the column is read as text and parsed to
        // compare the numbers.
        assertEquals(cPlayer.getMaxHp(), Double.parseDouble(column("playerBasic", "uuid", "health", player).get(0)));
        // There is one row per class in class order, each starting at level 1 with cap 10.
        assertEquals(List.of("peasant", "warrior", "mage"), column("playerClasses", "uuid", "className", player));
        assertEquals(List.of("1", "1", "1"), column("playerClasses", "uuid", "classLevel", player));
        assertEquals(List.of("10", "10", "10"), column("playerClasses", "uuid", "levelCap", player));
        // Nine skill slots, 0 to 8, are created; this table keys on player_uuid, not uuid.
        assertEquals(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8"), column("playerSkills", "player_uuid", "slot", player));
    }

    @Test
    void quitSavesAndReturningPlayerLoads() throws SQLException {
        Player player = join("W1Back");
        server.tick(3);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        cPlayer.setClass("warrior", true);
        // Level and cap are set on the current class, warrior, so after the rejoin only the middle
        // of the three class rows reads 4.
        cPlayer.setClassLevel(4);
        cPlayer.setClassLevelCap(20);

        player = rejoin(player, "W1Back");
        assertEquals(List.of("warrior"), column("playerBasic", "uuid", "currentClass", player));
        assertEquals(List.of("1", "4", "1"), column("playerClasses", "uuid", "classLevel", player));
        cPlayer = plugin.getCombatPlayer(player);
        assertEquals("warrior", cPlayer.getPlayerClass().GET_ClassKey());
        assertEquals(4, cPlayer.getPlayerClass().GET_Level());
        // The cap of 20 comes back as the soft level cap of the loaded class.
        assertEquals(20, cPlayer.getPlayerClass().GET_SoftLevelCap());
        assertEquals(1, cPlayer.getClassLevel("peasant"));
        // No second set of rows for a returning player.
        assertEquals(1, column("playerBasic", "uuid", "id", player).size());
        // The counts prove the join updated the existing rows instead of inserting a new set.
        assertEquals(3, column("playerClasses", "uuid", "id", player).size());
    }

    @Test
    void returningPlayerRowsAreReadLeniently() throws SQLException {
        Player player = join("W1Odd");
        server.tick(3);
        // The quit ends the first session, so the rows can be changed before the plug-in reads
        // them on the next join.
        server.quit(player);
        server.tick(3);

        // A class that no longer exists falls back to peasant; stored hp below max comes back as
        // stored; class names are matched without regard to case.
        String uuid = player.getUniqueId().toString();
        // druid is not one of the loaded classes, and a health of 1 is below the max.
        update("UPDATE playerBasic SET currentClass = ?, health = ? WHERE uuid = ?", "druid", 1, uuid);
        // The mage row is renamed to MAGE and given level 7, so reading 7 back shows that the name
        // was matched without regard to case.
        update("UPDATE playerClasses SET className = ?, classLevel = ? WHERE uuid = ? AND className = ?", "MAGE", 7, uuid, "mage");
        player = join("W1Odd");
        server.tick(3);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        assertEquals("peasant", cPlayer.getPlayerClass().GET_ClassKey());
        assertEquals(1, cPlayer.getHp());
        assertEquals(7, cPlayer.getClassLevel("mage"));
    }

    @Test
    void missingClassRowIsAddedAndTheOthersUpdated() throws SQLException {
        Player player = join("W1Gap");
        server.tick(3);
        // A class added after the player's rows were made has no row yet.
        update("DELETE FROM playerClasses WHERE uuid = ? AND className = ?", player.getUniqueId().toString(), "mage");
        // No quit follows, so the test relies on a level change being saved within the next three
        // ticks.
        plugin.getCombatPlayer(player).setClassLevel(4);
        server.tick(3);
        assertEquals(1, column("playerBasic", "uuid", "id", player).size());
        // Ordered by id, the peasant row shows 4, warrior stays at 1 and the re-added mage row
        // comes last with level 1, while playerBasic still has a single row.
        assertEquals(List.of("4", "1", "1"), column("playerClasses", "uuid", "classLevel", player));
    }
}
