/*
 * Mythic entity condition that passes when the target's Bukkit entity carries at least one
 * passenger; it reads no options and works for any entity type.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;

import java.util.List;

import org.bukkit.entity.Entity;

public class HasRiderCondition implements IEntityCondition {
    private MythicLineConfig config;

    public HasRiderCondition(MythicLineConfig config) {
        this.config = config;
    }

    @Override
    public boolean check(AbstractEntity abstractEntity) {
        List<Entity> passengers = abstractEntity.getBukkitEntity().getPassengers();
        return !passengers.isEmpty();
    }
}
