/*
 * Stores an integer level on a non-player target, under the key "AvnLevel" in the plugin's
 * namespace in its persistent data container. Persistent data stays with the entity, so other code
 * that reads the same key finds the value later. Player targets are rejected with
 * CONDITION_FAILED.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class SetMobAvnLevelMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    int level;

    public SetMobAvnLevelMechanic(MythicLineConfig config) {
        this.config = config;

        // No default is given, so the "level" or "l" option supplies the number written by every
        // cast.
        this.level = this.config.getInteger(new String[] {"level", "l"});
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity)BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity)BukkitAdapter.adapt(data.getCaster().getEntity());

        // Only non-player entities pass, so this mechanic never writes a level onto a player.
        if (bEntity instanceof Player) return SkillResult.CONDITION_FAILED;

        PersistentDataContainer mobData = bEntity.getPersistentDataContainer();
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");

        // Writing replaces any earlier value under the same key, so the most recent cast sets the
        // level.
        mobData.set(levelKey, PersistentDataType.INTEGER, this.level);
        return SkillResult.SUCCESS;
    }
}
