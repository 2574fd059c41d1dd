package net.caldarel.avncombatspigot.listeners;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.api.PlayerAvalonDamageEvent;
import net.caldarel.avncombatspigot.mythic.mechanics.managers.StoredDamageManager;
import net.caldarel.avncombatspigot.utility.StatUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Adds the damage an entity takes to its stored-damage entry while it has one (the STOREDMG
 * window). Entities with no entry are left alone. MONITOR, so the totals see the final damage.
 */
public class StoredDamageListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        // Players are zeroed here by DamageListener; their damage arrives as PlayerAvalonDamageEvent.
        if (event.getEntity() instanceof Player) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;

        LivingEntity entity = (LivingEntity) event.getEntity();
        StoredDamageManager manager = AvalonCombat.plugin.getStoredDamageManager();
        if (!manager.contains(entity)) return;

        manager.add(entity, event.getFinalDamage());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDamage(PlayerAvalonDamageEvent event) {
        Player player = event.getPlayer();
        StoredDamageManager manager = AvalonCombat.plugin.getStoredDamageManager();
        if (!manager.contains(player)) return;

        // Hearts at the fixed scale that CombatPlayer.dealDamage converts back from when
        // DEALSTORED hands the damage back.
        manager.add(player, StatUtils.convertToHearts(event.getDamage()));
    }
}
