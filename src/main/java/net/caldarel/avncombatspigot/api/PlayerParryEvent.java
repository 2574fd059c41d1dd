/*
 * Cancellable synchronous event raised when a player parries, wrapping the shield's ShieldData. It
 * has no setters, so listeners can only read the shield values or cancel the parry.
 */
package net.caldarel.avncombatspigot.api;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.ShieldData;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerParryEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean cancelled;

    private final CombatPlayer combatPlayer;
    private final Player player;
    private final ShieldData shieldData;

    public PlayerParryEvent(CombatPlayer cPlayer, ShieldData data) {
        super(false);

        combatPlayer = cPlayer;
        player = cPlayer.getPlayer();
        shieldData = data;
    }

    /**
     * These getters forward to the wrapped ShieldData on each call, so they return its values at
     * read time, not at construction time.
     */
    public double getBlockStrength() {
        return shieldData.getBlockStrength();
    }

    public double getRechargeRate() {
        return shieldData.getRechargeRate();
    }

    public int getCooldownTime() {
        return shieldData.getCooldownTime();
    }

    public String getAvnNamespace() {
        return shieldData.getAvniNamespace();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public CombatPlayer getCombatPlayer() {
        return combatPlayer;
    }

    public Player getPlayer() {
        return player;
    }
}
