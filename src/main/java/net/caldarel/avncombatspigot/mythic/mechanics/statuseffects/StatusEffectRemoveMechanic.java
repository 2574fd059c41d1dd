/*
 * Mechanic that ends a target's active instances of one named status effect. Unlike the apply and
 * tick mechanics, it resolves the effect once in the constructor, logs a missing name at load, and
 * then logs it again on every cast. count caps how many matching instances are ended, and 0 means
 * every one of them.
 */
package net.caldarel.avncombatspigot.mythic.mechanics.statuseffects;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import java.util.ArrayList;
import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.statuseffect.StatusEffect;
import net.caldarel.avncombatspigot.statuseffect.StatusEffectInstance;
import net.caldarel.avncombatspigot.utility.StringUtils;

import org.bukkit.entity.Entity;

public class StatusEffectRemoveMechanic implements ITargetedEntitySkill {

    private final MythicLineConfig config;
    private final String statusName;
    /**
     * Resolved at construction, so an effect registered after this mechanic is created is never
     * seen here.
     */
    private final StatusEffect effect;
    private final int count;

    public StatusEffectRemoveMechanic(MythicLineConfig config) {
        this.config = config;

        this.statusName = config.getString(new String[] {"status", "statuseffect", "s"}, "NONE");
        this.effect = AvalonCombat.plugin.statusManager.get(statusName);
        if (effect == null) {
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: No status effect by name '" + statusName + "' exists!"));
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: -> In file '" + config.getFileName() + "'"));
        }

        // Defaults to 1, so only the first matching instance is ended.
        this.count = config.getInteger(new String[] {"count", "c"}, 1);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        // The load-time lookup failed, so each cast repeats the log and returns INVALID_CONFIG.
        if (effect == null) {
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: No status effect by name '" + statusName + "' exists!"));
            System.out.println(AvalonCombat.debugPrefix + StringUtils.colorize("&cERROR :: -> In file '" + config.getFileName() + "'"));
            return SkillResult.INVALID_CONFIG;
        }

        Entity bEntity = BukkitAdapter.adapt(target);
        // Iterates a copy of the entity's instance list, so any change that end() makes to the
        // manager's own list cannot disturb this loop.
        List<StatusEffectInstance> entityEffects = new ArrayList<>(AvalonCombat.plugin.statusManager.getEntityEffects(bEntity));

        int i = 0;
        for (StatusEffectInstance inst : entityEffects) {
            // Matches by reference against the object the manager returned for statusName.
            if (inst.getEffect() != effect) continue;

            inst.end();
            i++;
            // With count 2 and three matching instances, the first two end and the loop stops.
            // With count 0 the check never passes, so all three end.
            if (count != 0 && i >= count) break;
        }

        return SkillResult.SUCCESS;
    }
}
