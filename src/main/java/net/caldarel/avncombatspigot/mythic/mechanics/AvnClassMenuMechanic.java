/*
 * Mythic mechanic that opens the plugin's class selection menu for a player target through the
 * plugin's avnAPI. The caster plays no part, and no options are read.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

@SuppressWarnings("unused")
public class AvnClassMenuMechanic implements ITargetedEntitySkill
{
	private MythicLineConfig config;

	public AvnClassMenuMechanic(MythicLineConfig mlc)
	{
		config = mlc;
	}

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
	{
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        // Any non-player target yields CONDITION_FAILED, and no menu opens.
        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player player = (Player) bEntity;

        // The menu is looked up by the id "class_select".
        AvalonCombat.plugin.avnAPI.openGUI(player, "class_select");

		return SkillResult.SUCCESS;
	}
}
