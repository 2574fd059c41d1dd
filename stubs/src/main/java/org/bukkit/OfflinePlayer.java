// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean isOnline();
    Player getPlayer();
}
