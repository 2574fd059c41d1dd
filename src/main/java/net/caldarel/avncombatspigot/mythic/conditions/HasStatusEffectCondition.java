/*
 * Mythic entity condition that asks the plugin's status manager whether the target entity carries
 * a named status effect, so players and mobs are checked alike.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.entity.Entity;

public class HasStatusEffectCondition implements IEntityCondition {
    private MythicLineConfig config;
    private final String statusName;

    public HasStatusEffectCondition(MythicLineConfig config) {
        this.config = config;
        // The name is passed on as written, with no case change; without the option, the name
        // "NONE" is looked up.
        statusName = config.getString(new String[]{"status", "statuseffect", "s"}, "NONE");
    }

    @Override
    public boolean check(AbstractEntity target) {
        Entity bEntity = BukkitAdapter.adapt(target);
        return AvalonCombat.plugin.statusManager.hasEffect(bEntity, statusName);
    }
}
