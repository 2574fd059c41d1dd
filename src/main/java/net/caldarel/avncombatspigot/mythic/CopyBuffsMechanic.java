/*
 * A MythicMobs mechanic that copies a player target's buffs onto the player who triggered the
 * skill. The trigger, not the caster, receives them. Both players are looked up as combat players,
 * and the target's buff list is passed to the trigger's addBuffs.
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

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CopyBuffsMechanic extends SkillMechanic implements ITargetedEntitySkill {

    public CopyBuffsMechanic(MythicLineConfig config) {
        super(config.getLine(), config);
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getTrigger());

        // Only player targets have buffs to copy, and only a player trigger can take them.
        if (!(bEntity instanceof Player) || !(bCaster instanceof Player)) return false;

        Player targetPlayer = (Player) bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        Player casterPlayer = (Player) bCaster;
        CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

        // Nothing is removed from the target here. The list goes to addBuffs exactly as getBuffs
        // returns it.
        casterPm.addBuffs(targetPm.getBuffs());

        return true;
    }
}
