// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(Throwable cause, String message) { super(message, cause); }
}
