// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    FileConfiguration getConfig();
    void saveConfig();
    void saveDefaultConfig();
    void saveResource(String path, boolean replace);
    void reloadConfig();
    Logger getLogger();
    Server getServer();
    boolean isEnabled();
    void onLoad();
    void onEnable();
    void onDisable();
}
