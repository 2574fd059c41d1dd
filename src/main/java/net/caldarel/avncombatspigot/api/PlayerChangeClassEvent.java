/*
 * Cancellable synchronous event carrying a player's old and new PlayerClass during a class change.
 * Both classes have setters, so a listener can swap either one before the firing code reads them
 * back.
 */
package net.caldarel.avncombatspigot.api;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player changes class.
 */
public class PlayerChangeClassEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean isCancelled;

    private Player player;
    private CombatPlayer cPlayer;
    private PlayerClass oldClass;
    private PlayerClass newClass;

    public PlayerChangeClassEvent(CombatPlayer cPlayer, PlayerClass oldClass, PlayerClass newClass) {
        super(false);

        this.cPlayer = cPlayer;
        // The Player is read once here, and getPlayer returns this stored value rather than asking
        // cPlayer again.
        this.player = cPlayer.getPlayer();
        this.oldClass = oldClass;
        this.newClass = newClass;
    }

    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.isCancelled = cancel;
    }

    public PlayerClass getOldClass() {
        return oldClass;
    }

    public void setOldClass(PlayerClass oldClass) {
        this.oldClass = oldClass;
    }

    public PlayerClass getNewClass() {
        return newClass;
    }

    public void setNewClass(PlayerClass newClass) {
        this.newClass = newClass;
    }

    public Player getPlayer() {
        return player;
    }

    public CombatPlayer getcPlayer() {
        return cPlayer;
    }
}
