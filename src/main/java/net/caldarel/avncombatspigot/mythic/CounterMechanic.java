/*
 * Gives the skill's caster, when that caster is a player, a timed "&aCounter" buff carrying a
 * strength value; the target entity passed in is never read. The constructor reads both numbers
 * from the skill line once. Each cast builds a fresh PlayerBuff from them and hands it to the
 * caster's CombatPlayer.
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

public class CounterMechanic extends SkillMechanic implements ITargetedEntitySkill {

    /**
     * Buff length from duration or d, default 100, passed unchanged to PlayerBuff.
     */
    int duration;
    /**
     * Stored in the buff data under the "strength" key; read from strength or s, default 1.0.
     */
    double strength;

    public CounterMechanic(MythicLineConfig config) {
        super(config.getLine(), config);

        duration = config.getInteger(new String[] {"duration", "d"}, 100);
        strength = config.getDouble(new String[] {"strength", "s"}, 1.0);
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());
        // The buff is stored through the caster's CombatPlayer, so a mob caster makes the cast
        // report failure.
        if (!(bCaster instanceof Player))
            return false;

        Player casterPlayer = (Player) bCaster;
        CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

        PlayerBuff buff = new PlayerBuff("&aCounter", duration);
        buff.addData("strength", strength);

        casterPm.addBuff(buff);

        return true;
    }
}
