// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.config.yamlobjects;

import net.caldarel.mythicquests.quests.Quest;

/** One objective as written in a quest. */
public class ObjectiveInstance {
    public ObjectiveInstance(Quest quest) {}
}
