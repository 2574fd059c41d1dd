/*
 * Checks that a dungeon death event is cancelled while the plug-in's combat player still has hp,
 * and goes through once that hp is set to zero. Each case fires a fresh event, so the first
 * outcome cannot carry over into the second.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import de.erethon.dungeonsxl.api.event.player.GamePlayerDeathEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** DungeonsXL deaths follow the plug-in's own hp. */
class DungeonListenerTest {

    @Test
    void dungeonDeathIsCancelledWhileHpIsLeft() {
        Player player = join("X2Dungeoneer");
        // The player is given two server ticks after joining before the first event fires, so any
        // per-tick setup on join has already run.
        server.tick(2);
        GamePlayerDeathEvent alive = new GamePlayerDeathEvent(player);
        Bukkit.getPluginManager().callEvent(alive);
        assertTrue(alive.isCancelled());

        // At 0 hp the dungeon death goes through.
        plugin.getCombatPlayer(player).setHp(0, false);
        GamePlayerDeathEvent dead = new GamePlayerDeathEvent(player);
        Bukkit.getPluginManager().callEvent(dead);
        assertFalse(dead.isCancelled());
    }
}
