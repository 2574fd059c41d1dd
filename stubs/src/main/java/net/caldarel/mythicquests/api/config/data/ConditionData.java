// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.config.data;

import java.util.List;

public class ConditionData extends QuestArguments {
    public ConditionData(List<String> args) { super(args); }
}
