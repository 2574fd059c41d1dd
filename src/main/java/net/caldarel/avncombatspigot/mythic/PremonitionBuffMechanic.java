/*
 * Gives a targeted player a timed "&9Premonition" buff that stores a health amount under the
 * "restore power" key, for code elsewhere that reads the buff. Options are read once in the
 * constructor, which also drops creative-mode players as targets. Each cast builds a new
 * PlayerBuff and adds it to the target's CombatPlayer.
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

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class PremonitionBuffMechanic extends SkillMechanic implements ITargetedEntitySkill {
    /**
     * Buff length from duration or d, default 100.
     */
    protected int duration;
    /**
     * Read from health or h, default 7, and stored in the buff data as an int.
     */
    protected int hpToRestore;

    public PremonitionBuffMechanic(MythicLineConfig mlc) {
        super(mlc.getLine(), mlc);

        this.setTargetsCreativePlayers(false);

        this.duration = config.getInteger(new String[] {"duration", "d"}, 100);
        this.hpToRestore = config.getInteger(new String[] {"health", "h"}, 7);
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getTrigger());

        // The buff goes through the player's CombatPlayer, so any other target makes the cast
        // return false and changes nothing.
        if (!(bEntity instanceof Player))
            return false;

        Player targetPlayer = (Player) bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        PlayerBuff buff = new PlayerBuff("&9Premonition", duration);
        buff.addData("restore power", hpToRestore);

        targetPm.addBuff(buff);

        return true;
    }

}
