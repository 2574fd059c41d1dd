/*
 * Quest condition that passes when the player's level in a class reaches a minimum. The class is
 * named by the first argument, where "current" or "any" means the player's current class. The
 * minimum is the second argument, and it must parse as an integer when the quest loads.
 */
package net.caldarel.avncombatspigot.mythic.quests;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.mythicquests.api.conditions.QuestCondition;
import net.caldarel.mythicquests.api.config.data.ConditionData;
import net.caldarel.mythicquests.quests.Quest;
import net.caldarel.mythicquests.utility.Util;
import net.caldarel.statsystem.data.ClassDataManager;

import org.bukkit.entity.Player;

public class QuestConditionClassLevel extends QuestCondition {

    private final String className;
    private final int minLevel;

    public QuestConditionClassLevel(Quest quest, ConditionData args) {
        super(quest, "classlevel", args);

        className = args.get(0);
        try {
            minLevel = Integer.parseInt(args.get(1));
        } catch (NumberFormatException e) {
            // A non-integer level fails quest loading with an IllegalArgumentException instead of
            // a NumberFormatException.
            throw new IllegalArgumentException(Util.colorize("&c'classlevel' condition has an invalid class level! (Must be an integer, e.g. 1, 7, 42, etc.)"));
        }
    }

    @Override
    public boolean check(Player player) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

        // A local copy, so resolving "current" or "any" never changes the field. getClassName
        // still returns the configured word.
        String className = this.className;
        if (this.className.equalsIgnoreCase("current") || this.className.equalsIgnoreCase("any")) {
            className = cPlayer.getPlayerClass().GET_ClassKey();
        } else {
            // A named class that does not exist fails the check before any level is read.
            if (!ClassDataManager.HAS_Key(className)) {
                return false;
            }
        }

        int currentLevel = cPlayer.getClassLevel(className);
        // A minimum of 0 always passes. With a minimum of 5, level 4 fails and level 5 passes.
        return minLevel == 0 || currentLevel >= minLevel;
    }

    public String getClassName() {
        return this.className;
    }

    public int getMinLevel() {
        return this.minLevel;
    }
}
