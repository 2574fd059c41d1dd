/*
 * Tracks a running damage total per living entity, keyed by the entity's UUID, in a map owned by
 * this manager. Building the manager also registers StoredDamageListener with the plugin, so
 * AvalonCombat.plugin must already be set.
 */
package net.caldarel.avncombatspigot.mythic.mechanics.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.listeners.StoredDamageListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;

public class StoredDamageManager {

    /**
     * Entities with no entry read as 0, but contains() still tells "never stored" apart from a
     * stored 0.
     */
    private final Map<UUID, Double> storedDamage;

    public StoredDamageManager() {
        storedDamage = new HashMap<>();

        Bukkit.getPluginManager().registerEvents(new StoredDamageListener(), AvalonCombat.plugin);
    }

    public void set(LivingEntity entity, double dmg) {
        storedDamage.put(entity.getUniqueId(), dmg);
    }

    /**
     * A missing entry counts as 0, so adding 5 to a fresh entity stores 5.
     */
    public void add(LivingEntity entity, double dmg) {
        double stored = storedDamage.getOrDefault(entity.getUniqueId(), 0D);
        storedDamage.put(entity.getUniqueId(), stored + dmg);
    }

    /**
     * There is no floor at zero: subtracting 8 from a stored 3 leaves -5.
     */
    public void subtract(LivingEntity entity, double dmg) {
        double stored = storedDamage.getOrDefault(entity.getUniqueId(), 0D);
        storedDamage.put(entity.getUniqueId(), stored - dmg);
    }

    public void remove(LivingEntity entity) {
        storedDamage.remove(entity.getUniqueId());
    }

    public double get(LivingEntity entity) {
        return storedDamage.getOrDefault(entity.getUniqueId(), 0D);
    }

    public boolean contains(LivingEntity entity) {
        return storedDamage.containsKey(entity.getUniqueId());
    }
}
