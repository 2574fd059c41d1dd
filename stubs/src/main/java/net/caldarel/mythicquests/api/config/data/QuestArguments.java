// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.config.data;

import java.util.ArrayList;
import java.util.List;

/** The arguments written after a quest part's name; get(i) is the i-th one or null. */
public abstract class QuestArguments {
    private final List<String> args;

    protected QuestArguments(List<String> args) { this.args = args == null ? new ArrayList<>() : new ArrayList<>(args); }

    public String get(int index) { return index >= 0 && index < args.size() ? args.get(index) : null; }
}
