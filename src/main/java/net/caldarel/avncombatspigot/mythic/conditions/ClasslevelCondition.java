/*
 * Mythic entity condition that checks a player's level in a class against a configured range. The
 * class option is lower-cased when the condition is built and defaults to "none". At check time
 * the level comes from the player's CombatPlayer, for either the named class or, with "none", the
 * player's current class. A named class passes only when it is also the player's current class, so
 * the level test alone is not enough. Non-player targets fail.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.numbers.RangedInt;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class ClasslevelCondition implements IEntityCondition {
    private MythicLineConfig config;

    protected final String  targetClass;
    protected final RangedInt cLevel;

    public ClasslevelCondition(MythicLineConfig config) {
        this.config = config;
        targetClass = config.getString(new String[] {"class", "c"}, "none").toLowerCase();
        // The default >0 accepts any positive level.
        cLevel = new RangedInt(config.getString(new String[] {"level", "l"}, ">0"), false);
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) {
            return false;
        }
        Player player = (Player) bEntity;

        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        int pLevel;
        // The player's class key is lower-cased, as is the configured class.
        String pClass = pm.getPlayerClass().GET_ClassKey().toLowerCase();

        if (targetClass.equals("none")) {
            pLevel = pm.getClassLevel(pClass);
        } else pLevel = pm.getClassLevel(targetClass);

        // Example: class=mage and level=>5, with the player currently a warrior at mage level 10,
        // reaches neither return true and fails.
        if (cLevel.equals(pLevel) && targetClass.equals(pClass)) return true;

        // With no class named, the current class's level decides on its own.
        if (cLevel.equals(pLevel) && targetClass.equals("none")) return true;

        return false;
    }
}
