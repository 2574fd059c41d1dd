/*
 * Tests mounts summoned by a Mythic skill and a provoke done by right-clicking a Mythic mob. The
 * mount test follows one summoned horse through speed on a dirt path, a locked inventory, removal
 * on dismount and removal when its rider quits, checking a plain spawned horse alongside. The
 * provoke test fires interact events by hand and reads the mob's threat table and the titles sent
 * to the clicker.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MountAndProvokeTest {

    @BeforeAll
    static void skills() {
        // Registered once before all tests, so summon can cast the skill by name.
        MythicBukkit.inst().getSkillManager().addSkill("W2Mount", List.of("summonmount{speed=0.3}"), null);
    }

    /** The player joins at the location and casts the mount skill; the horse is his after a tick. */
    private static Horse summon(String name, Location at) {
        Player player = join(name);
        player.teleport(at);
        MythicBukkit.inst().getAPIHelper().castSkill(player, "W2Mount", player, at, List.of(player), List.of(), 1);
        // The vehicle is read only after this tick.
        server.tick(1);
        return (Horse) player.getVehicle();
    }

    /**
     * Fired through the plugin manager so the plug-in's listeners handle it; the return value is
     * whether any of them cancelled it.
     */
    private static boolean rightClick(Player player, Entity target, EquipmentSlot hand) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, target, hand);
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void combatMountRules() {
        Location road = new Location(server.getWorlds().get(0), 300.5, 64, 300.5);
        // Only the block under the first horse becomes a path; the second horse, at 320, 320,
        // stands off it.
        road.getWorld().getBlockAt(300, 63, 300).setType(Material.DIRT_PATH);
        Horse horse = summon("W2Rider", road);
        Player rider = (Player) horse.getPassengers().get(0);
        assertTrue(plugin.getMounts().contains(horse));
        Horse other = summon("W2Quitter", new Location(road.getWorld(), 320.5, 64, 320.5));

        // Speed on a path, none off it.
        server.tick(20);
        assertTrue(horse.hasPotionEffect(PotionEffectType.SPEED));
        assertFalse(other.hasPotionEffect(PotionEffectType.SPEED));

        // The mount's inventory is locked; a plain horse's is not.
        rider.openInventory(horse.getInventory());
        // A cancelled click on slot 0 means the summoned horse's inventory refuses changes.
        assertTrue(rider.click(0).isCancelled());
        rider.closeInventory();
        Horse plain = (Horse) road.getWorld().spawnEntity(road, EntityType.HORSE);
        rider.openInventory(plain.getInventory());
        assertFalse(rider.click(0).isCancelled());
        rider.closeInventory();

        // Getting off removes the mount; getting off a plain horse does not.
        rider.leaveVehicle();
        assertTrue(horse.isDead());
        assertFalse(plugin.getMounts().contains(horse));
        // The rider is put on the plain horse by hand, so the dismount check runs on a horse that
        // was never summoned.
        plain.addPassenger(rider);
        rider.leaveVehicle();
        assertFalse(plain.isDead());

        // Quitting while mounted removes it too.
        server.quit((Player) other.getPassengers().get(0));
        assertTrue(other.isDead());
        assertFalse(plugin.getMounts().contains(other));
    }

    @Test
    void provokeTakesTopThreat() {
        Player tank = join("W2Tank");
        Player mage = join("W2Mage");
        MythicBukkit.inst().getMobManager().addMobType("W2Ogre", Map.of("Type", "ZOMBIE", "Health", 40));
        ActiveMob ogre = MythicBukkit.inst().getMobManager().spawnMob("W2Ogre", tank.getLocation().add(3, 0, 0), 1);
        Entity body = ogre.getEntity().getBukkitEntity();
        ActiveMob.ThreatTable threat = ogre.getThreatTable();
        // The mage gets 100 threat, so the table has one entry and a top value before any click.
        threat.threatGain(BukkitAdapter.adapt(mage), 100);

        // Off-hand clicks are ignored; two clicks 6 ticks apart each only arm.
        assertFalse(rightClick(tank, body, EquipmentSlot.OFF_HAND));
        assertFalse(rightClick(tank, body, EquipmentSlot.OFF_HAND));
        assertFalse(rightClick(tank, body, EquipmentSlot.HAND));
        // Six ticks is past the 5-tick window, so the next click arms again instead of provoking.
        server.tick(6);
        assertFalse(rightClick(tank, body, EquipmentSlot.HAND));
        // Still only the mage: arming clicks added nothing to the table.
        assertEquals(1, threat.size());

        // A second click within 5 ticks provokes: 2.15 times the top threat.
        server.tick(4);
        assertTrue(rightClick(tank, body, EquipmentSlot.HAND));
        // 2.15 × 100 = 215, now the table's top value; the provoking click's event is cancelled.
        assertEquals(215, threat.getTopTargetThreat(), 1e-9);
        // Reads the last title sent to the tank.
        assertTrue(ChatColor.stripColor(tank.getTitles().get(tank.getTitles().size() - 1)).contains("Provoked!!"));
        // The next click starts over.
        assertFalse(rightClick(tank, body, EquipmentSlot.HAND));
    }
}
