/*
 * Mythic entity condition that passes when a player's current class key, lower-cased, appears in a
 * configured comma-separated list. The list is built once at construction. Each check looks up the
 * player's CombatPlayer and tests whether the list contains the key. Non-player targets fail.
 */
package net.caldarel.avncombatspigot.mythic.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;

import java.util.Arrays;
import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class PlayerclassCondition implements IEntityCondition {
    private MythicLineConfig config;

    /**
     * Lower-cased class names from the class option, fixed after construction.
     */
    protected List<String> classList;

    public PlayerclassCondition(MythicLineConfig config) {
        this.config = config;
        // Commas with any surrounding whitespace split the list, so "Warrior, Mage" becomes
        // "warrior" and "mage". Without the class option no class matches.
        classList = Arrays.asList(config.getString(new String[] {"class", "c"}, "").toLowerCase().split("\\s*,\\s*"));
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) {
            return false;
        }
        Player player = (Player) bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);

        String pClass = pm.getPlayerClass().GET_ClassKey().toLowerCase();
        // Membership is an exact match after lower-casing both sides, so "mage" does not match a
        // key such as "battlemage".
        return classList.contains(pClass);
    }
}
