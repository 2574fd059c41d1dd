// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

/**
 * Extends Event directly, unlike Bukkit, where it extends EntityEvent, so handlers cannot treat it
 * as one.
 */
public class EntityDeathEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final LivingEntity entity; private final List<ItemStack> drops; private int droppedExp;
    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops, int droppedExp) { this.entity = entity; this.drops = drops; this.droppedExp = droppedExp; }
    public LivingEntity getEntity() { return entity; }
    public EntityType getEntityType() { return entity.getType(); }
    public List<ItemStack> getDrops() { return drops; }
    public int getDroppedExp() { return droppedExp; }
    public void setDroppedExp(int exp) { droppedExp = exp; }
}
