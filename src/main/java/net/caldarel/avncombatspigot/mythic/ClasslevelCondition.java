/*
 * A MythicMobs condition that passes when a player target's class level lies in a configured
 * range. With no class option, it checks the player's current class. With a class named, it passes
 * only if that class is also the player's current class.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.SkillCondition;
import io.lumine.xikage.mythicmobs.skills.conditions.IEntityCondition;
import io.lumine.xikage.mythicmobs.utils.numbers.RangedInt;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ClasslevelCondition extends SkillCondition implements IEntityCondition {
    protected final String targetClass;
    protected final RangedInt cLevel;

    public ClasslevelCondition(MythicLineConfig config) {
        super(config.getLine());

        // The class defaults to none, which means the current class, and it is lowercased so
        // matching ignores case. The level defaults to >0.
        this.targetClass = config.getString(new String[]{"class", "c"}, "none").toLowerCase();
        this.cLevel = new RangedInt(config.getString(new String[]{"level", "l"}, ">0"), false);
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);


        if (!(bEntity instanceof Player)) return false;

        Player player = (Player) bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        int pLevel;
        // The current class key is lowercased, as is the named class.
        String pClass = pm.getPlayerClass().GET_ClassKey().toLowerCase();

        if (this.targetClass.equals("none")) {
            // The level is looked up by the lowercased current class key.
            pLevel = pm.getClassLevel(pClass);
        } else {
            pLevel = pm.getClassLevel(this.targetClass);
        }

        // Example: class=mage with level=5to10 passes for a current mage at level 7. It fails for
        // a warrior whose mage level is 7, because both the range and the current class must
        // match.
        if (this.cLevel.equals(pLevel) && this.targetClass.equals(pClass)) {
            return true;
        } else if (this.cLevel.equals(pLevel) && this.targetClass.equals("none")) {
            return true;
        } else {
            return false;
        }
    }
}
