// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityPickupItemEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final LivingEntity entity;
    private final Item item;

    /**
     * Bukkit's constructor also takes the count of items left on the ground, which this stub
     * neither takes nor reports.
     */
    public EntityPickupItemEvent(LivingEntity entity, Item item) { this.entity = entity; this.item = item; }

    public LivingEntity getEntity() { return entity; }
    public Item getItem() { return item; }
}
