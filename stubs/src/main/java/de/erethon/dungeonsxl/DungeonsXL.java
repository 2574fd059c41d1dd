// Stand-in for DungeonsXL (no registry serves it): the plug-in whose presence the code checks.
package de.erethon.dungeonsxl;

import org.bukkit.plugin.java.JavaPlugin;

public class DungeonsXL extends JavaPlugin {
    public DungeonsXL() {}
}
