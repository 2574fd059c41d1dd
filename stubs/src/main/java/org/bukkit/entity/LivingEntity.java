// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.attribute.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.*;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    private final EnumMap<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    protected double health;
    protected boolean dead;
    private int noDamageTicks, maximumNoDamageTicks = 20;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
        getAttribute(Attribute.GENERIC_MAX_HEALTH);
        health = getMaxHealth();
    }

    /**
     * Any attribute is created on its first request, so this never returns null, whereas Bukkit
     * returns null for an attribute the entity type does not have.
     */
    public AttributeInstance getAttribute(Attribute a) {
        return attributes.computeIfAbsent(a, k -> new AttributeInstance(k, k == Attribute.GENERIC_MOVEMENT_SPEED ? (this instanceof Player ? 0.1 : 0.25)
                : k == Attribute.GENERIC_ATTACK_DAMAGE && this instanceof Player ? 1 : defaultBase(k)));
    }
    /**
     * Every entity type shares these bases in this stub, so a cow also gets 20 maximum health,
     * whereas in the game a cow has 10.
     */
    private static double defaultBase(Attribute a) {
        return switch (a) { case GENERIC_MAX_HEALTH -> 20; case GENERIC_FOLLOW_RANGE -> 32; case GENERIC_ATTACK_DAMAGE -> 2;
            case GENERIC_ATTACK_SPEED -> 4; case HORSE_JUMP_STRENGTH -> 0.7; default -> 0; };
    }

    public double getMaxHealth() { return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(); }
    public double getHealth() { return Math.min(health, getMaxHealth()); }
    public void setHealth(double h) {
        if (h < 0 || h > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + h + ")");
        health = h;
        if (h <= 0 && !dead) die();
    }
    @Override public boolean isDead() { return dead || super.isDead(); }

    public void damage(double amount) { damage(amount, null); }
    public void damage(double amount, Entity source) {
        if (isDead() || removed) return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount);
        if (this instanceof Player p && p.isBlocking() && source != null) event.setDamage(EntityDamageEvent.DamageModifier.BLOCKING, -amount);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        setLastDamageCause(event);
        double dmg = Math.max(0, event.getFinalDamage());
        // The tick count is set but never checked by later hits in this stub, whereas in the game
        // a hit inside the invulnerability window only deals damage above the previous hit.
        noDamageTicks = maximumNoDamageTicks;
        health = Math.max(0, getHealth() - dmg);
        if (health <= 0) die();
    }

    /** Stand-in: the death the server runs when health reaches 0; fires EntityDeathEvent / PlayerDeathEvent. */
    protected void die() {
        dead = true;
        health = 0;
        List<ItemStack> drops = new ArrayList<>(deathDrops());
        EntityDeathEvent event = this instanceof Player p
                ? new PlayerDeathEvent(p, drops, Math.min(p.getLevel() * 7, 100), p.getName() + " died")
                : new EntityDeathEvent(this, drops, 0);
        getServer().getPluginManager().callEvent(event);
        afterDeath(event);
        for (ItemStack i : event.getDrops()) if (i != null && i.getType() != org.bukkit.Material.AIR) getWorld().dropItem(location, i);
    }
    protected List<ItemStack> deathDrops() { return List.of(); }
    protected void afterDeath(EntityDeathEvent event) { remove(); }

    public int getNoDamageTicks() { return noDamageTicks; }
    public void setNoDamageTicks(int t) { noDamageTicks = t; }
    public int getMaximumNoDamageTicks() { return maximumNoDamageTicks; }
    public double getEyeHeight() { return getType() == EntityType.PLAYER ? 1.62 : 1.0; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); return true; }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    @Override public void tick() {
        super.tick();
        if (noDamageTicks > 0) noDamageTicks--;
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.getDuration() <= 1) effects.remove(e.getType());
            else effects.put(e.getType(), e.withDuration(e.getDuration() - 1));
        }
    }
}
