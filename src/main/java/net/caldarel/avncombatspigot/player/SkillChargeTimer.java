/*
 * Refills mana for every combat player each second, adding the charge rate from StatUtils rounded
 * to a whole number, but only for players who pass the checks in isAbilityChargeAllowed.
 */
package net.caldarel.avncombatspigot.player;

import java.util.Collection;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StatUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.scheduler.BukkitRunnable;

public class SkillChargeTimer extends BukkitRunnable {
    public void run() {
        Collection<CombatPlayer> players = AvalonCombat.plugin.getcPlayerManager().getPlayerCollection();

        for (CombatPlayer cPlayer : players) {
            if (!isAbilityChargeAllowed(cPlayer)) continue;

            int mana = cPlayer.getMana();
            double intelMod = StatUtils.getChargeRate(cPlayer);
            // Util.round to zero places, then cast to int for setMana.
            int chargeRate = (int) Util.round(intelMod,0);

            cPlayer.setMana(mana + chargeRate);
        }
    }

    /**
     * Charges only players who are online, alive, have skills enabled, have a class and the mana
     * charge rate sub-stat, and whose mana is not exactly at its maximum.
     */
    public boolean isAbilityChargeAllowed(CombatPlayer cPlayer) {
        if (!cPlayer.getPlayer().isOnline()) return false;
        else if (cPlayer.getPlayer().isDead()) return false;
        else if (!cPlayer.isSkillsEnabled()) return false;
        else if (cPlayer.getPlayerClass() == null) return false;
        else if (!cPlayer.hasSubStat("mana charge rate")) return false;
        else if (cPlayer.getMana() == cPlayer.getMaxMana()) return false;

        return true;
    }

    public void startTimer() {
        // No initial delay, then every 20 ticks, on the main thread.
        runTaskTimer(AvalonCombat.plugin, 0, 20);
    }
}
