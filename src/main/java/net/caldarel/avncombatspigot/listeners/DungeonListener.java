/*
 * Listens for DungeonsXL game-player deaths and cancels the death when the matching combat player
 * still has HP left, refreshing the HP bar first.
 */
package net.caldarel.avncombatspigot.listeners;

import de.erethon.dungeonsxl.api.event.player.GamePlayerDeathEvent;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class DungeonListener implements Listener {

    @EventHandler
    public void onDPlayerDeath(GamePlayerDeathEvent event) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(event.getBukkitPlayer());
        // Players without a combat record are left to the normal dungeon death handling.
        if (cPlayer == null) return;


        if (cPlayer.getHp() > 0) {
            //Player still has HP left, so the dungeon death is cancelled
            cPlayer.updateHpBar();
            event.setCancelled(true);
        }
    }
}
