// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.conditions;

import net.caldarel.mythicquests.api.config.data.ConditionData;
import net.caldarel.mythicquests.quests.Quest;
import org.bukkit.entity.Player;

public abstract class QuestCondition {
    private final Quest quest;
    private final String name;
    private final ConditionData args;

    public QuestCondition(Quest quest, String name, ConditionData args) { this.quest = quest; this.name = name; this.args = args; }

    public Quest getQuest() { return quest; }
    public String getName() { return name; }
    public ConditionData getArgs() { return args; }

    public abstract boolean check(Player player);
}
