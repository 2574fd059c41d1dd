/*
 * Models a timed buff on one player that applies a set of stat mods and carries free-form data. A
 * buff is first built from a label and a duration in ticks as a template. The Player-taking
 * constructor copies it onto a player, applies its stat mods to that player's CombatPlayer and
 * starts a once-a-second countdown. When the countdown runs out, end cancels the timer, removes
 * each stat mod by stat key and mod key, and drops the buff from the CombatPlayer by its key.
 */
package net.caldarel.avncombatspigot.player;

import java.util.HashMap;
import java.util.UUID;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.statsystem.general.StatMod;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerBuff {
    private UUID playerId;
    private String key;
    private String label;
    private int duration;
    private HashMap<String, Object> buffData;
    private HashMap<String, StatMod> statMods;

    private BuffTimer timer;
    private int timeRemaining;

    public PlayerBuff(String label, int duration) {
        this.key = StringUtils.getCleanString(label).toLowerCase();
        this.label = label;
        this.duration = duration;
        // Duration is in ticks and the countdown is in seconds, so 100 ticks gives 5.
        this.timeRemaining = duration / 20;

        buffData = new HashMap<>();
        statMods = new HashMap<>();
    }

    public PlayerBuff(Player player, PlayerBuff buff) {
        this.playerId = player.getUniqueId();
        this.key = buff.getKey();
        this.label = buff.getLabel();
        this.duration = buff.getDuration();
        this.timeRemaining = buff.getTimeRemaining();

        // The copy shares the template's data and stat-mod maps rather than copying them.
        this.buffData = buff.buffData;
        this.statMods = buff.statMods;

        startTimer();
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    public void startTimer() {
        timer = new BuffTimer();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(getPlayer());
        for (StatMod mod : statMods.values()) {
            cPlayer.addStatMod(mod);
        }
    }

    public void end() {
        timer.cancel();

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(getPlayer());
        for (StatMod mod : statMods.values()) {
            cPlayer.removeStatMod(mod.GET_StatKey(), mod.GET_Key());
        }

        cPlayer.removeBuff(this.key);
    }

    public String getKey() {
        return key;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addDuration(int duration) {
        this.duration += duration;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public void addData(String key, Object obj) {
        buffData.put(key, obj);
    }

    public Object getData(String key) {
        return buffData.get(key);
    }

    public void addStatMod(StatMod mod) {
        statMods.put(mod.GET_Key(), mod);
    }

    public Object getStatMod(String key) {
        return statMods.get(key);
    }

    public String getLabel() {
        return label;
    }

    class BuffTimer extends BukkitRunnable {
        public BuffTimer() {
            // Starts at once and then runs every 20 ticks on the main thread; with 5 seconds left
            // it decrements at ticks 0, 20, 40, 60 and 80 and ends at tick 100.
            runTaskTimer(AvalonCombat.plugin, 0, 20);
        }

        public void run() {
            if (timeRemaining > 0) timeRemaining--;
            else {
                end();
            }
        }
    }
}
