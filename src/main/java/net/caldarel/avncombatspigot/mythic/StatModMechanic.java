/*
 * Applies a timed buff of stat modifiers to a targeted player, and also to the trigger entity when
 * includecaster is set and that entity is a player. The constructor turns the stat option into an
 * array of stat names. Each cast builds one PlayerBuff per recipient and adds one StatMod per
 * stat. The amount is either the flat value or, with ispercent, that value times the recipient's
 * current stat.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;
import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.PlayerBuff;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.general.StatMod;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class StatModMechanic extends SkillMechanic implements ITargetedEntitySkill {
    protected int duration;
    protected String stat;
    protected String[] stats;
    protected double value;
    protected String label;
    protected boolean isPercent;
    protected boolean includeCaster;


    public StatModMechanic(MythicLineConfig mlc) {
        super(mlc.getLine(), mlc);

        this.setTargetsCreativePlayers(false);

        this.duration = config.getInteger(new String[] {"duration", "d"}, 100);
        // The stat option has no default; a comma list such as "str,dex" becomes two entries, and
        // a single name becomes one.
        this.stat = config.getString(new String[] {"stat", "s"});
        if (stat.contains(",")) {
            stats = stat.split(",");
        } else {
            stats = new String[] {stat};
        }
        // Flat amount, default 50; with ispercent it acts as a multiplier, so 0.1 on a stat of 200
        // gives 20.
        this.value = config.getDouble(new String[] {"value", "v"}, 50);
        this.label = config.getString(new String[] {"name", "n", "label", "l"}, "&4#ERROR#");
        this.isPercent = config.getBoolean(new String[] {"ispercent", "ip"}, false);
        this.includeCaster = config.getBoolean(new String[] {"includecaster", "ic"}, false);

    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {

        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getTrigger());

        if (!(bEntity instanceof Player))
            return false;

        Player targetPlayer = (Player) bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        PlayerBuff targetBuff = new PlayerBuff(label, duration);
        StatMod mod = new StatMod(targetBuff.getKey() + "." + this.stat, "BUFF", this.stat, (int) Util.round(value, 0));

        for (String stat : stats) {
            // Each stat's modifier id is the buff key, a dot and the stat name, so ids differ per
            // stat within one buff.
            mod = new StatMod(targetBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(value, 0));

            if (isPercent) {
                // Percent mode reads the target's stat before this buff is added: value 0.5 on a
                // stat of 30 gives 15. The result goes through Util.round with 0 places and is
                // cast to int.
                mod = new StatMod(targetBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(targetPm.getStatValue(stat) * value, 0));
            }

            targetBuff.addStatMod(mod);
        }

        targetPm.addBuff(targetBuff);

        // The caster here is the skill's trigger entity, and gets the buff only when it is a player.
        if (includeCaster && bCaster instanceof Player) {
            Player casterPlayer = (Player) bCaster;
            CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

            PlayerBuff casterBuff = new PlayerBuff(label, duration);

            for (String stat : stats) {
                // This mod is built with the flat value and is used for the check below. A match
                // returns at once, so no caster buff is added, even for stats not yet checked.
                mod = new StatMod(casterBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(value, 0));
                // Stop if the caster already carries this modifier
                if (casterPm.hasStatMod(mod))
                    return true;

                // Caster amounts use the caster's own current stat, not the target's.
                if (isPercent)
                    mod = new StatMod(casterBuff.getKey() + "." + stat, "BUFF", stat, (int) Util.round(casterPm.getStatValue(stat) * value, 0));

                casterBuff.addStatMod(mod);
            }

            casterPm.addBuff(casterBuff);
        }


        return true;
    }

}
