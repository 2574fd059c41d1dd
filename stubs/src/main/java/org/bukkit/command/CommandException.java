// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String message, Throwable cause) { super(message, cause); }
}
