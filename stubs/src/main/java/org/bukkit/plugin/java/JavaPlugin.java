// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin, CommandExecutor, TabCompleter {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private boolean enabled, jarResources;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /**
     * Constructs freely, unlike Bukkit, whose constructor throws unless the server's plug-in class
     * loader loaded the class. Here getName and getDescription stay unusable until initialize
     * runs.
     */
    public JavaPlugin() {}

    /** Stand-in: what the server's loader sets; jarResources says whether the classpath resources are this plug-in's jar. */
    public final void initialize(Server server, PluginDescriptionFile description, File dataFolder, boolean jarResources) {
        this.server = server; this.description = description; this.dataFolder = dataFolder; this.jarResources = jarResources;
        String name = description.getName();
        logger = new Logger(name, null) {
            @Override public void log(LogRecord r) { r.setMessage("[" + name + "] " + r.getMessage()); super.log(r); }
        };
        logger.setParent(server.getLogger());
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet())
            commands.put(e.getKey().toLowerCase(Locale.ROOT), new PluginCommand(e.getKey(), this, e.getValue()));
    }

    public final Collection<PluginCommand> getCommands() { return commands.values(); }
    public PluginCommand getCommand(String name) {
        PluginCommand c = commands.get(name.toLowerCase(Locale.ROOT));
        if (c != null) return c;
        for (PluginCommand pc : commands.values()) if (pc.getAliases().contains(name.toLowerCase(Locale.ROOT))) return pc;
        return null;
    }

    @Override public String getName() { return description.getName(); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public Server getServer() { return server; }
    @Override public boolean isEnabled() { return enabled; }
    /**
     * Public here, where Bukkit's is protected, so any code, such as this stub's PluginManager,
     * can switch a plug-in on or off directly.
     */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }

    public InputStream getResource(String name) { return jarResources ? getClass().getClassLoader().getResourceAsStream(name) : null; }

    @Override public FileConfiguration getConfig() { if (config == null) reloadConfig(); return config; }
    @Override public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream def = getResource("config.yml");
        if (def != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(def, StandardCharsets.UTF_8)));
    }
    @Override public void saveConfig() {
        File f = new File(dataFolder, "config.yml");
        try { getConfig().save(f); } catch (IOException e) { logger.log(Level.SEVERE, "Could not save config to " + f, e); }
    }
    @Override public void saveDefaultConfig() { if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false); }
    @Override public void saveResource(String path, boolean replace) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        path = path.replace('\\', '/');
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + getName());
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) { logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e); }
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    @Override public String toString() { return description == null ? getClass().getName() : description.getFullName(); }
}
