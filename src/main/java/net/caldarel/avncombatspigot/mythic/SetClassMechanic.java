/*
 * Switches a targeted player's class to a key named on the skill line by calling setClass on that
 * player's CombatPlayer. The key is read once when the skill loads and lowercased on each cast, so
 * "Mage" and "mage" set the same class. Targets that are not players are skipped, and the cast
 * returns false.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill;
import io.lumine.xikage.mythicmobs.skills.SkillMechanic;
import io.lumine.xikage.mythicmobs.skills.SkillMetadata;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class SetClassMechanic extends SkillMechanic implements ITargetedEntitySkill {
    private String classKey;

    public SetClassMechanic(MythicLineConfig config) {
        super(config.getLine(), config);

        // Falls back to "peasant" when neither class nor c is given.
        this.classKey = config.getString(new String[] {"class", "c"}, "peasant");
    }

    @Override
    public boolean castAtEntity(SkillMetadata skillMetadata, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player))
            return false;

        Player targetPlayer = (Player) bEntity;
        CombatPlayer targetPm = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        targetPm.setClass(classKey.toLowerCase(), true);

        return true;
    }
}
