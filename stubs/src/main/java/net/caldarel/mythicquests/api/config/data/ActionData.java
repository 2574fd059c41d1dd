// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.config.data;

import java.util.List;

public class ActionData extends QuestArguments {
    public ActionData(List<String> args) { super(args); }
}
