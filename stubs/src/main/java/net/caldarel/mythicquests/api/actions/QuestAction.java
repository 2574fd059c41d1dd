// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.actions;

import net.caldarel.mythicquests.api.config.data.ActionData;
import net.caldarel.mythicquests.quests.Quest;
import org.bukkit.entity.Entity;

public abstract class QuestAction {
    private final String name;

    public QuestAction(Quest quest, String name, ActionData args) { this.name = name; }

    public String getName() { return name; }

    /** Runs a targetted action at an entity; an action that answers nothing has succeeded. */
    public ActionResult runAt(Entity target, Entity trigger) {
        if (!(this instanceof ITargettedEntityAction)) throw new UnsupportedOperationException(name + " is not a targetted entity action");
        ActionResult result = ((ITargettedEntityAction) this).runAtEntity(this, target, trigger);
        return result == null ? ActionResult.SUCCESS : result;
    }
}
