/*
 * The amount option, default 6, becomes the Regeneration duration after it is multiplied by the
 * caster's spell power sub-stat. Only player targets are affected. A non-player caster or the
 * ignoreWisdom option leaves the factor at 1.0.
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
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Heals a player target through Regeneration. The effect's duration scales with the caster's
 * spell power.
 */
@SuppressWarnings("unused")
public class AvnHealMechanic implements ITargetedEntitySkill
{
	private MythicLineConfig config;

	protected double amount;
    protected boolean ignoreWisdom;

    public AvnHealMechanic(MythicLineConfig mlc)
	{
		config = mlc;
        amount = config.getDouble(new String[] { "amount", "a" }, 6);
        ignoreWisdom = config.getBoolean(new String[] { "ignoreWisdom", "iw" }, false);
	}

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
	{
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        // Scaling reads the skill's caster, not its trigger.
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());
        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player targetPlayer = (Player) bEntity;

        double wisdomMod;
        if ((!ignoreWisdom) && (bCaster instanceof Player))
        {
            Player casterPlayer = (Player) bCaster;
            CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);
            // The raw sub-stat value is the multiplier, with no class-level factor like the one in
            // the damage mechanic.
            wisdomMod = casterPm.getSubStatValue("spell power");
        }
        else
        {
            wisdomMod = 1.0;
        }

        // Rounded and then cast to whole ticks: amount 6 with spell power 2.5 gives 15 ticks.
        int healValue = (int) Util.round(amount * wisdomMod, 0);

        // Amplifier 5 is Regeneration VI in Bukkit's zero-based counting. The flags make the
        // effect ambient, with no particles and no icon.
        targetPlayer.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, healValue, 5, true, false, false));

        return SkillResult.SUCCESS;
	}



    /**
     * Restricted to the main server thread because it adds potion effects to Bukkit entities.
     */
    public ThreadSafetyLevel getThreadSafetyLevel()
    {
        return ThreadSafetyLevel.SYNC_ONLY;
    }
}
