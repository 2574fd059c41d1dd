/*
 * Checks rules the plug-in enforces on players through its listeners. These cover a shield parry
 * window opened by an off-hand right click, status effects that end on death unless persistent,
 * sprinting blocked while stunned, and no experience from broken sculk. Helpers fire the relevant
 * Bukkit events through the plugin manager and report the outcome from the player's titles or the
 * event's cancel flag.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.bukkit.MythicBukkit;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerRulesTest {

    /** The zombie hits the blocking player; true when the "Parried!!" title comes at once. */
    private static boolean parried(Player player, LivingEntity zombie) {
        // Counts titles before the hit so that only a title sent by this hit is checked. The first
        // new title must contain "Parried!!" once colour codes are stripped.
        int before = player.getTitles().size();
        player.damage(4, zombie);
        return player.getTitles().size() > before && ChatColor.stripColor(player.getTitles().get(before)).contains("Parried!!");
    }

    private static void raiseShield(Player player, EquipmentSlot hand) {
        // Right-clicks the air with whatever the given hand holds, with no clicked block, as the
        // client does when raising a shield.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                player.getInventory().getItem(hand), null, hand));
    }

    private static boolean sprint(Player player, boolean start) {
        PlayerToggleSprintEvent event = new PlayerToggleSprintEvent(player, start);
        Bukkit.getPluginManager().callEvent(event);
        // True when the toggle was allowed, that is, no listener cancelled it.
        return !event.isCancelled();
    }

    @Test
    void shieldParryWindow() {
        Player player = join("W2Guard");
        player.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        // Blocking is set directly, so every hit below counts as blocked and only the parry window
        // decides the outcome.
        player.setBlocking(true);
        // The zombie stands two blocks away along +x; its health is read before the parry to see
        // the damage it takes back.
        LivingEntity zombie = (LivingEntity) player.getWorld().spawnEntity(player.getLocation().add(2, 0, 0), EntityType.ZOMBIE);
        double zombieHp = zombie.getHealth();

        // A blocked hit right after raising the shield is parried and hurts the attacker.
        raiseShield(player, EquipmentSlot.OFF_HAND);
        assertTrue(parried(player, zombie));
        assertTrue(zombie.getHealth() < zombieHp);

        // The main-hand copy of the click opens no window.
        server.tick(21);
        raiseShield(player, EquipmentSlot.HAND);
        assertFalse(parried(player, zombie));

        // The window closes after 3 ticks.
        server.tick(21);
        raiseShield(player, EquipmentSlot.OFF_HAND);
        server.tick(3);
        assertFalse(parried(player, zombie));

        // Raising it again reopens it.
        server.tick(21);
        raiseShield(player, EquipmentSlot.OFF_HAND);
        // Two ticks is still inside the three-tick window, so this hit is parried.
        server.tick(2);
        assertTrue(parried(player, zombie));
    }

    @Test
    void statusEffectsEndOnDeathButPersistentOnesStay() throws Exception {
        Player player = joinOp("W2Cursed");
        YamlConfiguration data = new YamlConfiguration();
        // Defines a status effect named w2ward from YAML with Persistent set to true and registers
        // it through adaptItem, next to the built-in weakened effect.
        data.loadFromString("w2ward:\n  DisplayName: Ward\n  Persistent: true\n");
        plugin.statusManager.adaptItem(data, "w2ward");
        type(player, "/avnc status give " + player.getName() + " weakened 60");
        type(player, "/avnc status give " + player.getName() + " w2ward 60");
        assertTrue(plugin.statusManager.hasEffect(player, "weakened"));

        // Zero health kills the player and runs the death handling that clears effects.
        player.setHealth(0);
        assertFalse(plugin.statusManager.hasEffect(player, "weakened"));
        assertTrue(plugin.statusManager.hasEffect(player, "w2ward"));
    }

    @Test
    void stunnedPlayersCannotStartSprinting() {
        Player player = join("W2Dazed");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // Registers a MythicMobs skill that applies avnstun with d=10 and casts it by the player
        // on himself, so he is stunned before the sprint toggles.
        MythicBukkit.inst().getSkillManager().addSkill("W2Stun", List.of("avnstun{d=10}"), null);
        MythicBukkit.inst().getAPIHelper().castSkill(player, "W2Stun", player, player.getLocation(), List.of(player), List.of(), 1);
        assertTrue(cPlayer.isStunned());
        assertFalse(sprint(player, true));
        // Stopping is always allowed.
        assertTrue(sprint(player, false));
    }

    @Test
    void sculkGivesNoExp() {
        Player player = join("W2Miner");
        Block sculk = player.getWorld().getBlockAt(7, 60, 7);
        sculk.setType(Material.SCULK);
        // Breaking sculk with 1 exp to drop must end at 0.
        BlockBreakEvent event = new BlockBreakEvent(sculk, player, 1);
        Bukkit.getPluginManager().callEvent(event);
        assertEquals(0, event.getExpToDrop());

        Block ore = player.getWorld().getBlockAt(8, 60, 7);
        ore.setType(Material.STONE);
        // The same event on stone keeps its 2 exp, so only sculk is zeroed.
        event = new BlockBreakEvent(ore, player, 2);
        Bukkit.getPluginManager().callEvent(event);
        assertEquals(2, event.getExpToDrop());
    }
}
