/*
 * A repeating task that refreshes the buffs of every combat player in the plugin's player manager.
 * Nothing runs until startTimer is called.
 */
package net.caldarel.avncombatspigot.data;

import java.util.Collection;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.scheduler.BukkitRunnable;

public class ScoreboardTimer extends BukkitRunnable {

    @Override
    public void run() {
        Collection<CombatPlayer> cPlayers = AvalonCombat.plugin.getcPlayerManager().getPlayerCollection();
        for (CombatPlayer pm : cPlayers) {
            pm.updateBuffs();
        }
    }

    public void startTimer() {
        // A delay of 0 and a period of 10 ticks put the first run on the next tick and then two
        // runs per second at 20 ticks per second.
        this.runTaskTimer(AvalonCombat.plugin, 0, 10L);
    }
}
