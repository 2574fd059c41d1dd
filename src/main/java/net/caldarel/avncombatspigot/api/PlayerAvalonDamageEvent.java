/*
 * Carries to Bukkit listeners a player's damage, that damage in hearts and, when known, the
 * damaging entity and whether the hit was blocked. The three constructors differ in the source
 * information they get, and the EntityDamageEvent one derives source and blocked from the Bukkit
 * event. Constructors store hearts as passed, while setDamage recomputes it so it follows the new
 * damage.
 */
package net.caldarel.avncombatspigot.api;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.StatUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Called when a player is damaged
 */
public class PlayerAvalonDamageEvent extends Event {

    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean isCancelled;

    private CombatPlayer cPlayer;
    private double damage;
    private double hearts; //2 decimal places
    private Entity source;
    private boolean blocked;
    private EntityDamageEvent damEvent;

    /**
     * With no source or Bukkit event, source is null and getDamEvent returns null.
     */
    public PlayerAvalonDamageEvent(@NotNull CombatPlayer cPlayer, double damage, double hearts) {
        super(false);

        this.cPlayer = cPlayer;
        this.damage = damage;
        this.hearts = hearts;
        this.source = null;
        this.blocked = false;
    }

    /**
     * The source is given directly, while damEvent stays null and blocked stays false.
     */
    public PlayerAvalonDamageEvent(@NotNull CombatPlayer cPlayer, double damage, double hearts, Entity source) {
        super(false);

        this.cPlayer = cPlayer;
        this.damage = damage;
        this.hearts = hearts;
        this.source = source;
        this.blocked = false;
    }

    public PlayerAvalonDamageEvent(@NotNull CombatPlayer cPlayer, double damage, double hearts, EntityDamageEvent damEvent) {
        super(false);

        this.cPlayer = cPlayer;
        this.damage = damage;
        this.hearts = hearts;
        this.damEvent = damEvent;
        // Only entity-on-entity damage has a damager. Other causes leave source null and blocked
        // false.
        if (damEvent instanceof EntityDamageByEntityEvent) {
            this.source = ((EntityDamageByEntityEvent) damEvent).getDamager();
            // The hit counts as blocked when the event's BLOCKING modifier holds any nonzero
            // amount.
            this.blocked = damEvent.getDamage(EntityDamageEvent.DamageModifier.BLOCKING) != 0;
        } else {
            this.source = null;
            this.blocked = false;
        }
    }

    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    public Player getPlayer() {
        return this.cPlayer.getPlayer();
    }

    public CombatPlayer getcPlayer() {
        return this.cPlayer;
    }

    public double getDamage() {
        return damage;
    }

    /**
     * Sets the damage and automatically calculates the convert value in hearts
     * @param dmg New damage value
     */
    public void setDamage(double dmg) {
        this.damage = dmg;
        // Hearts are recomputed for this player from the new damage and rounded, so a converted
        // value of 3.456 is stored as 3.46.
        this.hearts = Util.round(StatUtils.convertToHearts(cPlayer, dmg), 2);
    }

    /**
     * @return Null if unknown, else the Bukkit Entity implementation
     */
    public Entity getSource() {
        return source;
    }

    public double getHearts() {
        return hearts;
    }

    /**
     *
     * @return True if the entity blocked the damage. False otherwise
     */
    public boolean isBlocked() {
        return blocked;
    }

    public EntityDamageEvent getDamEvent() {
        return damEvent;
    }
}
