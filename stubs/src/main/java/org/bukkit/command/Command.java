// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.command;

import java.util.*;
import org.bukkit.ChatColor;

public abstract class Command {
    private final String name;
    protected String description = "", usageMessage, permission, permissionMessage;
    protected List<String> aliases = new ArrayList<>();
    protected Command(String name) { this.name = name; usageMessage = "/" + name; }
    public abstract boolean execute(CommandSender sender, String label, String[] args);
    public String getName() { return name; }
    public String getLabel() { return name; }
    public String getDescription() { return description; }
    public List<String> getAliases() { return aliases; }
    /**
     * Checks the permission as one string and sends permissionMessage as it is; Bukkit splits on
     * ';', fills in <permission> and skips an empty message.
     */
    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty() || target.hasPermission(permission)) return true;
        target.sendMessage(permissionMessage != null ? permissionMessage
                : ChatColor.RED + "I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        return false;
    }
    @Override public String toString() { return getClass().getSimpleName() + "(" + name + ")"; }
}
