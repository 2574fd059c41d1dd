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

/**
 * Gives the casting player a buff named "&aCounter" that lasts the configured duration and carries
 * a strength value. The skill target is never used, so the buff always goes to the caster. A
 * caster that is not a player gets nothing, and the cast reports CONDITION_FAILED.
 */
public class CounterMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    int duration;
    double strength;

    public CounterMechanic(MythicLineConfig config) {
        this.config = config;

        // The defaults are a duration of 100 and a strength of 1.0. Both are read once, so every
        // cast of this mechanic instance builds an identical buff.
        this.duration = this.config.getInteger(new String[] {"duration", "d"}, 100);
        this.strength = this.config.getDouble(new String[] {"strength", "s"}, 1.0);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        // Only the caster is checked, so the same result happens whichever entity the skill
        // targets.
        LivingEntity bCaster = (LivingEntity)BukkitAdapter.adapt(data.getCaster().getEntity());

        if (!(bCaster instanceof Player)) return SkillResult.CONDITION_FAILED;
        Player casterPlayer = (Player)bCaster;
        CombatPlayer casterPm = AvalonCombat.plugin.getCombatPlayer(casterPlayer);

        PlayerBuff buff = new PlayerBuff("&aCounter", duration);
        // The strength is stored under the key "strength". Any code that reads this buff must use
        // that exact key to find it.
        buff.addData("strength", strength);

        casterPm.addBuff(buff);

        return SkillResult.SUCCESS;
    }
}
