// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityRegainHealthEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    /**
     * Bukkit lists more regain reasons than these six.
     */
    public enum RegainReason { REGEN, SATIATED, EATING, MAGIC, MAGIC_REGEN, CUSTOM }

    private final Entity entity;
    private double amount;
    private final RegainReason reason;

    public EntityRegainHealthEvent(Entity entity, double amount, RegainReason reason) {
        this.entity = entity; this.amount = amount; this.reason = reason;
    }

    public Entity getEntity() { return entity; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public RegainReason getRegainReason() { return reason; }
}
