// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;
    private Bukkit() {}
    public static Server getServer() { return server; }
    /**
     * Bukkit refuses a second call with UnsupportedOperationException once a server is set, while
     * this stub simply replaces the server.
     */
    public static void setServer(Server s) { server = s; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
    public static Logger getLogger() { return server.getLogger(); }
    public static String getVersion() { return server.getVersion(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static int broadcastMessage(String msg) { return server.broadcastMessage(msg); }
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return server.createBossBar(title, color, style, flags); }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
    public static Inventory createInventory(InventoryHolder owner, org.bukkit.event.inventory.InventoryType type, String title) { return server.createInventory(owner, type, title); }
}
