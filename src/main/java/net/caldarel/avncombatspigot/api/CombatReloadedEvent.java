/*
 * Declares a synchronous Bukkit event with no fields, holding only the static handler list Bukkit
 * needs to register its listeners.
 */
package net.caldarel.avncombatspigot.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CombatReloadedEvent extends Event {

    private static final HandlerList HANDLERS_LIST = new HandlerList();

    public CombatReloadedEvent() {
        super(false);
    }

    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}
