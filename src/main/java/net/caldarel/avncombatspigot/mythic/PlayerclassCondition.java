/*
 * Tests whether a skill target is a player whose class, fetched through the plugin's CombatPlayer
 * record, appears in a list given on the skill line. The constructor parses the list once. Each
 * check lowercases the player's class key and looks it up, so case is ignored on both sides.
 * Entities that are not players always fail.
 */
package net.caldarel.avncombatspigot.mythic;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter;
import io.lumine.xikage.mythicmobs.io.MythicLineConfig;
import io.lumine.xikage.mythicmobs.skills.SkillCondition;
import io.lumine.xikage.mythicmobs.skills.conditions.IEntityCondition;

import java.util.Arrays;
import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class PlayerclassCondition extends SkillCondition implements IEntityCondition {
    protected List<String> classList;

    public PlayerclassCondition(MythicLineConfig config) {
        super(config.getLine());

        // The list is lowercased and split on commas, with spaces around each comma dropped, so
        // "Mage , Rogue" gives ["mage", "rogue"]. Without the class option no class matches.
        classList = Arrays.asList(config.getString(new String[] {"class", "c"}, "").toLowerCase().split("\\s*,\\s*"));
    }

    @Override
    public boolean check(AbstractEntity target) {
        LivingEntity bEntity = (LivingEntity) BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player))
            return false;

        Player player = (Player) bEntity;
        CombatPlayer pm = AvalonCombat.plugin.getCombatPlayer(player);
        String pClass = pm.getPlayerClass().GET_ClassKey().toLowerCase();

        // Exact membership test: with the list ["mage", "rogue"], the key "Mage" becomes "mage"
        // and matches, while "magekin" does not.
        return classList.contains(pClass);
    }
}
