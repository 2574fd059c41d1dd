/*
 * Stores combat data for players in MySQL: one playerBasic row per player, one playerClasses row
 * per player and class, and nine playerSkills rows per player holding the skill bar, one row per
 * slot with its item in Base64 via ItemUtils. The constructor reads connection settings, opens a
 * single static connection and creates the tables when playerSkills is absent. savePlayerData
 * updates existing rows, inserts any that are missing, and then has the CombatPlayer save its
 * skill bar. loadPlayerData reads class levels and caps, then the current class and health, and
 * then has the CombatPlayer load its skill bar. Every load, save and check method first calls
 * openConnection, which reuses the static connection while it is open and valid. The connection
 * and settings are static, so all instances share them and each new instance overwrites them.
 */
package net.caldarel.avncombatspigot.data;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.Hotbar;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class OnlineSQLDatabase {
    private static final String JCLASS_NAME = "OnlineSQLDatabase";

    /**
     * Shared by all instances; openConnection creates it on first use and replaces it once it is
     * closed or no longer valid.
     */
    private static Connection dbConnection;
    private static Connection itemConnection;
    /**
     * These settings are set by the constructor and stay null or zero until an instance is built.
     */
    private static String dbHost;
    private static String dbDatabase;
    private static String dbUserName;
    private static String dbPassword;
    private static int dbPort;

    /**
     * Created in the constructor and used for table creation, where it is closed at the end;
     * openStatement creates a new one when needed.
     */
    Statement statement;
    Statement addPointStatement;
    Statement itemInfoStatement;

    //Constructor
    public OnlineSQLDatabase() {
        // Keys read from the "Database" section are Host, Port, Database, Username and Password;
        // without the section, the built-in values below are used.
        ConfigurationSection dbConfig = AvalonCombat.plugin.getConfig().getConfigurationSection("Database");
        if (dbConfig != null) {
            dbHost = dbConfig.getString("Host");
            dbPort = dbConfig.getInt("Port");
            dbDatabase = dbConfig.getString("Database");
            dbUserName = dbConfig.getString("Username");
            dbPassword = dbConfig.getString("Password");
        } else {
            dbHost = "203.0.113.10";
            dbPort = 3306;
            dbDatabase = "avn_combat";
            dbUserName = "webmaster";
            dbPassword = "CHANGE_ME";
        }

        // A failure here is only printed. The object is still built, and later calls attempt
        // openConnection again.
        try {
            System.out.println(AvalonCombat.debugPrefix + "# Connecting to database...");
            openConnection();
            statement = dbConnection.createStatement();

            DatabaseMetaData dbm = dbConnection.getMetaData();
            // With MySQL the catalog argument is the database name, so this looks for playerSkills
            // in the configured database only.
            ResultSet tables = dbm.getTables(dbDatabase, null, "playerSkills", null);
            // The tables are created only when the configured database has no playerSkills table,
            // the last of the three that createPlayerDataTables makes.
            if (!tables.next()) {
                System.out.println(AvalonCombat.debugPrefix + "## Core combat tables are missing! Creating them...");
                createPlayerDataTables();
            }
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
    }

    public static String getDBHost() {
        return dbHost;
    }

    public static String getDBDatabase() {
        return dbDatabase;
    }

    public static String getDBUserName() {
        return dbUserName;
    }

    public static String getDBPassword() {
        return dbPassword;
    }

    public static Connection getDBConnection() {
        return dbConnection;
    }

    public static int getPort() {
        return dbPort;
    }

    public Statement getStatement() {
        return statement;
    }

    /**
     * Creates the playerBasic, playerClasses and playerSkills tables if they do not exist yet,
     * then closes the shared statement.
     */
    private void createPlayerDataTables() throws SQLException {
        // This returns at once when the constructor's connection is still valid.
        try {
            openConnection();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Each string bundles CREATE TABLE IF NOT EXISTS, the primary key, the AUTO_INCREMENT
        // change and COMMIT into one execute call, which depends on allowMultiQueries being set in
        // openConnection.
        String playerBasicSQL =
                "--\n" +
                        "-- Table structure for table `playerBasic`\n" +
                        "--\n" +
                        "CREATE TABLE IF NOT EXISTS `playerBasic` (\n" +
                        "  `id` int(11) NOT NULL,\n" +
                        "  `uuid` varchar(256) NOT NULL,\n" +
                        "  `displayName` varchar(256) NOT NULL,\n" +
                        "  `currentClass` varchar(256) NOT NULL,\n" +
                        "  `health` double NOT NULL DEFAULT 100,\n" +
                        "  `lastModified` timestamp NOT NULL DEFAULT current_timestamp() ON UPDATE current_timestamp()\n" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=latin1 ROW_FORMAT=COMPACT;" +

                        "--\n" +
                        "-- Indexes for table `playerBasic` \n" +
                        "--\n" +
                        "ALTER TABLE `playerBasic`\n" +
                        "  ADD PRIMARY KEY (`id`); \n" +

                        "--\n" +
                        "ALTER TABLE `playerBasic`\n" +
                        "  MODIFY `id` int(11) NOT NULL AUTO_INCREMENT;\n" +
                        "COMMIT;";
        // Making id AUTO_INCREMENT is what lets the inserts below pass NULL for id, or leave it
        // out, and still get a fresh key.
        statement.execute(playerBasicSQL);

        //LEVEL CAP IS SET TO 20 BY DEFAULT!!!
        String playerClassSQL =
                "--\n" +
                        "-- Table structure for table `playerClasses`\n" +
                        "--\n" +
                        "CREATE TABLE IF NOT EXISTS `playerClasses` (\n" +
                        "  `id` int(11) NOT NULL,\n" +
                        "  `uuid` varchar(256) NOT NULL,\n" +
                        "  `displayName` varchar(256) NOT NULL,\n" +
                        "  `className` varchar(256) NOT NULL,\n" +
                        "  `classLevel` int(11) NOT NULL,\n" +
                        "  `levelCap` int(11) NOT NULL DEFAULT 20,\n" +
                        "  `lastModified` timestamp NOT NULL DEFAULT current_timestamp() ON UPDATE current_timestamp()\n" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=latin1 ROW_FORMAT=COMPACT;" +

                        "--\n" +
                        "-- Indexes for table `playerClasses` \n" +
                        "--\n" +
                        "ALTER TABLE `playerClasses`\n" +
                        "  ADD PRIMARY KEY (`id`);\n" +

                        "--\n" +
                        "ALTER TABLE `playerClasses`\n" +
                        "  MODIFY `id` int(11) NOT NULL AUTO_INCREMENT;\n" +
                        "COMMIT;";
        statement.execute(playerClassSQL);

        String playerSkillSQL =
                "--\n" +
                        "-- Table structure for table `playerSkills`\n" +
                        "--\n" +
                        "CREATE TABLE IF NOT EXISTS`playerSkills` (\n" +
                        "  `id` int(11) NOT NULL,\n" +
                        "  `player_uuid` varchar(256) NOT NULL,\n" +
                        "  `username` varchar(256) NOT NULL,\n" +
                        "  `slot` int(11) NOT NULL,\n" +
                        "  `item` longtext NOT NULL,\n" +
                        "  `lastModified` timestamp NOT NULL DEFAULT current_timestamp() ON UPDATE current_timestamp()\n" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=latin1 ROW_FORMAT=COMPACT;" +
                        "--\n" +
                        "-- Indexes for table `playerSkills` \n" +
                        "--\n" +
                        "ALTER TABLE `playerSkills`\n" +
                        "  ADD PRIMARY KEY (`id`);\n" +
                        "--\n" +
                        "ALTER TABLE `playerSkills`\n" +
                        "  MODIFY `id` int(11) NOT NULL AUTO_INCREMENT;\n" +
                        "COMMIT;";
        statement.execute(playerSkillSQL);

        // After this the shared statement is closed; openStatement recreates it if another caller
        // needs it.
        statement.close();
    }

    private void openConnection() throws SQLException, ClassNotFoundException {
        // The check costs at most a 2-second validity probe; a connection that is open and answers
        // is reused rather than reopened.
        if (dbConnection != null && !dbConnection.isClosed() && dbConnection.isValid(2)) {
            return;
        }
        // Loads the MySQL driver class by name; if it is absent, ClassNotFoundException reaches
        // the caller, which prints it and goes on with whatever dbConnection already holds.
        Class.forName("com.mysql.jdbc.Driver");

        Properties info = new Properties();
        info.setProperty("user", dbUserName);
        info.setProperty("password", dbPassword);
        info.setProperty("autoReconnect", "true");
        // Allow multiple queries separated by ;
        info.setProperty("allowMultiQueries", "true");

        dbConnection = DriverManager.getConnection("jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbDatabase , info);

        System.out.println(AvalonCombat.debugPrefix + "# Connected to database!");
    }

    public void openStatement() throws SQLException {
        // A statement that is still open is kept. When it is null, the short-circuit skips
        // isValid, so a new statement is made straight from dbConnection.
        if (statement == null || (statement.isClosed() && dbConnection.isValid(2))) {
            System.out.println(AvalonCombat.debugPrefix + "Statement closed! Reconnecting to database...");
            statement = dbConnection.createStatement();
        }
    }

    /**
     * Reads the player's playerSkills rows into a new Hotbar and hands it to the CombatPlayer. A
     * player with no rows gets nine rows inserted instead, one for each of slots 0 to 8, holding
     * what the new Hotbar has in each slot. The UPDATEs in savePlayerSkills match existing rows
     * only, so these rows must exist before a save has any effect.
     */
    public void loadPlayerSkills(CombatPlayer cPlayer) throws SQLException {
        Player player = cPlayer.getPlayer();
        try {
            openConnection();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Table names are qualified with the database name, so database D queries D.playerSkills;
        // only the uuid is bound as a parameter.
        String SELECT_FROM = "SELECT * FROM " + getDBDatabase() + ".playerSkills ";
        String WHERE_UUID = "WHERE player_uuid = ?";
        PreparedStatement select = dbConnection.prepareStatement(SELECT_FROM + WHERE_UUID);
        select.setString(1, player.getUniqueId().toString());
        ResultSet result = select.executeQuery();

        Hotbar skillBar = new Hotbar(player, true);

        // This next() call already moves to the first row, which is why the branch below uses
        // do-while and processes that row before advancing.
        if (!result.next()) {
            //Scenario where owner is not present
            String INSERT_INTO = "INSERT INTO " + getDBDatabase() + ".playerSkills ";
            String KEYS = "(player_uuid, username, slot, item) ";
            for (int i = 0; i < 9; i++) {
                ItemStack item = skillBar.getItem(i);
                String VALUES = "VALUES (?, ?, ?, ?)";

                PreparedStatement insert = dbConnection.prepareStatement(INSERT_INTO + KEYS + VALUES);
                insert.setString(1, player.getUniqueId().toString());
                insert.setString(2, player.getDisplayName());
                insert.setInt(3, i);
                insert.setString(4, ItemUtils.itemToBase64(item));
                insert.execute();
                insert.close();
            }

            select.close();
            cPlayer.setSkillBar(skillBar);
            return;

        } else {
            //Scenario where the owner is present
            do {
                // A row whose item decodes to null leaves that slot as the Hotbar constructor set
                // it.
                ItemStack item = ItemUtils.itemFromBase64(result.getString("item"));
                if (item != null) {
                    skillBar.setItem(result.getInt("slot"), item);
                }
            } while (result.next());

            select.close();
            cPlayer.setSkillBar(skillBar);
        }
    }
    
    /**
     * Builds a skill bar for a player who may be offline, starting from the no-argument Hotbar.
     * Unlike loadPlayerSkills, it inserts nothing, so a player with no rows gets the Hotbar back
     * as constructed.
     */
    public Hotbar getPlayerSkillBar(OfflinePlayer oPlayer) throws SQLException {
        try {
            openConnection();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String SELECT_FROM = "SELECT * FROM " + getDBDatabase() + ".playerSkills ";
        String WHERE_UUID = "WHERE player_uuid = ?";
        PreparedStatement select = dbConnection.prepareStatement(SELECT_FROM + WHERE_UUID);
        select.setString(1, oPlayer.getUniqueId().toString());
        ResultSet result = select.executeQuery();

        Hotbar skillBar = new Hotbar();

        // Rows are applied in result order; if two rows share a slot, the later one wins.
        while (result.next()) {
            ItemStack item = ItemUtils.itemFromBase64(result.getString("item"));
            if (item == null) {
                continue;
            }
            skillBar.setItem(result.getInt("slot"), item);
        }

        return skillBar;
    }

    /**
     * Writes slots 0 to 8 of the player's skill bar back to existing rows, matched by uuid and
     * slot, with the display name stored as username. When no rows exist, each UPDATE matches
     * nothing and no error is raised.
     */
    public void savePlayerSkills(CombatPlayer cPlayer) throws SQLException {
        Player player = cPlayer.getPlayer();
        Hotbar skillBar = cPlayer.getSkillBar();

        try {
            openConnection();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String UPDATE = "UPDATE " + getDBDatabase() + ".playerSkills ";
        // Its guaranteed to have 9 results/skills in this function
        for (int i = 0; i < 9; i++) {
            ItemStack item = skillBar.getItem(i);
            String SET = "SET username = ?, item = ? ";
            String WHERE = "WHERE player_uuid = ? AND slot = ?";
            PreparedStatement update = dbConnection.prepareStatement(UPDATE + SET + WHERE);
            update.setString(1, player.getDisplayName());
            update.setString(2, ItemUtils.itemToBase64(item));
            update.setString(3, player.getUniqueId().toString());
            update.setInt(4, i);
            update.execute();
        }
    }
    
    /**
     * Same slot-by-slot UPDATE as above, for a player who may be offline; it stores
     * OfflinePlayer.getName rather than a display name.
     */
    public void savePlayerSkills(OfflinePlayer player, Hotbar skillBar) throws SQLException {
        try {
            openConnection();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        String UPDATE = "UPDATE " + getDBDatabase() + ".playerSkills ";
        // Its guaranteed to have 9 results/skills in this function
        for (int i = 0; i < 9; i++) {
            ItemStack item = skillBar.getItem(i);
            String SET = "SET username = ?, item = ? ";
            String WHERE = "WHERE player_uuid = ? AND slot = ?";
            PreparedStatement update = dbConnection.prepareStatement(UPDATE + SET + WHERE);
            update.setString(1, player.getName());
            update.setString(2, ItemUtils.itemToBase64(item));
            update.setString(3, player.getUniqueId().toString());
            update.setInt(4, i);
            update.execute();
        }
    }

    //Quick function to check if this player is registered already.
    public boolean isPlayerRegistered(CombatPlayer cPlayer) throws SQLException {
        try {
            openConnection();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // A single playerBasic row with the player's uuid is enough; the method returns true at
        // the first match.
        String SELECT_FROM_DB = "SELECT * FROM " + getDBDatabase();
        String WHERE_PLAYER_UUID = " WHERE `uuid` = ?";
        PreparedStatement check = dbConnection.prepareStatement(SELECT_FROM_DB + ".playerBasic" + WHERE_PLAYER_UUID);
        check.setString(1, cPlayer.getPlayer().getUniqueId().toString());
        ResultSet playerCheck = check.executeQuery();
        if (playerCheck.next()) {
            check.close();
            return true;
        }
        playerCheck.close();
        check.close();
        return false;
    }

    /**
     * Writes a player's basic and class data, then the skill bar. A registered player first has
     * the playerBasic row and each existing class row updated. If isPlayerDataPresent then reports
     * anything missing, absent rows are inserted. For example, a new player gets a basic row plus
     * one row per class. A known player whose configuration gains a class gets only that class's
     * row. SQL errors are printed, not thrown.
     */
    public void savePlayerData(CombatPlayer cPlayer, boolean reload) {
        Player player = cPlayer.getPlayer();
        String playerName = player.getName();

        try {
            openConnection();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }

        //Check if the data exists or not... if it does, then update the tables, otherwise, create it.
        try {
            // The player must have an active class here, because its key is read directly and
            // stored as currentClass.
            String plActiveClassName = cPlayer.getPlayerClass().GET_ClassKey();

            //Check to see if the player is present in the db
            boolean registered = isPlayerRegistered(cPlayer);
            if (registered) {
                //Present
                String UPDATE_DB = "UPDATE " + getDBDatabase();
                PreparedStatement updateBasic = dbConnection.prepareStatement(UPDATE_DB + ".playerBasic SET `displayName` = ?, `currentClass` = ?, `health` = ? WHERE `uuid` = ?");
                updateBasic.setString(1, playerName);
                updateBasic.setString(2, plActiveClassName);
                updateBasic.setDouble(3, cPlayer.getHp());
                updateBasic.setString(4, player.getUniqueId().toString());
                updateBasic.execute();

                //Go through the class data for this player and update their relative fields.
                //Loop through all of the playerclasses and update their values.
                Collection<PlayerClass> plClasses = cPlayer.getPlayerClassManager().GET_Collection();
                for (PlayerClass plClass : plClasses) {
                    // A class without a row is matched by no UPDATE here; its row is created below.
                    PreparedStatement updateClass = dbConnection.prepareStatement(UPDATE_DB + ".playerClasses SET `displayName` = ?, `classLevel` = ?, `levelCap` = ? WHERE `uuid` = ? AND `className` = ?");
                    updateClass.setString(1, playerName);
                    updateClass.setObject(2, plClass.GET_Level());
                    updateClass.setObject(3, plClass.GET_SoftLevelCap());
                    updateClass.setString(4, player.getUniqueId().toString());
                    updateClass.setString(5, plClass.GET_ClassKey());
                    updateClass.execute();
                }
            }
            // This check runs even after the updates above, so a registered player with a missing
            // class row still reaches the insert loop.
            if (!isPlayerDataPresent(cPlayer)) {
                //This is a new db entry because it does not exist in the database yet...
                System.out.println(AvalonCombat.debugPrefix + " Creating new database entry for player: " + playerName);

                String INSERT_INTO_DB = "INSERT INTO " + getDBDatabase();
                // A player with a basic row keeps it; only his missing class rows are added.
                if (!registered) {
                    PreparedStatement insertBasic = dbConnection.prepareStatement(INSERT_INTO_DB + ".playerBasic (`id`, `uuid`, `displayName`, `currentClass`, `health`, `lastModified`) VALUES (NULL, ?, ?, ?, ?, current_timestamp())");
                    insertBasic.setString(1, player.getUniqueId().toString());
                    insertBasic.setString(2, player.getName());
                    insertBasic.setString(3, plActiveClassName);
                    insertBasic.setDouble(4, cPlayer.getHp());
                    insertBasic.execute();
                }

                //Loop through all of the playerclasses and give them new values
                Collection<PlayerClass> plClasses = cPlayer.getPlayerClassManager().GET_Collection();
                // Every inserted class starts at level 1 with ClassDataManager's default soft cap,
                // whatever its level is in memory.
                int cLevel = 1;
                for (PlayerClass plClass : plClasses) {
                    // Checked per class, so classes that already have a row are not inserted a
                    // second time.
                    if (!isClassDataPresent(cPlayer, plClass)) {
                        PreparedStatement insertClass = dbConnection.prepareStatement(INSERT_INTO_DB + ".playerClasses (`id`, `uuid`, `displayName`, `className`, `classLevel`, `levelCap`, `lastModified`) VALUES (NULL, ?, ?, ?, ?, ?, current_timestamp())");
                        insertClass.setString(1, player.getUniqueId().toString());
                        insertClass.setString(2, player.getName());
                        insertClass.setString(3, plClass.GET_ClassKey());
                        insertClass.setInt(4, cLevel);
                        insertClass.setObject(5, ClassDataManager.GET_DefaultSoftLevelCap());
                        insertClass.execute();
                    }
                }
            }

            //Write the skillbar to the database
            if (cPlayer.getSkillBar() != null) {
                // Delegates to the CombatPlayer with true; the slot rows are written by whatever
                // that method calls.
                cPlayer.saveSkillBar(true);
            }
        } catch (SQLException e) {
            System.out.println("Unable to save player combat data!!");
            e.printStackTrace();
        }
    }

    /**
     * True when at least one playerClasses row has the player's uuid; playerBasic is not
     * consulted.
     */
    public boolean playerExists(CombatPlayer cPlayer) throws SQLException {
        Player player = cPlayer.getPlayer();
        try {
            openConnection();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }

        PreparedStatement select = dbConnection.prepareStatement("SELECT * FROM " + getDBDatabase() + ".playerClasses WHERE `uuid` = ?");
        select.setString(1, player.getUniqueId().toString());
        ResultSet playerClasses = select.executeQuery();
        return playerClasses.next();
    }

    /* This method will load all of the player's data from the database into the combat player */
    public void loadPlayerData(CombatPlayer cPlayer) throws SQLException {
        Player player = cPlayer.getPlayer();
        try {
            openConnection();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }

        PreparedStatement selectClasses = dbConnection.prepareStatement("SELECT * FROM " + getDBDatabase() + ".playerClasses WHERE `uuid` = ?");
        selectClasses.setString(1, player.getUniqueId().toString());
        ResultSet playerClasses = selectClasses.executeQuery();
        while (playerClasses.next()) {
            // Names are lowercased before lookup, and rows for classes the player does not hold
            // are skipped.
            String dbClass = playerClasses.getString("className").toLowerCase();
            if (cPlayer.getPlayerClass(dbClass) == null) {
                continue;
            }
            PlayerClass cStats = cPlayer.getPlayerClass(dbClass);
            // The stored cap is put in place before the level is set, so setClassLevel runs with
            // that cap already applied.
            cStats.SET_SoftLevelCap(playerClasses.getInt("levelCap"));
            cPlayer.setClassLevel(playerClasses.getInt("classLevel"), cStats, false);
        }
        playerClasses.close();

        //Now query the playerBasic for the player's current class
        PreparedStatement selectBasic = dbConnection.prepareStatement("SELECT * FROM " + getDBDatabase() + ".playerBasic WHERE `uuid` = ?");
        selectBasic.setString(1, player.getUniqueId().toString());
        ResultSet playerBasic = selectBasic.executeQuery();
        // Without a basic row, the current class and health are left as they are, and only class
        // levels and the skill bar are loaded.
        if (playerBasic.next()) {
            String cClass = playerBasic.getString("currentClass");
            if (cPlayer.getPlayerClass(cClass) == null) {
                System.out.println(AvalonCombat.debugPrefix + "Class no longer exists!! Skipping...");
                // A stored class that no longer exists falls back to "peasant".
                cClass = "peasant";
            }
            cPlayer.setClass(cClass, false);
            // Takes the smaller value, so restored health is never above max HP. For example,
            // stored 40 with max 100 restores 40.
            double health = Math.min(playerBasic.getDouble("health"), cPlayer.getMaxHp());
            cPlayer.setHp(health, true);
        }
        playerBasic.close();

        //Load player's skillbar
        cPlayer.loadSkillBar();
    }

    /**
     * Reports whether the player has a playerBasic row and a playerClasses row for every class in
     * ClassDataManager, comparing names in lower case. For example, configured classes warrior and
     * mage against a stored "Warrior" give false, because mage is missing. Extra stored classes do
     * not matter, and with no configured classes, a basic row alone gives true.
     */
    public boolean isPlayerDataPresent(CombatPlayer cPlayer) throws SQLException {
        Player player = cPlayer.getPlayer();
        try {
            openConnection();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }

        //Check that this player has a basic data row
        PreparedStatement selectBasic = dbConnection.prepareStatement("SELECT * FROM " + getDBDatabase() + ".playerBasic WHERE `uuid` = ?");
        selectBasic.setString(1, player.getUniqueId().toString());
        ResultSet playerBasic = selectBasic.executeQuery();
        if (!playerBasic.next()) {
            //If there are no basic data for this player... no possible stats to have...
            return false;
        }
        playerBasic.close();

        //Cataloging list of all player classes this player has already saved...
        PreparedStatement selectClasses = dbConnection.prepareStatement("SELECT * FROM " + getDBDatabase() + ".playerClasses WHERE `uuid` = ?");
        selectClasses.setString(1, player.getUniqueId().toString());
        ResultSet playerClasses = selectClasses.executeQuery();
        ArrayList<String> dbClasses = new ArrayList<>();
        while (playerClasses.next()) {
            String dbClass = playerClasses.getString("className").toLowerCase();
            dbClasses.add(dbClass);
        }

        //Compare the list of classes from the db to the list of available classes from the config
        //If any configured class is missing from the db, the player's data is not fully present.
        for (ClassData cData : ClassDataManager.GET_Collection()) {
            if (dbClasses.contains(cData.GET_Name().toLowerCase())) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Looks for a playerClasses row matching both the uuid and the class key as given; when none
     * exists, it prints the player's display name and the key before returning false.
     */
    public boolean isClassDataPresent(CombatPlayer cPlayer, PlayerClass pClass) throws SQLException {
        Player player = cPlayer.getPlayer();
        try {
            openConnection();
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
        PreparedStatement select = dbConnection.prepareStatement("SELECT * FROM " + getDBDatabase() + ".playerClasses WHERE `uuid` = ? AND `className` = ?");
        select.setString(1, player.getUniqueId().toString());
        select.setString(2, pClass.GET_ClassKey());
        ResultSet playerClasses = select.executeQuery();
        if (playerClasses.next()) {
            select.close();
            return true;
        }
        select.close();
        System.out.println(player.getDisplayName() + " is missing data for class " + pClass.GET_ClassKey());
        return false;
    }

}
