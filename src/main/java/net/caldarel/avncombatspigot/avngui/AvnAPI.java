package net.caldarel.avncombatspigot.avngui;

import net.caldarel.avncombatspigot.avngui.GUI.Window;
import net.caldarel.avncombatspigot.avngui.GUI.WindowListener;
import net.caldarel.avncombatspigot.avngui.GUI.WindowManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Entry point of the GUI framework. Made once in onEnable, before any window is built.
 */
public class AvnAPI {

    public AvnAPI(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(new WindowListener(), plugin);
    }

    /**
     * Opens the window registered under this id; an unknown id does nothing.
     */
    public void openGUI(Player player, String id) {
        Window window = WindowManager.getWindow(id);
        if (window == null) return;
        window.open(player);
    }
}
