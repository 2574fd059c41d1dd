/*
 * Shows a boss bar that fills over a configured number of ticks to the players near a MythicMobs
 * mob that the skill targets. castAtEntity resolves the target to its ActiveMob, builds a CastBar
 * and appends it to the plugin's castBars list for that mob, so other code can reach the bar later
 * and call kill. Each CastBar takes one snapshot of nearby players and then advances itself every
 * tick. When full it turns yellow and drops its viewers 20 ticks later.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.ThreadSafetyLevel;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.ArrayList;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class BossCastBarMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    private String display;
    private int duration;
    private BarColor color;
    private BarStyle style;
    private double radius;

    public BossCastBarMechanic(MythicLineConfig mlc) {
        this.config = mlc;

        // Options are read once when the mechanic is built, so every bar this instance creates
        // shares the same text, length, color, style and radius.
        this.display = this.config.getString(new String[]{"display", "d"}, "Castbar");
        this.duration = this.config.getInteger(new String[]{"ticks", "t"}, 100);
        // Color and style names must match a BarColor or BarStyle constant exactly, in upper case,
        // or valueOf throws and the mechanic cannot be built.
        this.color = BarColor.valueOf(this.config.getString(new String[]{"color", "c"}, "PINK"));
        this.style = BarStyle.valueOf(this.config.getString(new String[]{"style", "s"}, "SOLID"));
        this.radius = this.config.getDouble(new String[]{"radius", "r"}, 50.0D);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity)BukkitAdapter.adapt(target);

        // Without the mob manager the target cannot be matched to a mob, so the cast reports ERROR
        // and creates no bar.
        if (AvalonCombat.plugin.mythicApi.getMobManager() == null) {
            System.out.println(AvalonCombat.debugPrefix + Util.colorize("&cError getting Mythic Mob manager! Please reload MythicMobs! /mm reload"));
            return SkillResult.ERROR;
        }

        ActiveMob activeMob = AvalonCombat.plugin.mythicApi.getMobManager().getMythicMobInstance(bEntity);
        // A target that is not a MythicMobs mob gets no bar.
        if (activeMob == null) {
            return SkillResult.INVALID_TARGET;
        }
        // The list for a mob is created on first use, so several bars cast on the same mob build
        // up in that list.
        if (!AvalonCombat.plugin.castBars.containsKey(activeMob)) {
            AvalonCombat.plugin.castBars.put(activeMob, new ArrayList<>());
        }
        AvalonCombat.plugin.castBars.get(activeMob).add(new CastBar(bEntity));
        return SkillResult.SUCCESS;
    }

    @Override
    public ThreadSafetyLevel getThreadSafetyLevel() {
        return ThreadSafetyLevel.SYNC_ONLY;
    }

    /**
     * The viewer list is fixed when the bar is built, so a player who enters the radius afterwards
     * never sees this bar.
     */
    public class CastBar extends BukkitRunnable {
        private ArrayList<Player> players;
        private BossBar bar;
        private double status = 0;
        private double rate;

        CastBar(LivingEntity mob) {
            this.players = Util.getNearbyPlayers(mob, radius);
            this.bar = Bukkit.createBossBar(Util.colorize(display), color, style, new BarFlag[0]);
            this.bar.setProgress(this.status);
            // Progress added per tick. With the default 100 ticks the rate is 0.01, so the bar
            // reaches 1.0 on the 100th run. A duration of 0 gives an infinite rate, which fills
            // the bar on the first run.
            this.rate = 1.0 / duration;

            for (Player player : this.players) {
                this.bar.addPlayer(player);
            }

            // Scheduling happens in the constructor with no delay and a period of 1 tick, so
            // creating a CastBar is enough to start it.
            this.runTaskTimer(AvalonCombat.plugin, 0, 1);
        }

        @Override
        public void run() {
            this.status = this.status + this.rate;
            // Progress is clamped to 1.0 because BossBar.setProgress rejects values above 1.
            // cancel only stops later runs: this run still goes on to set the final progress
            // below.
            if (this.status >= 1) {
                this.status = 1.0;
                this.bar.setColor(BarColor.YELLOW);
                // The viewers are removed 20 ticks after completion, so the full yellow bar stays
                // on screen for that long before it disappears.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        for (Player player : players) {
                            bar.removePlayer(player);
                        }
                    }
                }.runTaskLater(AvalonCombat.plugin, 20);
                this.cancel();
            }
            this.bar.setProgress(this.status);
        }

        /**
         * Ends the bar at once by removing every viewer and stopping the timer. Unlike normal
         * completion, nothing is scheduled afterwards.
         */
        public void kill() {
            this.bar.removeAll();
            this.cancel();
        }
    }
}
