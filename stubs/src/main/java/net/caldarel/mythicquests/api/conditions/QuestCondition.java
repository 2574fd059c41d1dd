// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.conditions;

import net.caldarel.mythicquests.api.config.data.ConditionData;
import net.caldarel.mythicquests.quests.Quest;
import org.bukkit.entity.Player;

public abstract class QuestCondition {
    public QuestCondition(Quest quest, String name, ConditionData args) {}

    public abstract boolean check(Player player);
}
