// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory event for running the plug-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private final LivingEntity entity;
    private final ItemStack bow;
    private final float force;

    /**
     * The projectile argument is dropped, so unlike Bukkit, which returns it from getProjectile
     * and lets listeners replace it, this stub cannot give it back.
     */
    public EntityShootBowEvent(LivingEntity entity, ItemStack bow, Entity projectile, float force) {
        this.entity = entity; this.bow = bow; this.force = force;
    }

    public LivingEntity getEntity() { return entity; }
    public ItemStack getBow() { return bow; }
    public float getForce() { return force; }
}
