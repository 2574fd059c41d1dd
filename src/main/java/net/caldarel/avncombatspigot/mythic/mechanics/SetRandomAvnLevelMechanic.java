/*
 * Gives a non-player target a random level drawn between two configured bounds. The level is
 * stored as an integer in the entity's persistent data under the plugin's "AvnLevel" key. The
 * bounds are parsed once in the constructor, so every cast of one configured mechanic draws from
 * the same range.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

// Set a random AVNC level for a mob
public class SetRandomAvnLevelMechanic implements ITargetedEntitySkill {
    /**
     * The levels option is read as "min-max", so "5-10" gives minLevel 5 and maxLevel 10; a single
     * number such as "5" gives both.
     */
    private MythicLineConfig config;

    int minLevel;
    int maxLevel;

    public SetRandomAvnLevelMechanic(MythicLineConfig config) {
        this.config = config;
        String range = config.getString(new String[] {"levels", "l"});

        // The upper bound is read from the last element rather than from index 1. A one-element
        // split therefore yields equal bounds.
        String[] pair = range.split("-");
        minLevel = Integer.parseInt(pair[0]);
        maxLevel = Integer.parseInt(pair[pair.length - 1]);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {

        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());

        // Players are left untouched, and the cast reports a failed condition instead of success.
        if (bEntity instanceof Player) {
            return SkillResult.CONDITION_FAILED;
        }

        int level = Util.getRandomNumberInRange(minLevel, maxLevel);

        PersistentDataContainer mobData = bEntity.getPersistentDataContainer();
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");

        // set replaces any level the entity already carries, so a repeat cast on the same mob
        // rerolls its level.
        mobData.set(levelKey, PersistentDataType.INTEGER, level);

        return SkillResult.SUCCESS;
    }
}
