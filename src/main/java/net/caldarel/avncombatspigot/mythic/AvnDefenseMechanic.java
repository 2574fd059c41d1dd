/*
 * A MythicMobs mechanic that gives a player target a timed defense buff. Duration and strength
 * come from the skill line. Each cast builds a new PlayerBuff carrying the strength and hands it
 * to the target's combat player.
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

public class AvnDefenseMechanic extends SkillMechanic implements ITargetedEntitySkill {
    int duration;
    double strength;

    public AvnDefenseMechanic(MythicLineConfig mlc) {
        super(mlc.getLine(), mlc);

        // Duration defaults to 100 and strength to 0.1.
        this.duration = mlc.getInteger(new String[]{"duration", "d"}, 100);
        this.strength = mlc.getDouble(new String[]{"strength", "s"}, 0.1);
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);

        if (!(bEntity instanceof Player)) return false;

        Player targetPlayer = (Player) bEntity;

        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        // The label shows strength as a percentage, green with a plus sign when it is not negative
        // and red otherwise. For example, 0.1 gives +10.0% and -0.25 gives -25.0%.
        PlayerBuff buff = new PlayerBuff("&bDefense " + ((this.strength >= 0) ? "&a+" + (this.strength * 100) + "%" : "&c" + (this.strength * 100) + "%"), this.duration);

        // The buff stores the raw fraction under the key strength, not the percentage shown in the
        // label.
        buff.addData("strength", this.strength);

        targetPm.addBuff(buff);

        return true;
    }
}
