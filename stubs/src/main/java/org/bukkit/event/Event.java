// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;
    public Event() { this(false); }
    public Event(boolean isAsync) { async = isAsync; }
    public abstract HandlerList getHandlers();
    public String getEventName() { return getClass().getSimpleName(); }
    public final boolean isAsynchronous() { return async; }
}
