/*
 * Quest objective that counts the player's skill casts by listening for PlayerUseSkillEvent. A
 * blank skill name counts every cast. Otherwise a cast counts only when the skill read from the
 * used item equals the configured name, ignoring case.
 */
package net.caldarel.avncombatspigot.mythic.quests;

import net.caldarel.avncombatspigot.api.PlayerUseSkillEvent;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.mythicquests.api.config.data.ObjectiveData;
import net.caldarel.mythicquests.api.config.yamlobjects.ObjectiveInstance;
import net.caldarel.mythicquests.api.objectives.QuestObjective;

import org.bukkit.event.EventHandler;
import org.bukkit.inventory.ItemStack;

public class QuestObjectiveCastSkill extends QuestObjective {

    private String skillName;

    public QuestObjectiveCastSkill(ObjectiveInstance objectiveInst, ObjectiveData args) {
        super(objectiveInst, "castskill", args);

        skillName = args.get(0);
    }

    @EventHandler
    public void onCastSkill(PlayerUseSkillEvent event) {
        ItemStack skillItem = event.getSkillItem();

        // A null or empty name makes any cast count, so the item is never inspected.
        if (skillName == null || skillName.isEmpty()) {
            increment(event.getPlayer());
            return;
        }

        // Get skill name
        String itemSkillName = ItemUtils.getSkill(skillItem);
        // Items with no readable skill name are ignored when a specific skill is required.
        if (itemSkillName == null || itemSkillName.isEmpty()) return;
        if (!skillName.equalsIgnoreCase(itemSkillName)) return;
        increment(event.getPlayer());
    }

    public String getSkillName() {
        return skillName;
    }
}
