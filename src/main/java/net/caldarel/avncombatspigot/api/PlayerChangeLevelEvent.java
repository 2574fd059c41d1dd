/*
 * Cancellable synchronous event reporting a player's level change from oldLevel to newLevel. The
 * levels have no setters, so a listener can read or cancel the change but not alter it.
 */
package net.caldarel.avncombatspigot.api;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerChangeLevelEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean isCancelled;

    private Player player;
    private CombatPlayer cPlayer;
    private int oldLevel;
    private int newLevel;

    public PlayerChangeLevelEvent(CombatPlayer cPlayer, int oldLevel, int newLevel) {
        super(false);

        this.cPlayer = cPlayer;
        // The Player is captured once at construction, and getPlayer returns that stored value.
        this.player = cPlayer.getPlayer();
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.isCancelled = cancel;
    }

    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    public Player getPlayer() {
        return player;
    }

    public CombatPlayer getcPlayer() {
        return cPlayer;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public int getNewLevel() {
        return newLevel;
    }
}
