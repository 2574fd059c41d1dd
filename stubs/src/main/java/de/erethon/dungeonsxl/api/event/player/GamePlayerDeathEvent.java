// Stand-in for DungeonsXL (no registry serves it): a player dying inside a dungeon game, fired by a test.
package de.erethon.dungeonsxl.api.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class GamePlayerDeathEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final Player player;
    private boolean cancelled;

    public GamePlayerDeathEvent(Player player) { this.player = player; }

    public Player getBukkitPlayer() { return player; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
