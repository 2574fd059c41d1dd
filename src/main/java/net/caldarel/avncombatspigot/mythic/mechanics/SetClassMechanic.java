/*
 * Sets a target player's class by passing a configured class key to the target's CombatPlayer.
 * Non-player targets fail the condition. The class defaults to "peasant" when no "class" or "c"
 * option is given.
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

public class SetClassMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    private String classKey;

    public SetClassMechanic(MythicLineConfig config) {
        this.config = config;
        // The key is read once. An unconfigured mechanic assigns "peasant" to every player it
        // hits.
        this.classKey = this.config.getString(new String[] {"class", "c"}, "peasant");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity)BukkitAdapter.adapt(target);

        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player targetPlayer = (Player)bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        // The key is lowercased first, so "Knight" and "KNIGHT" in the config both reach setClass
        // as "knight". The second argument is always true for this mechanic.
        targetPm.setClass(this.classKey.toLowerCase(), true);

        return SkillResult.SUCCESS;
    }
}
