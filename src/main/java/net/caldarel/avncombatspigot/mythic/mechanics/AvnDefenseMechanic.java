/*
 * Deprecated Mythic mechanic that gives a player target a timed defense buff through
 * CombatPlayer.addBuff. Each construction prints a deprecation warning naming the config file.
 * Each cast builds a fresh PlayerBuff with a coloured label and stores the strength as data on it.
 * Non-player targets fail.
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

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

@Deprecated
public class AvnDefenseMechanic implements ITargetedEntitySkill
{
	private MythicLineConfig config;

    /**
     * Buff length passed to PlayerBuff, default 100.
     */
    int duration;
    /**
     * Signed fraction, default 0.1; a negative value makes the buff a penalty.
     */
    double strength;

	public AvnDefenseMechanic(MythicLineConfig mlc)
	{
        System.out.println(StringUtils.colorize("&cWARNING :: The defmod mechanic is deprecated! Use AVNC Status Effects! ('" + mlc.getFileName() + "')"));
		config = mlc;

        duration = mlc.getInteger(new String[] { "duration", "d" }, 100);
        strength = mlc.getDouble(new String[] { "strength", "s" }, 0.1);
	}

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target)
	{
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player targetPlayer = (Player) bEntity;

        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        // The label shows strength as a percentage: 0.1 gives "&bDefense &a+10.0%", and -0.2 gives
        // "&bDefense &c-20.0%".
        PlayerBuff buff = new PlayerBuff("&bDefense " + (strength >= 0 ? "&a+" + strength*100 + "%" : "&c" + strength*100 + "%"), duration);
        // Stored on the buff under the "strength" key.
        buff.addData("strength", strength);

        targetPm.addBuff(buff);

		return SkillResult.SUCCESS;
	}
}
