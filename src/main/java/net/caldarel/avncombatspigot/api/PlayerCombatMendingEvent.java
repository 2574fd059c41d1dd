/*
 * Cancellable event for repairing an item through combat mending, carrying the player, the item
 * and the repair amount. The player and item are fixed, while repairAmount has a setter so
 * listeners can raise or lower the repair before it is applied.
 */
package net.caldarel.avncombatspigot.api;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PlayerCombatMendingEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean cancelled;

    private final CombatPlayer combatPlayer;
    private final Player player;
    private final ItemStack item;
    private int repairAmount;

    /**
     * This constructor does not call super, so the no-argument Event constructor runs and the
     * event is synchronous like the others.
     */
    public PlayerCombatMendingEvent(@NotNull CombatPlayer cPlayer, ItemStack item, int amount) {
        combatPlayer = cPlayer;
        player = cPlayer.getPlayer();
        this.item = item;
        repairAmount = amount;
    }

    @NotNull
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

    public ItemStack getItem() {
        return item;
    }

    public int getRepairAmount() {
        return repairAmount;
    }

    public void setRepairAmount(int repairAmount) {
        this.repairAmount = repairAmount;
    }
}
