// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event;

public abstract class Event {
    public Event() { this(false); }
    public Event(boolean isAsync) {}
    public abstract HandlerList getHandlers();
    public String getEventName() { return getClass().getSimpleName(); }
}
