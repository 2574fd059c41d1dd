/*
 * A MythicMobs mechanic that deals damage scaled by the caster's stats when a player casts, and
 * flat damage through the combat system otherwise. The skill line gives a base amount and a
 * primary stat, which the constructor maps once to a sub-stat name. castAtEntity then reads that
 * sub-stat from the caster's combat player.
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
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class AvnDamageMechanic extends SkillMechanic implements ITargetedEntitySkill {
    protected int amount;
    protected String dmgStat;

    public AvnDamageMechanic(MythicLineConfig config) {
        super(config.getLine(), config);

        this.amount = config.getInteger(new String[]{"amount", "a"}, 6);
        // The stat name is compared case-sensitively, and any unknown name falls back to
        // strength's melee damage modifier.
        String primeStat = config.getString(new String[]{"stat", "s"}, "strength");

        switch (primeStat) {
            case "vitality": this.dmgStat = "health modifier"; break;
            case "dexterity": this.dmgStat = "ranged damage modifier"; break;
            case "defense": this.dmgStat = "toughness modifier"; break;
            case "strength": this.dmgStat = "melee damage modifier"; break;
            case "wisdom": this.dmgStat = "spell power"; break;
            case "intellect": this.dmgStat = "skill charge rate"; break;
            default: this.dmgStat = "melee damage modifier";
        }
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());

        if (bCaster instanceof Player) {
            Player casterPlayer = (Player) bCaster;
            CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

            // The sub-stat is multiplied by a level factor of 0.1 per class level, floored at 1.0.
            // Levels 1 to 10 give 1.0, and level 25 gives 2.5.
            double statMod = casterPm.getSubStatValue(this.dmgStat) * Math.max(0.1 * casterPm.getPlayerClass().GET_Level(), 1.0d);

            // Example: amount 6, sub-stat 1.2 and level 25 give 6 × 1.2 × 2.5 = 18.0 damage.
            double dmgValue = Util.round(this.amount * statMod, 2);

            // Any living target, player or not, takes this as plain Bukkit damage.
            bEntity.damage(dmgValue);
        } else {
            // Without a player caster, only player targets are hit, through damagePlayer with the
            // unscaled amount and MELTING as the cause.
            if (!(bEntity instanceof Player)) return false;
            Player targetPlayer = (Player) bEntity;

            CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);
            targetPm.damagePlayer(this.amount, false, EntityDamageEvent.DamageCause.MELTING);
        }

        return true;
    }
}
