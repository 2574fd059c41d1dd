// Stand-in for MythicMobs 5 (no registry serves it): the targeter load event (the stand-in loads no custom targeters, so it is never fired).
package io.lumine.mythic.bukkit.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicTargeterLoadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
