/*
 * Turns a skill line into a timed buff on a target player that adjusts one or more named stats by
 * a flat or percentage-scaled amount, optionally giving the caster the same buff. The constructor
 * reads the duration, stat list, value, label and two flags once, and prints a deprecation warning
 * naming the config file. castAtEntity builds a PlayerBuff and attaches one StatMod per stat,
 * keyed by the buff key plus the stat name. It then hands the buff to the player's CombatPlayer.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.PlayerBuff;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.general.StatMod;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

@Deprecated
public class StatModMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    protected int duration;
    protected String stat;
    /**
     * Split from stat on commas with no trimming, so "a, b" yields a second stat named " b" with a
     * leading space.
     */
    protected String[] stats;
    protected double value;
    protected String label;
    protected boolean isPercent;
    protected boolean includeCaster;

    public StatModMechanic(MythicLineConfig mlc) {
        System.out.println(StringUtils.colorize("&cWARNING :: The statmod mechanic is deprecated! Use AVNC Status Effects instead! (Located in '" + mlc.getFileName() + "')"));
        this.config = mlc;
        // Defaults to 100 when neither key is set, and is passed unchanged to each PlayerBuff.
        this.duration = mlc.getInteger(new String[] {"duration", "d"}, 100);

        this.stat = mlc.getString(new String[] {"stat", "s"});
        // A missing stat key becomes an empty string so the contains and split below still work.
        // The result is a single empty stat name.
        if (stat == null) {
            stat = "";
        }

        if (stat.contains(",")) {
            stats = stat.split(",");
        } else {
            stats = new String[] {stat};
        }

        // Used as a flat amount, or as a multiplier of the current stat when isPercent is set. The
        // default of 50 applies when the option is absent.
        this.value = mlc.getDouble(new String[] {"value", "v"}, 50);
        this.label = mlc.getString(new String[] {"name", "n", "label", "l"}, "&4#ERROR#", new String[0]);

        this.isPercent = mlc.getBoolean(new String[] {"ispercent", "ip"}, false);

        this.includeCaster = mlc.getBoolean(new String[] {"includecaster", "ic"}, false);
    }


    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {

        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());

        if (!(bEntity instanceof Player)) {
            return SkillResult.CONDITION_FAILED;
        }

        Player targetPlayer = (Player) bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        PlayerBuff targetBuff = new PlayerBuff(label, duration);
        StatMod mod = new StatMod(targetBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(value, 0));
        // Each stat gets its own mod. With isPercent the amount is the target's current stat value
        // times value: a stat of 200 and a value of 0.1 give 20.
        for (String stat : stats) {
            mod = new StatMod(targetBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(value, 0));
            if (isPercent) {
                mod = new StatMod(targetBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(targetPm.getStatValue(stat) * value, 0));
            }
            targetBuff.addStatMod(mod);
        }
        targetPm.addBuff(targetBuff);

        // The target's buff has already been added by this point, so an early CONDITION_FAILED
        // from the caster loop does not undo it. That early return also drops the partly built
        // caster buff.
        if (includeCaster) {
            if (bCaster instanceof Player) {
                Player casterPlayer = (Player) bCaster;
                CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

                PlayerBuff casterBuff = new PlayerBuff(label, duration);
                for (String stat : stats) {
                    mod = new StatMod(casterBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(value, 0));
                    // The check uses the flat-value mod even when isPercent is set, since the
                    // percent mod is only built afterwards.
                    if (casterPm.hasStatMod(mod)) {
                        return SkillResult.CONDITION_FAILED;
                    } else {
                        if (isPercent) {
                            mod = new StatMod(casterBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(casterPm.getStatValue(stat) * value, 0));
                        }
                        casterBuff.addStatMod(mod);
                    }
                }
                casterPm.addBuff(casterBuff);
            }
        }
        return SkillResult.SUCCESS;
    }
}
