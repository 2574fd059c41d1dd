/*
 * Gives the target player a "&9Premonition" buff that lasts a configured duration. The buff
 * carries a health amount under the key "restore power". When a skill name is configured, it also
 * carries that name under the key "activate skill". Non-player targets fail the condition and
 * receive nothing.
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

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class PremonitionBuffMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    protected int duration;
    protected int hpToRestore;
    protected String skill;

    public PremonitionBuffMechanic(MythicLineConfig mlc) {
        this.config = mlc;
        // The defaults are a duration of 100 and a health value of 7. The onActivate option
        // defaults to an empty string, which means no skill is attached.
        this.duration = this.config.getInteger(new String[] {"duration", "d"}, 100);
        this.hpToRestore = this.config.getInteger(new String[] {"health", "h"}, 7);
        this.skill = this.config.getString(new String[] {"onActivate", "oa"}, "");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity)BukkitAdapter.adapt(target);
        // The trigger is looked up, but the buff depends only on the target.
        LivingEntity bCaster = (LivingEntity)BukkitAdapter.adapt(data.getTrigger());

        if (!(bEntity instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player targetPlayer = (Player)bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        PlayerBuff buff = new PlayerBuff("&9Premonition", this.duration);

        buff.addData("restore power", hpToRestore);

        // Because the default is an empty string, the "activate skill" key is left out entirely
        // rather than stored empty. Code that reads the buff must handle the key being absent.
        if (!skill.isEmpty()) {
            buff.addData("activate skill", this.skill);
        }
        // The buff goes to the target player, not the caster or the trigger.
        targetPm.addBuff(buff);

        return SkillResult.SUCCESS;
    }
}
