// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    default void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    String getName();
    boolean hasPermission(String permission);
}
