/*
 * Checks how the plug-in handles a player's death, respawn and vanilla level gains on a simulated
 * server. It covers HP restored on respawn, the class level-up notice, death messages that name
 * the killer or the cause, and an experience bag that only its owner can pick up. Helpers join a
 * player and let a few ticks pass, spawn a zombie at his feet, and kill him either by repeated mob
 * hits or by recording a damage cause before zeroing his health. All tests share the static server
 * and plugin, so each uses its own player names.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

class PlayerLifeTest {

    /**
     * Joins the player, then runs three ticks so work scheduled on join has run before the test
     * reads the player's state.
     */
    private static Player loaded(String name) {
        Player player = join(name);
        server.tick(3);
        return player;
    }

    /**
     * Spawns the zombie at the player's own location; the cast holds because a zombie is a living
     * entity.
     */
    private static LivingEntity zombie(Player near) {
        return (LivingEntity) near.getWorld().spawnEntity(near.getLocation(), EntityType.ZOMBIE);
    }

    /** The mob hits the player (its damage comes from its level) until he dies. */
    private static void slay(Player player, LivingEntity mob) {
        // The cap of 500 hits makes a mob that never kills end in the assertion failing rather
        // than a hang. Clearing the no-damage ticks before each hit lets every hit land instead of
        // being swallowed by invulnerability frames.
        for (int i = 0; i < 500 && !player.isDead(); i++) {
            player.setNoDamageTicks(0);
            player.damage(5, mob);
        }
        assertTrue(player.isDead());
    }

    /** The player dies from a cause the server records (fall, fire ...), as the server kills him. */
    private static void dieFrom(Player player, DamageCause cause) {
        // The cause is recorded before health drops to zero, so death handling reads this cause
        // rather than an earlier one.
        player.setLastDamageCause(new EntityDamageEvent(player, cause, 5));
        player.setHealth(0);
    }

    /**
     * Fires the pickup through the plugin manager; true means a listener cancelled it.
     */
    private static boolean fire(EntityPickupItemEvent event) {
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void respawnRestoresFullHp() {
        Player player = loaded("W1Respawn");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        slay(player, zombie(player));
        // The mob kill leaves the plug-in HP at 0; respawning must bring it back to the maximum
        // and vanilla health to 20.
        assertEquals(0, cPlayer.getHp());
        player.respawn();
        assertEquals(cPlayer.getMaxHp(), cPlayer.getHp());
        assertEquals(20, player.getHealth());
    }

    @Test
    void levelUpNoticeWhenVanillaLevelsCoverTheNextClassLevel() {
        Player player = loaded("W1Notice");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // Class level 2 costs 9 levels: 8 is not enough.
        int count = messages(player).size();
        player.setLevel(8);
        assertEquals(count, messages(player).size());
        player.setLevel(9);
        List<String> said = messages(player);
        // The notice is two messages: the headline is second to last and the hint to /class is
        // last.
        assertEquals("[AvN Combat] You can level up your peasant class!", said.get(said.size() - 2));
        assertEquals("Type /class to view your class info!", lastMessage(player));

        // The last class level below the cap is announced too.
        count = messages(player).size();
        // Dropping to 4 first makes the jump to 100 a gain again, now with class level 9, one
        // below the cap of 10 used further down.
        player.setLevel(4);
        cPlayer.setClassLevel(9);
        player.setLevel(100);
        said = messages(player);
        assertTrue(said.subList(count, said.size()).contains("[AvN Combat] You can level up your peasant class!"), said.toString());

        // Losing levels, or reaching them at the level cap, announces nothing.
        count = messages(player).size();
        player.setLevel(4);
        cPlayer.setClassLevel(10);
        player.setLevel(100);
        assertEquals(count, messages(player).size());
    }

    @Test
    void deathMessageNamesKillerOrCause() {
        Player player = loaded("W1Dies");
        Player witness = loaded("W1Witness");
        LivingEntity zombie = zombie(player);
        slay(player, zombie);
        // The vanilla message is blanked; the plug-in's follows one tick later, to everyone.
        assertFalse(messages(witness).contains(player.getName() + " died"));
        server.tick();
        // The killer is named by the zombie's custom name with colour codes stripped; that name
        // ends in " - Zombie", so the mob type shows in the message.
        assertEquals("[☠] >> " + player.getName() + " was slain by " + ChatColor.stripColor(zombie.getCustomName()),
                lastMessage(witness));
        assertTrue(lastMessage(witness).endsWith(" - Zombie"));

        player.respawn();
        dieFrom(player, DamageCause.FALL);
        server.tick();
        // A recorded FALL cause is told as "died. -> Fell from a high place." instead of naming a
        // killer.
        assertEquals("[☠] >> " + player.getName() + " died. -> Fell from a high place.", lastMessage(witness));

        // A custom (plug-in) death is not announced.
        player.respawn();
        // Counts the witness's messages first, so any new message after the custom death would
        // show.
        int count = messages(witness).size();
        dieFrom(player, DamageCause.CUSTOM);
        server.tick();
        assertEquals(count, messages(witness).size());
    }

    @Test
    void expBagOnlyForItsOwner() {
        Player owner = loaded("W1Bag");
        Player thief = loaded("W1Thief");
        // Level 10 with no progress: 7.5 is taken as level 7.
        owner.setLevel(10);
        // 1000 damage kills outright; the death drops the owner to level 7 and leaves the bag in
        // the world.
        owner.damage(1000);
        assertTrue(owner.isDead());
        assertEquals(7, owner.getLevel());

        Item bag = null;
        // The bag is the item entity holding a player head; if several exist, the last one found
        // is kept.
        for (Entity e : owner.getWorld().getEntities()) {
            if (e instanceof Item item && item.getItemStack().getType() == Material.PLAYER_HEAD) bag = item;
        }
        assertNotNull(bag);
        // substring(2) drops the two leading characters of the custom name before comparing it
        // with the owner's display name.
        assertEquals(owner.getDisplayName() + "'s exp", bag.getCustomName().substring(2));

        // Others, mobs and hoppers leave it lying.
        assertTrue(fire(new EntityPickupItemEvent(thief, bag)));
        assertTrue(fire(new EntityPickupItemEvent(zombie(owner), bag)));
        InventoryPickupItemEvent hopper = new InventoryPickupItemEvent(Bukkit.createInventory(null, InventoryType.HOPPER, "Hopper"), bag);
        Bukkit.getPluginManager().callEvent(hopper);
        assertTrue(hopper.isCancelled());
        // The thief's level staying 0 and the bag still being valid show that none of the
        // cancelled pickups took effect.
        assertEquals(0, thief.getLevel());
        assertTrue(bag.isValid());

        // The owner gets half the exp between levels 7 and 10 back: (160 - 91) / 2 = 34 points.
        assertEquals(34, bag.getPersistentDataContainer().get(new NamespacedKey(plugin, "experience"), PersistentDataType.INTEGER));
        owner.respawn();
        assertTrue(fire(new EntityPickupItemEvent(owner, bag)));
        // The 34 points lift the owner from level 7 to 8, and the bag is removed once taken.
        assertEquals(8, owner.getLevel());
        assertFalse(bag.isValid());
    }
}
