// Stand-in for PlaceholderAPI (no registry serves it): expansions kept in memory by identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public boolean canRegister() { return true; }
    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() { return canRegister() && PlaceholderAPI.registerExpansion(this); }
}
