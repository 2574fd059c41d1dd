// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.command;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** Stand-in: built from the plugin.yml entry of the command. */
    public PluginCommand(String name, Plugin owner, Map<String, Object> yml) {
        super(name);
        this.owner = owner;
        executor = owner instanceof CommandExecutor ce ? ce : null;
        if (yml.get("description") != null) description = yml.get("description").toString();
        if (yml.get("usage") != null) usageMessage = yml.get("usage").toString();
        if (yml.get("permission") != null) permission = yml.get("permission").toString();
        if (yml.get("permission-message") != null) permissionMessage = yml.get("permission-message").toString();
        Object a = yml.get("aliases");
        if (a instanceof List<?> l) for (Object o : l) aliases.add(o.toString().toLowerCase(Locale.ROOT));
        else if (a != null) aliases.add(a.toString().toLowerCase(Locale.ROOT));
    }

    @Override public boolean execute(CommandSender sender, String label, String[] args) {
        // Throws IllegalStateException here, where Bukkit throws CommandException, so
        // Server.dispatch does not catch it and it reaches the caller.
        if (!owner.isEnabled()) throw new IllegalStateException("Cannot execute command '" + label + "' in plugin " + owner.getName() + " - plugin is disabled.");
        if (!testPermission(sender)) return true;
        boolean ok;
        try { ok = executor.onCommand(sender, this, label, args); }
        catch (Throwable t) { throw new CommandException("Unhandled exception executing command '" + label + "' in plugin " + owner.getDescription().getFullName(), t); }
        if (!ok && !usageMessage.isEmpty()) for (String line : usageMessage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> r = null;
        if (completer != null) r = completer.onTabComplete(sender, this, alias, args);
        else if (executor instanceof TabCompleter tc) r = tc.onTabComplete(sender, this, alias, args);
        return r;
    }

    public Plugin getPlugin() { return owner; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
