/*
 * Quest action that switches a player's combat class to the class key given as the action's first
 * argument. Targets that are not players are rejected with INVALID_TARGET.
 */
package net.caldarel.avncombatspigot.mythic.quests;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.mythicquests.api.actions.ActionResult;
import net.caldarel.mythicquests.api.actions.ITargettedEntityAction;
import net.caldarel.mythicquests.api.actions.QuestAction;
import net.caldarel.mythicquests.api.config.data.ActionData;
import net.caldarel.mythicquests.quests.Quest;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class QuestActionSetClass extends QuestAction implements ITargettedEntityAction {

    private final String combatClass;

    public QuestActionSetClass(Quest quest, ActionData args) {
        super(quest, "setclass", args);

        // Stored as written. The key is not checked against known classes here.
        combatClass = args.get(0);
    }

    @Override
    public ActionResult runAtEntity(QuestAction questAction, Entity ent, Entity trigger) {
        if (!(ent instanceof Player)) return ActionResult.INVALID_TARGET;
        Player player = (Player) ent;
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        // The class change goes through the player's CombatPlayer wrapper.
        cPlayer.setClass(combatClass, false);
        return null;
    }

    public String getCombatClass() {
        return combatClass;
    }
}
