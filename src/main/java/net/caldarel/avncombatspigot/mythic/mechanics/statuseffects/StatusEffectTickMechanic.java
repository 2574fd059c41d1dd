/*
 * Mechanic that advances a target's active instances of a named status effect by calling tick() on
 * them. The effect is looked up on each cast. By default only the first matching instance in the
 * entity's list is ticked, and tickall ticks every match.
 */
package net.caldarel.avncombatspigot.mythic.mechanics.statuseffects;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.statuseffect.StatusEffect;
import net.caldarel.avncombatspigot.statuseffect.StatusEffectInstance;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.entity.Entity;

public class StatusEffectTickMechanic implements ITargetedEntitySkill {

    private final MythicLineConfig config;
    private final String statusName;
    private final boolean tickAll;

    public StatusEffectTickMechanic(MythicLineConfig config) {
        this.config = config;

        this.statusName = config.getString(new String[] {"status", "statuseffect", "s"}, "NONE");
        // Defaults to false, so one matching instance is ticked per cast.
        this.tickAll = config.getBoolean(new String[] {"tickall", "ta"}, false);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        // Get status effect
        StatusEffect effect = AvalonCombat.plugin.statusManager.get(statusName);
        // An unknown name logs the name and the skill file, then returns INVALID_CONFIG.
        if (effect == null) {
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: No status effect by name '" + statusName + "' exists!"));
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: -> In file '" + config.getFileName() + "'"));
            return SkillResult.INVALID_CONFIG;
        }

        Entity bEntity = BukkitAdapter.adapt(target);
        // Iterates the manager's list directly, not a copy.
        List<StatusEffectInstance> entityEffects = AvalonCombat.plugin.statusManager.getEntityEffects(bEntity);

        for (StatusEffectInstance inst : entityEffects) {
            // Matches by reference against the effect returned for statusName.
            if (inst.getEffect() != effect) continue;

            inst.tick();
            // Without tickall the loop stops right after the first match. A target with no match
            // still gets SUCCESS.
            if (!tickAll) break;
        }

        return SkillResult.SUCCESS;
    }
}
