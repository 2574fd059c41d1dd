/*
 * Mythic mechanic that sets a player's level cap for one class on their CombatPlayer. The class
 * and level options are fixed per config line. An empty class means the player's current class,
 * and a level of 0 means that class's soft cap, both resolved on each cast. Each call logs the
 * change to standard output. Non-player targets fail.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.statsystem.player.stats.PlayerClass;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AvnLevelCapMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    protected int levelCap;
    protected String pClass;

    public AvnLevelCapMechanic(MythicLineConfig config) {
        this.config = config;
        // 0 is a sentinel for the class's soft cap, not a real cap.
        levelCap = config.getInteger(new String[] {"level", "l"}, 0);
        // Empty means the target's current class at cast time.
        pClass = config.getString(new String[]{"class", "c"}, "");
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) {
            return SkillResult.CONDITION_FAILED;
        }
        Player player = (Player) bEntity;

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        // Copied into locals so that resolving defaults for one target never overwrites the
        // configured values used by later casts.
        String pClass = this.pClass;
        int levelCap = this.levelCap;

        if (pClass.equals("")) {
            pClass = cPlayer.getPlayerClass().GET_ClassKey();
        }

        // A level of 0 falls back to the soft cap of the named class (the current one by default)
        if (levelCap == 0) {
            levelCap = cPlayer.getPlayerClass(pClass).GET_SoftLevelCap();
        }

        // Looked up by the resolved key, the same key used for the soft cap above.
        PlayerClass playerClass = cPlayer.getPlayerClass(pClass);

        System.out.println(AvalonCombat.debugPrefix + "Setting level cap of class " + pClass + " to " + levelCap + " for player " + player.getName());
        cPlayer.setClassLevelCap(levelCap, playerClass);

        return SkillResult.SUCCESS;
    }
}
