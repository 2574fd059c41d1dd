// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private static BiConsumer<Player, String> output;
    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager;
    private final Map<UUID, Player> known = new LinkedHashMap<>(), online = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private long currentTick;

    /** Stand-in: a server whose plug-ins keep their data in pluginsFolder/<name>; it becomes Bukkit.getServer(). */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
        worlds.add(new World("world"));
        scoreboardManager = new ScoreboardManager();
    }

    /** Stand-in: where what players are sent goes as well, e.g. (p, "[Steve actionbar] text") printing for a console. */
    public static void setOutput(BiConsumer<Player, String> out) { output = out; }
    public static void output(Player p, String kind, String text) {
        if (output != null) output.accept(p, "[" + p.getName() + (kind == null ? "" : " " + kind) + "] " + text);
    }

    /**
     * Returns a fixed string here, unlike Bukkit, whose version string describes the server that
     * is actually running.
     */
    public String getVersion() { return "stand-in (MC: 1.19.4)"; }
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

    /**
     * Each call returns a new snapshot list, unlike Bukkit's live unmodifiable view, so a list
     * held across a join or quit stays as it was.
     */
    public Collection<Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online.values())); }
    public Player getPlayer(UUID id) { return online.get(id); }
    public Player getPlayerExact(String name) {
        for (Player p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        int delta = Integer.MAX_VALUE;
        for (Player p : online.values())
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)) && p.getName().length() - name.length() < delta) {
                found = p; delta = p.getName().length() - name.length();
            }
        return found;
    }
    private static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    public OfflinePlayer getOfflinePlayer(String name) {
        for (Player p : known.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return unknown(offlineId(name), name);
    }
    public OfflinePlayer getOfflinePlayer(UUID id) { return known.containsKey(id) ? known.get(id) : unknown(id, null); }
    private static OfflinePlayer unknown(UUID id, String name) {
        return new OfflinePlayer() {
            public UUID getUniqueId() { return id; }
            public String getName() { return name; }
            public boolean isOnline() { return false; }
            public Player getPlayer() { return null; }
        };
    }

    public List<World> getWorlds() { return new ArrayList<>(worlds); }
    public World getWorld(String name) { for (World w : worlds) if (w.getName().equals(name)) return w; return null; }
    /** Stand-in for creating/loading a world: returns the world of that name, made if new. */
    public World addWorld(String name) {
        World w = getWorld(name);
        if (w == null) worlds.add(w = new World(name));
        return w;
    }

    public int broadcastMessage(String message) {
        logger.info(ChatColor.stripColor(message));
        // Every online player gets the message here with no permission check, unlike Bukkit, which
        // sends it only to holders of bukkit.broadcast.user.
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        return online.size();
    }
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new BossBar(title, color, style, flags); }
    public Inventory createInventory(InventoryHolder owner, int size) { return createInventory(owner, size, InventoryType.CHEST.getDefaultTitle()); }
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size < 9 || size > 54) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        return new Inventory(owner, InventoryType.CHEST, size, title);
    }
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) { return new Inventory(owner, type, type.getDefaultSize(), title); }

    // ---- players ----
    /** Stand-in: a player logs in (same UUID for the same name); fires PlayerJoinEvent. */
    public Player join(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (Player k : known.values()) if (k.getName().equalsIgnoreCase(name)) p = k;
        if (p == null) { p = new Player(name, offlineId(name), worlds.get(0).getSpawnLocation()); known.put(p.getUniqueId(), p); }
        p.setOnline(true);
        online.put(p.getUniqueId(), p);
        p.getWorld().addEntity(p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(e);
        if (e.getJoinMessage() != null && !e.getJoinMessage().isEmpty()) broadcastMessage(e.getJoinMessage());
        return p;
    }
    /** Stand-in: the player logs out; fires PlayerQuitEvent. */
    public void quit(Player p) {
        if (!p.isOnline()) return;
        p.closeInventory();
        PlayerQuitEvent e = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
        pluginManager.callEvent(e);
        online.remove(p.getUniqueId());
        p.setOnline(false);
        p.getWorld().removeEntity(p);
        if (e.getQuitMessage() != null && !e.getQuitMessage().isEmpty()) broadcastMessage(e.getQuitMessage());
    }

    // ---- commands ----
    private PluginCommand findCommand(String label) {
        String l = label.toLowerCase(Locale.ROOT);
        int colon = l.indexOf(':');
        String owner = colon < 0 ? null : l.substring(0, colon);
        if (colon >= 0) l = l.substring(colon + 1);
        for (Plugin p : pluginManager.getPlugins())
            if (p instanceof JavaPlugin jp && p.isEnabled() && (owner == null || owner.equalsIgnoreCase(p.getName()))) {
                PluginCommand c = jp.getCommand(l);
                if (c != null) return c;
            }
        return null;
    }
    /** Stand-in: a player types a line ("/avnc setclass warrior"); fires PlayerCommandPreprocessEvent, then runs the command. */
    public boolean dispatch(Player player, String line) {
        PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(player, line.startsWith("/") ? line : "/" + line);
        pluginManager.callEvent(e);
        if (e.isCancelled()) return true;
        return dispatch((CommandSender) e.getPlayer(), e.getMessage());
    }
    /** Runs a command line (with or without the leading slash) as the sender, as the server's command map does. */
    public boolean dispatch(CommandSender sender, String line) {
        if (sender instanceof Player p && line.startsWith("/") && !line.startsWith("//")) line = line.substring(1);
        else if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ", -1);
        PluginCommand c = findCommand(parts[0]);
        if (c == null) { sender.sendMessage("Unknown command. Type \"/help\" for help."); return false; }
        try { return c.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length)); }
        catch (CommandException ex) {
            logger.log(Level.SEVERE, "null", ex);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }
    /** Stand-in: tab completion of a partly typed line; the command's completer, else online player names. */
    public List<String> tabComplete(CommandSender sender, String line) {
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ", -1);
        PluginCommand c = findCommand(parts[0]);
        if (c == null || parts.length == 1) return new ArrayList<>();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> r = c.tabComplete(sender, parts[0], args);
        if (r != null) return r;
        r = new ArrayList<>();
        for (Player p : getOnlinePlayers()) if (p.getName().toLowerCase(Locale.ROOT).startsWith(args[args.length - 1].toLowerCase(Locale.ROOT))) r.add(p.getName());
        return r;
    }

    // ---- time ----
    /** Stand-in: one server tick; due scheduler tasks run, entities tick (potion effects, no-damage ticks). */
    public void tick() {
        currentTick++;
        scheduler.mainThreadHeartbeat(currentTick);
        for (World w : worlds) for (Entity e : w.getEntities()) e.tick();
    }
    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    // ---- plug-ins ----
    /** Stand-in: loads the plug-in whose plugin.yml is on the classpath (name, main, version, authors, commands) and enables it. */
    public JavaPlugin loadPlugin() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            PluginDescriptionFile d = new PluginDescriptionFile(in);
            JavaPlugin p = (JavaPlugin) Class.forName(d.getMain()).getDeclaredConstructor().newInstance();
            p.initialize(this, d, new File(pluginsFolder, d.getName()), true);
            pluginManager.addPlugin(p);
            p.onLoad();
            pluginManager.enablePlugin(p);
            return p;
        } catch (IOException | ReflectiveOperationException | InvalidDescriptionException e) {
            throw new IllegalStateException("Could not load the plug-in from plugin.yml", e);
        }
    }
    /** Stand-in: registers another (stand-in) plug-in by name and enables it. */
    public <T extends JavaPlugin> T registerPlugin(T plugin, String name) {
        plugin.initialize(this, new PluginDescriptionFile(name, "1.0", plugin.getClass().getName()), new File(pluginsFolder, name), false);
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        pluginManager.enablePlugin(plugin);
        return plugin;
    }
    public void enablePlugin(Plugin p) { pluginManager.enablePlugin(p); }
    public void disablePlugin(Plugin p) { pluginManager.disablePlugin(p); }
    /** Stand-in: stops the server: disables every plug-in (last loaded first); players are dropped without events. */
    public void shutdown() {
        scheduler.runStartedAsyncTasks();
        pluginManager.disablePlugins();
        for (Player p : getOnlinePlayers()) { online.remove(p.getUniqueId()); p.setOnline(false); p.getWorld().removeEntity(p); }
    }
}
