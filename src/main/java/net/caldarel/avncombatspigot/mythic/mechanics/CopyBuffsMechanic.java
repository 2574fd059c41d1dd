/*
 * Gives the triggering player the buffs the targeted player holds. It passes the target
 * CombatPlayer's getBuffs result to the trigger CombatPlayer's addBuffs. If either the target or
 * the trigger is not a player, nothing changes and CONDITION_FAILED is returned.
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

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CopyBuffsMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    public CopyBuffsMechanic(MythicLineConfig config) {
        this.config = config;
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity)BukkitAdapter.adapt(target);
        // The trigger must be a player, as must the target.
        LivingEntity bTrigger = (LivingEntity)BukkitAdapter.adapt(data.getTrigger());

        // Both checks come before any CombatPlayer lookup, so no player data is fetched for a cast
        // that fails.
        if (!(bEntity instanceof Player) || !(bTrigger instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player targetPlayer = (Player)bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        Player triggerPlayer = (Player)bTrigger;
        CombatPlayer triggerPm = AvalonCombat.plugin.getCombatPlayer(triggerPlayer);

        // The target is the source and the trigger is the receiver. This line only reads the
        // target's buffs and passes them on, while the trigger gains them.
        triggerPm.addBuffs(targetPm.getBuffs());

        return SkillResult.SUCCESS;
    }
}
