// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }

    private final Entity damager;
    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) { super(damagee, cause, damage); this.damager = damager; }
    public Entity getDamager() { return damager; }
}
