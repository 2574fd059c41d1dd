/*
 * A MythicMobs mechanic that sets the level cap of one of a player's classes. The class defaults
 * to the player's current class, and the cap defaults to that class's soft level cap. A line with
 * neither option therefore sets the current class to its soft cap.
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
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AvnLevelCapMechanic extends SkillMechanic implements ITargetedEntitySkill {
    protected int levelCap;
    protected String pClass;

    public AvnLevelCapMechanic(MythicLineConfig config) {
        super(config.getLine(), config);

        this.levelCap = config.getInteger(new String[]{"level", "l"}, 0);
        // A level of 0 and an empty class name both mark the option as not given.
        this.pClass = config.getString(new String[]{"class", "c"}, "");
    }

    @Override
    public boolean castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);

        if (!(bEntity instanceof Player)) return false;

        Player player = (Player) bEntity;
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        String className = this.pClass;
        // An empty class name is replaced by the key of the player's current class.
        if (className.equals("")) className = cPlayer.getPlayerClass().GET_ClassKey();

        int cap = this.levelCap;
        // A level of 0 means no cap was given. The soft cap then comes from the named class.
        if (cap == 0) {
            //The user didn't provide a level cap, so get it from the class
            cap = cPlayer.getPlayerClass(className).GET_SoftLevelCap();
        }

        //Set class level cap
        PlayerClass playerClass = cPlayer.getPlayerClass(className);
        // Example: with the class omitted and level 30, the current class gets cap 30. With both
        // options omitted, it gets its own soft cap.
        cPlayer.setClassLevelCap(cap, playerClass);

        return true;
    }
}
