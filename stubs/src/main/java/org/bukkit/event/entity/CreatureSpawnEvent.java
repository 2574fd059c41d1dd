// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class CreatureSpawnEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    /**
     * Bukkit's SpawnReason has many more values than these six, so switches on the reason see only
     * these here.
     */
    public enum SpawnReason { NATURAL, SPAWNER, SPAWNER_EGG, CUSTOM, COMMAND, DEFAULT }
    private final LivingEntity entity; private final SpawnReason reason;
    public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) { this.entity = entity; this.reason = reason; }
    public LivingEntity getEntity() { return entity; }
    public EntityType getEntityType() { return entity.getType(); }
    public Location getLocation() { return entity.getLocation(); }
    public SpawnReason getSpawnReason() { return reason; }
}
