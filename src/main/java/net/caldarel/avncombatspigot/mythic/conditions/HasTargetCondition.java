/*
 * Mythic entity condition that passes when the target has something to aim at. Players use a
 * look-based search and other entities use the target Mythic tracks for them.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class HasTargetCondition implements IEntityCondition {
    private MythicLineConfig config;

    private final int length;

    public HasTargetCondition(MythicLineConfig config) {
        this.config = config;
        // Search distance handed to Util.getTargetedEntity; it defaults to 64.
        length = config.getInteger(new String[] {"length", "l"}, 64);
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        // Players are searched along their view up to length, while other entities report the
        // target Mythic holds, so length has no effect on them.
        if (bEntity instanceof Player) {
            return Util.getTargetedEntity((Player) bEntity, length) != null;
        } else return target.getTarget() != null;
    }
}
