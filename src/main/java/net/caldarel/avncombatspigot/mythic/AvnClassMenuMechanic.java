/*
 * A MythicMobs mechanic that opens the plugin's class-change inventory menu for a player target.
 * It takes no options, and a non-player target makes the cast return false without opening
 * anything.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;
import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AvnClassMenuMechanic extends SkillMechanic implements ITargetedEntitySkill {

    public AvnClassMenuMechanic(MythicLineConfig config) {
        super(config.getLine(), config);
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);

        if (!(bEntity instanceof Player)) return false;

        Player player = (Player) bEntity;

        // The GUI key and title are fixed strings, and no skill-line option chooses a different
        // menu.
        AvalonCombat.plugin.invAPI.openGui(player, "classdata", "Change Class");

        return true;
    }
}
