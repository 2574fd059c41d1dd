/*
 * Mechanic that applies a named status effect to each targeted entity, with the caster as source.
 * Status name and duration are read once from the skill line, but the effect is looked up in the
 * plugin's status manager on every cast. An unknown name is reported at each cast and not at load
 * time.
 */
package net.caldarel.avncombatspigot.mythic.mechanics.statuseffects;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.statuseffect.StatusEffect;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.entity.Entity;

public class StatusEffectMechanic implements ITargetedEntitySkill {

    private final MythicLineConfig config;
    private final String statusName;
    private final int duration;

    public StatusEffectMechanic(MythicLineConfig config) {
        this.config = config;

        // Any of the three keys may name the effect. With none given, the name is the literal
        // "NONE", which reaches the lookup like any other name.
        this.statusName = config.getString(new String[] {"status", "statuseffect", "s"}, "NONE");
        // Defaults to 20 when neither key is present. The value is passed unchanged to applyTo.
        this.duration = config.getInteger(new String[] {"duration", "d"}, 20);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        // Get status effect
        StatusEffect effect = AvalonCombat.plugin.statusManager.get(statusName);
        // A missing effect is a configuration problem, so it logs the name and the skill file and
        // returns INVALID_CONFIG before the target is even checked.
        if (effect == null) {
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: No status effect by name '" + statusName + "' exists!"));
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: -> In file '" + config.getFileName() + "'"));
            return SkillResult.INVALID_CONFIG;
        }

        Entity bEntity = BukkitAdapter.adapt(target);
        Entity bCaster = BukkitAdapter.adapt(data.getCaster().getEntity());

        // Dead targets are refused with INVALID_TARGET, so nothing is applied to them.
        if (bEntity.isDead()) return SkillResult.INVALID_TARGET;

        effect.applyTo(duration, bCaster, bEntity);
        return SkillResult.SUCCESS;
    }
}
