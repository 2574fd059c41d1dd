/*
 * Quest condition that passes only when the player's current combat class matches the configured
 * class key, ignoring case.
 */
package net.caldarel.avncombatspigot.mythic.quests;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.mythicquests.api.conditions.QuestCondition;
import net.caldarel.mythicquests.api.config.data.ConditionData;
import net.caldarel.mythicquests.quests.Quest;
import net.caldarel.statsystem.data.ClassDataManager;

import org.bukkit.entity.Player;

public class QuestConditionCombatClass extends QuestCondition {

    private final String className;

    public QuestConditionCombatClass(Quest quest, ConditionData args) {
        super(quest, "combatclass", args);
        className = args.get(0);
    }

    @Override
    public boolean check(Player player) {
        // Unknown class keys fail at once, before the player's data is fetched.
        if (!ClassDataManager.HAS_Key(className)) {
            return false;
        }

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        String currentClass = cPlayer.getPlayerClass().GET_ClassKey();
        // "Mage" and "mage" match, for example.
        return currentClass.equalsIgnoreCase(className);
    }

    public String getClassName() {
        return this.className;
    }
}
