/*
 * Checks the hooks the combat plug-in adds to MythicQuests by asking MythicQuests.plugin to build
 * an action, objectives and conditions by name, often by alias, against one shared Quest, then
 * reading the combat player's class and level or the objective counts. Skill casts are produced by
 * firing a right-click PlayerInteractEvent with an item tagged under the "avnitems" namespace.
 */
package net.caldarel.avncombatspigot.mythic.quests;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.mythicquests.MythicQuests;
import net.caldarel.mythicquests.api.actions.ActionResult;
import net.caldarel.mythicquests.api.conditions.QuestCondition;
import net.caldarel.mythicquests.api.config.yamlobjects.ObjectiveInstance;
import net.caldarel.mythicquests.api.objectives.QuestObjective;
import net.caldarel.mythicquests.quests.Quest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

/** The MythicQuests action, objective and conditions the plug-in registers. */
class QuestHooksTest {
    /**
     * One quest object serves every test as the owner of the actions, objectives and conditions
     * they create.
     */
    static final Quest QUEST = new Quest("X2Quest");

    /**
     * Waits two ticks after join so the combat data is loaded before a test reads it.
     */
    static Player player(String name) {
        Player player = join(name);
        server.tick(2);
        return player;
    }

    /** A skill item as AvNItems tags it (its own namespace, so no cooldown is shared). */
    static ItemStack skillItem(String skill, String skillClass) {
        ItemStack item = new ItemStack(Material.BLAZE_POWDER);
        ItemMeta meta = item.getItemMeta();
        // The namespace value is built from "x2", the skill name and RUN, so each skill item gets
        // a namespace of its own.
        meta.getPersistentDataContainer().set(new NamespacedKey("avnitems", "namespace"), PersistentDataType.STRING, "x2" + skill + RUN);
        meta.getPersistentDataContainer().set(new NamespacedKey("avnitems", "skill"), PersistentDataType.STRING, skill);
        meta.getPersistentDataContainer().set(new NamespacedKey("avnitems", "skillclass"), PersistentDataType.STRING, skillClass);
        meta.getPersistentDataContainer().set(new NamespacedKey("avnitems", "skillcost"), PersistentDataType.DOUBLE, 0.0);
        meta.getPersistentDataContainer().set(new NamespacedKey("avnitems", "usecharge"), PersistentDataType.BYTE, (byte) 0);
        item.setItemMeta(meta);
        return item;
    }

    /** The player right-clicks the air holding the item. */
    static void use(Player player, ItemStack item) {
        player.getInventory().setItemInMainHand(item);
        // The item sits both in the main hand and in the event; no block is clicked, so the block
        // is null, and the slot is the main hand.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, null, EquipmentSlot.HAND));
    }

    @Test
    void setClassActionChangesTheCombatClass() {
        Player player = player("X2QuestClass");
        // A player target gets the warrior class and the action reports SUCCESS; the avnclass
        // alias below reports INVALID_TARGET for a zombie.
        assertEquals(ActionResult.SUCCESS, MythicQuests.plugin.createAction("setclass", QUEST, List.of("warrior")).runAt(player, player));
        assertEquals("warrior", plugin.getCombatPlayer(player).getPlayerClass().GET_ClassKey());
        // Only players have a class.
        assertEquals(ActionResult.INVALID_TARGET, MythicQuests.plugin.createAction("avnclass", QUEST, List.of("mage"))
                .runAt(server.getWorlds().get(0).spawnEntity(player.getLocation(), EntityType.ZOMBIE), player));
    }

    @Test
    void castSkillObjectiveCountsSkillUses() {
        Player player = player("X2QuestCaster");
        ObjectiveInstance instance = new ObjectiveInstance(QUEST);
        // Both objectives share one instance; castskill counts only X2Fireball, while its alias
        // cast with no arguments counts every skill, so one X2Fireball and one X2Frost use give 1
        // and 2.
        QuestObjective named = MythicQuests.plugin.createObjective("castskill", instance, List.of("X2Fireball"));
        QuestObjective any = MythicQuests.plugin.createObjective("cast", instance, List.of());
        // Items tagged with skill class "none" are counted whatever the player's class.
        use(player, skillItem("X2Fireball", "none"));
        use(player, skillItem("X2Frost", "none"));
        assertEquals(1, named.getCount(player));
        assertEquals(2, any.getCount(player));
        // A use the plug-in refuses (another class's skill) is no cast.
        use(player, skillItem("X2Fireball2", "mage"));
        assertEquals(2, any.getCount(player));
    }

    @Test
    void combatClassConditionMatchesTheActiveClass() {
        Player player = player("X2QuestCond");
        QuestCondition warrior = MythicQuests.plugin.createCondition("combatclass", QUEST, List.of("warrior"));
        // A new player fails the warrior check until setClass makes warrior the active class.
        assertFalse(warrior.check(player));
        plugin.getCombatPlayer(player).setClass("warrior", false);
        assertTrue(warrior.check(player));
        // An unknown class never passes.
        assertFalse(MythicQuests.plugin.createCondition("class", QUEST, List.of("x2nothing")).check(player));
    }

    @Test
    void classLevelConditionNeedsTheLevel() {
        Player player = player("X2QuestLevel");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // "current" reads the active class; level 5 fails until setClassLevel(5).
        QuestCondition current5 = MythicQuests.plugin.createCondition("classlevel", QUEST, List.of("current", "5"));
        assertFalse(current5.check(player));
        cPlayer.setClassLevel(5);
        assertTrue(current5.check(player));
        // A named class is read at its own level; an unknown one fails; level 0 always passes.
        assertFalse(MythicQuests.plugin.createCondition("avnlevel", QUEST, List.of("mage", "2")).check(player));
        assertFalse(MythicQuests.plugin.createCondition("classlevel", QUEST, List.of("x2nothing", "0")).check(player));
        assertTrue(MythicQuests.plugin.createCondition("classlevel", QUEST, List.of("mage", "0")).check(player));
        // A level that is no number is refused when the quest loads.
        assertThrows(IllegalArgumentException.class, () -> MythicQuests.plugin.createCondition("classlevel", QUEST, List.of("any", "five")));
    }
}
