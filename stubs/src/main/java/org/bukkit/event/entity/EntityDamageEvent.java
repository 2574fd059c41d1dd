// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.event.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class EntityDamageEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    public static HandlerList getHandlerList() { return HANDLERS; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
    public enum DamageCause { CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, MELTING, LAVA,
        DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC, WITHER, FALLING_BLOCK, THORNS,
        DRAGON_BREATH, CUSTOM, FLY_INTO_WALL, HOT_FLOOR, CRAMMING, FREEZE, SONIC_BOOM }
    public enum DamageModifier { BASE, HARD_HAT, BLOCKING, ARMOR, RESISTANCE, MAGIC, ABSORPTION }
    private final Entity entity; private final DamageCause cause;
    private final EnumMap<DamageModifier, Double> modifiers = new EnumMap<>(DamageModifier.class);
    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) { entity = damagee; this.cause = cause; modifiers.put(DamageModifier.BASE, damage); }
    public Entity getEntity() { return entity; }
    public EntityType getEntityType() { return entity.getType(); }
    public DamageCause getCause() { return cause; }
    public double getDamage() { return getDamage(DamageModifier.BASE); }
    /**
     * Only the BASE entry changes here, while Bukkit also rescales the other modifiers it
     * computed; here BASE 10 with ARMOR -4 gives a final 6, and after setDamage(6) it gives 2.
     */
    public void setDamage(double damage) { modifiers.put(DamageModifier.BASE, damage); }
    public double getDamage(DamageModifier m) { return modifiers.getOrDefault(m, 0.0); }
    /** Real servers only accept modifiers they computed; this stand-in also accepts new ones (the damage code sets BLOCKING). */
    public void setDamage(DamageModifier m, double damage) { modifiers.put(m, damage); }
    public double getFinalDamage() { double d = 0; for (double v : modifiers.values()) d += v; return d; }
}
