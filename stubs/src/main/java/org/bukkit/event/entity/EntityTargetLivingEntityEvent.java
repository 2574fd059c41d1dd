// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityTargetLivingEntityEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final Entity entity;
    private LivingEntity target;

    /**
     * Bukkit's constructor also takes a target reason, which this stub neither stores nor returns.
     */
    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target) { this.entity = entity; this.target = target; }

    public Entity getEntity() { return entity; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
}
