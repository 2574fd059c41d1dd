/*
 * Mythic mechanic that damages a living target along one of two paths, chosen by the kind of
 * caster. For a player caster, the amount is scaled by a sub-stat chosen through the stat option
 * and by class level. It can optionally become a share of the target's max health, and it is
 * applied through Bukkit damage attributed to the caster. A non-player caster can only hit
 * players, whose CombatPlayer.dealDamage receives the defense and knockback flags. Options are
 * read once per config line, and every per-hit value is computed inside castAtEntity.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.ThreadSafetyLevel;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.StatUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

@SuppressWarnings("unused")
public class AvnDamageMechanic implements ITargetedEntitySkill
{
	private MythicLineConfig config;

	protected double amount;
	protected String dmgStat;
	protected double critRateBonus;
	protected double critPower;
    protected boolean ignoreDefense;
    protected boolean percent;
    protected boolean preventKnockback;

	public AvnDamageMechanic(MythicLineConfig mlc)
	{
		config = mlc;
        amount = config.getDouble(new String[] {"amount", "a"}, 6);
        String primeStat = config.getString(new String[] {"stat", "s"}, "strength");
        // Maps the stat option to the sub-stat key read from the caster. An unknown name gives
        // "none", and when the caster has no sub-stat of that key the damage stays unscaled.
        switch (primeStat)
        {
            case "vitality":
                dmgStat = "health modifier";
                break;
            case "dexterity":
                dmgStat = "ranged damage modifier";
                break;
            case "agility":
                dmgStat = "attack speed modifier";
                break;
            case "defense":
                dmgStat = "toughness modifier";
                break;
            case "strength":
                dmgStat = "melee damage modifier";
                break;
            case "wisdom":
                dmgStat = "spell power";
                break;
            case "intellect":
                dmgStat = "skill charge rate";
                break;
            default:
                dmgStat = "none";
                break;
        }
        critRateBonus = config.getDouble(new String[] {"critrate", "cr"}, -1);
        critPower = config.getDouble(new String[] { "critpower", "cp" }, -1);
        // This flag and preventKnockback are used only on the non-player-caster path.
        ignoreDefense = config.getBoolean(new String[] {"ignorearmor", "ia"}, false);
        percent = config.getBoolean(new String[] {"ispercent", "percent", "ip"}, false);
        preventKnockback = config.getBoolean(new String[] {"preventknockback", "pkb"}, false);
	}

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
	{
        Entity bEntity = BukkitAdapter.adapt(target);
        if (!(bEntity instanceof LivingEntity)) return SkillResult.INVALID_TARGET;
        LivingEntity targetEnt = (LivingEntity) bEntity;
        if (targetEnt.isDead()) return SkillResult.INVALID_TARGET;

        Entity bCaster = BukkitAdapter.adapt(data.getCaster().getEntity());
        if (bCaster instanceof Player)
        {
            Player casterPlayer = (Player) bCaster;
            CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

            double statMod = 1.0;
            if (casterPm.hasSubStat(dmgStat))
            {
                // Class level adds 10% per level with a floor of 1.0, so levels up to 10 give no
                // boost. Example: a sub-stat of 1.5 at level 25 gives 1.5 × 2.5 = 3.75, and an
                // amount of 6 becomes 22.5.
                statMod = casterPm.getSubStatValue(dmgStat) * Math.max(0.1 * casterPm.getPlayerClass().GET_Level(), 1.0);
            }
            double dmgValue = Util.round(amount * statMod, 2);
            // In percent mode the scaled value is a fraction of max health: amount 0.1 with no
            // stat boost, on a target with 20 max health, deals 2.0.
            if (percent) dmgValue = targetEnt.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() * dmgValue;

            // Applied with Bukkit's damage call, with the caster as source, rather than through
            // dealDamage.
            targetEnt.damage(dmgValue, casterPlayer);
        }
        else
        {
            // A non-player caster hitting a non-player target returns CONDITION_FAILED and deals
            // no damage.
            if (targetEnt instanceof Player)
            {
                Player targetPlayer = (Player) bEntity;
                CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

                // Damage from non-player casters ignores stats and class level.
                double damage = amount;
                // Percent mode on this path takes a fraction of the target CombatPlayer's own max
                // HP and converts it with StatUtils.convertToHearts.
                if (percent) damage = StatUtils.convertToHearts(cPlayer.getMaxHp() * amount);

                // The preventknockback option is negated before it is passed.
                cPlayer.dealDamage(damage, bCaster, EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK, false, ignoreDefense, !preventKnockback);
                return SkillResult.SUCCESS;
            }
            else return SkillResult.CONDITION_FAILED;
        }

		return SkillResult.SUCCESS;
	}

    /**
     * Mythic must run this on the main server thread, since it damages Bukkit entities.
     */
    public ThreadSafetyLevel getThreadSafetyLevel()
    {
        return ThreadSafetyLevel.SYNC_ONLY;
    }
}
