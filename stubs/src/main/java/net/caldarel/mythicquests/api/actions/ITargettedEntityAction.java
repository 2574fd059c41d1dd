// Stand-in for MythicQuests (the same maker's quest plug-in, served by no registry): quest parts built in memory by registered name.
package net.caldarel.mythicquests.api.actions;

import org.bukkit.entity.Entity;

public interface ITargettedEntityAction {
    ActionResult runAtEntity(QuestAction questAction, Entity target, Entity trigger);
}
