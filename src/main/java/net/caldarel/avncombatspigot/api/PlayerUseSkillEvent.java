/*
 * A synchronous Bukkit event that carries the casting player and his skill item to listeners, any
 * of which may flag it cancelled.
 */
package net.caldarel.avncombatspigot.api;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called before a skill item is cast. Cancelling it stops the cast and its mana cost.
 */
public class PlayerUseSkillEvent extends Event implements Cancellable {

    /**
     * Bukkit reaches listeners through the static getHandlerList, so the instance getter must hand
     * back this same shared list.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean cancelled;

    private final Player player;
    private final ItemStack skillItem;

    public PlayerUseSkillEvent(CombatPlayer cPlayer, ItemStack skillItem) {
        // False marks the event synchronous, for calling on the main server thread.
        super(false);

        // Only the Bukkit player is kept, so cPlayer must be non-null here.
        player = cPlayer.getPlayer();
        this.skillItem = skillItem;
    }

    public ItemStack getSkillItem() {
        return skillItem;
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

    public Player getPlayer() {
        return player;
    }
}
