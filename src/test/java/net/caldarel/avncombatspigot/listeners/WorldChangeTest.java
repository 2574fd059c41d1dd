package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldChangeTest {

    @AfterEach
    void cooldownOff() {
        plugin.config.set("WorldDeathCooldown", 0);
    }

    @Test
    void bothBuffsEndOnWorldChange() {
        Player player = joinOp("W2Traveller");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        double vitality = cPlayer.getStatValue("vitality");
        double agility = cPlayer.getStatValue("agility");
        type(player, "/avnc addbuff " + player.getName() + " vitality 5 400 W2Might");
        type(player, "/avnc addbuff " + player.getName() + " agility 7 400 W2Haste");
        assertEquals(2, cPlayer.getBuffs().size());
        assertEquals(vitality + 5, cPlayer.getStatValue("vitality"), 1e-9);

        World nether = server.addWorld("W2Nether");
        player.teleport(nether.getSpawnLocation());
        // Two buffs: ending the first must not stop the second from ending.
        assertTrue(cPlayer.getBuffs().isEmpty());
        assertEquals(vitality, cPlayer.getStatValue("vitality"), 1e-9);
        assertEquals(agility, cPlayer.getStatValue("agility"), 1e-9);
        // The cancelled timers do not end them a second time.
        server.tick(30);
        assertTrue(cPlayer.getBuffs().isEmpty());
    }

    @Test
    void deathKeepsPlayerOutOfCooldownWorld() {
        plugin.config.set("WorldDeathCooldown", 1);
        Player player = join("W2Dier");
        World end = server.addWorld("world_the_end");
        player.setHealth(0);
        player.respawn();
        player.teleport(end.getSpawnLocation());
        server.tick(19);
        assertEquals("world_the_end", player.getWorld().getName());
        server.tick(1);
        assertEquals(server.getWorlds().get(0), player.getWorld());
        String message = lastMessage(player);
        assertTrue(message.matches(".*You must wait (59|60) seconds before returning to world_the_end!"), message);
    }

    @Test
    void cooldownRulesAndBranches() {
        World end = server.addWorld("world_the_end");
        World other = server.addWorld("W2Plains");

        // A death while the setting is 0 starts no cooldown, even when it is turned on later.
        Player early = join("W2EarlyDier");
        early.setHealth(0);
        early.respawn();
        plugin.config.set("WorldDeathCooldown", 1);
        early.teleport(end.getSpawnLocation());
        server.tick(20);
        assertEquals(end, early.getWorld());

        // Without a death, and in a world not listed, the player stays.
        Player alive = join("W2Alive");
        alive.teleport(end.getSpawnLocation());
        Player dier = join("W2PlainsDier");
        dier.setHealth(0);
        dier.respawn();
        dier.teleport(other.getSpawnLocation());
        server.tick(20);
        assertEquals(end, alive.getWorld());
        assertEquals(other, dier.getWorld());

        // A player with a bed is sent to it rather than to the main spawn.
        Location bed = new Location(other, 40, 70, -12);
        dier.setBedSpawnLocation(bed);
        dier.teleport(end.getSpawnLocation());
        server.tick(20);
        assertEquals(bed, dier.getLocation());
    }
}
