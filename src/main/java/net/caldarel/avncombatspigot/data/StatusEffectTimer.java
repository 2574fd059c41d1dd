/*
 * Every 20 ticks, off the main thread and starting at once, calls updateBuffs on each combat
 * player the player manager holds.
 */
package net.caldarel.avncombatspigot.data;

import java.util.Collection;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.scheduler.BukkitRunnable;

public class StatusEffectTimer extends BukkitRunnable
{
    @Override
    public void run()
    {
        Collection<CombatPlayer> cPlayers = AvalonCombat.plugin.getcPlayerManager().getPlayerCollection();
        for (CombatPlayer cPlayer : cPlayers)
        {
            cPlayer.updateBuffs();
        }
    }
    
    public void startTimer()
    {
        // Call once, since a BukkitRunnable cannot be scheduled twice.
        this.runTaskTimerAsynchronously(AvalonCombat.plugin, 0L, 20L);
    }
}
