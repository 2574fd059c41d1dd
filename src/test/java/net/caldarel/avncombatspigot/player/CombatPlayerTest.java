/*
 * Checks the player combat model on the shared test server. Each test joins an operator under its
 * own name and drives it with typed commands, direct setter calls or fired Bukkit events. It then
 * advances the server by ticks (20 per second) and checks stats, mana, hp, the scoreboard sidebar,
 * the action bar and the boss bar. The server and plugin are static and shared with the other test
 * classes.
 */
package net.caldarel.avncombatspigot.player;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.caldarel.avncombatspigot.api.PlayerChangeLevelEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class CombatPlayerTest {

    /**
     * Waits two ticks after joining before handing the player back; the tests assume the player's
     * combat state is in place by then.
     */
    private static Player ready(String name) {
        Player player = joinOp(name);
        server.tick(2);
        return player;
    }

    /**
     * Returns the newest action bar message with colour codes stripped; the get on size minus one
     * throws if no action bar has been sent yet.
     */
    private static String lastActionBar(Player player) {
        return ChatColor.stripColor(player.getActionBars().get(player.getActionBars().size() - 1));
    }

    @Test
    void buffCountsDownOnTheSidebarAndEnds() {
        Player player = ready("SBuffed");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // Adds 10 vitality under the name Test for 200 ticks; the checks below use the lower-case
        // name, so the buff is found whatever the case.
        type(player, "/avnc addbuff " + player.getName() + " vitality 10 200 Test");

        // The sidebar shows the seconds left (counted down at once, then every second).
        server.tick(20);
        var sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals(9, sidebar.getScore("Test").getScore());
        // 20 plus 100 ticks gives 6 of the 10 seconds gone, so the sidebar reads 4.
        server.tick(100);
        assertEquals(4, sidebar.getScore("Test").getScore());

        // After 200 ticks in all the buff is still there, and one more tick removes it, putting
        // vitality back to the base 5 and hp to the 600 maximum.
        server.tick(80);
        assertTrue(cPlayer.hasBuff("test"));
        server.tick(1);
        assertFalse(cPlayer.hasBuff("test"));
        assertEquals(5, cPlayer.getStatValue("vitality"));
        assertEquals(600, cPlayer.getMaxHp());
        assertEquals(600, cPlayer.getHp());
        assertFalse(player.getScoreboard().getEntries().contains("Test"), player.getScoreboard().getEntries().toString());
    }

    @Test
    void addBuffOfTheSameNameReplacesTheRunningOne() {
        Player player = ready("SBuffer");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        type(player, "/avnc addbuff " + player.getName() + " vitality 10 200 Test");
        type(player, "/avnc addbuff " + player.getName() + " vitality 20 200 Test");
        // 25 is the base 5 plus 20 from the second buff only, not 35, so the first buff was
        // replaced rather than added to.
        assertEquals(25, cPlayer.getStatValue("vitality"));
    }

    @Test
    void manaChargesOnceASecondWhileAllowed() {
        Player player = ready("SCharger");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        assertEquals(150, cPlayer.getMaxMana());
        // Mana is zeroed before each 20-tick window so that the value read equals exactly one
        // charge.
        cPlayer.setMana(0);
        server.tick(20);
        // mana charge rate 2 + 5 * (22 - 2) / 100 = 3
        assertEquals(3, cPlayer.getMana());

        // Intellect 8 gives 3.6, charged as 4.
        type(player, "/avnc addbuff " + player.getName() + " intellect 3 400 SInt");
        cPlayer.setMana(0);
        server.tick(20);
        assertEquals(4, cPlayer.getMana());

        // Never above the maximum.
        cPlayer.setMana(cPlayer.getMaxMana() - 2);
        // From two below the maximum, a charge of 4 would overshoot, so the result must be clamped
        // to the maximum.
        server.tick(20);
        assertEquals(cPlayer.getMaxMana(), cPlayer.getMana());

        // No charge with skills off, nor while dead.
        type(player, "/avnc toggleskills");
        server.tick(20);
        assertEquals(0, cPlayer.getMana());
        // Skills are switched back on first, so that death alone is what blocks the charge over
        // the next two seconds.
        type(player, "/avnc toggleskills");
        player.setHealth(0);
        server.tick(40);
        assertEquals(0, cPlayer.getMana());
    }

    @Test
    void manaRefreshStopsWhenThePlayerQuits() throws ReflectiveOperationException {
        Player player = ready("SQuitter");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        server.quit(player);
        server.tick(60);
        // Reads the private field mpTracker by reflection; renaming that field makes this test
        // fail with NoSuchFieldException.
        Field tracker = CombatPlayer.class.getDeclaredField("mpTracker");
        tracker.setAccessible(true);
        // The last refresh has run and none is pending.
        assertTrue(((BukkitRunnable) tracker.get(cPlayer)).isCancelled());
    }

    @Test
    void levelEventOfAnotherClassGivesThatClassesOldLevel() {
        Player player = ready("SLeveller");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // Sets level 3 on the current class so that a wrong old level would show up in the event
        // below.
        cPlayer.setClassLevel(3);
        server.tick();
        List<Integer> levels = new ArrayList<>();
        Listener listener = new Listener() {
            @EventHandler
            public void on(PlayerChangeLevelEvent e) {
                // Filters on this player's object, because other players on the shared server can
                // fire level events too.
                if (e.getcPlayer() == cPlayer) levels.addAll(List.of(e.getOldLevel(), e.getNewLevel()));
            }
        };
        Bukkit.getPluginManager().registerEvents(listener, plugin);
        cPlayer.setClassLevel(5, cPlayer.getPlayerClass("warrior"));
        server.tick();
        // Unregisters before asserting, so a failed assertion leaves no listener behind for later
        // tests.
        Bukkit.getPluginManager().unregisterAll(listener);
        // Old level 1 is the warrior's own level, not the 3 of the current class.
        assertEquals(List.of(1, 5), levels);
    }

    @Test
    void actionBarShowsHpAndManaWithBars() {
        Player player = ready("SActionBar");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        cPlayer.setMana(75);
        // 300 of 600 hp and 75 of 150 mana each fill five of the ten squares.
        cPlayer.setHp(300, false);
        String bar = lastActionBar(player);
        assertTrue(bar.contains("  300 ■■■■■□□□□□ HP"), bar);
        assertTrue(bar.contains("  75 ■■■■■□□□□□ MP"), bar);

        // The timer redraws it every second.
        player.getActionBars().clear();
        cPlayer.setMana(150, true);
        server.tick(20);
        assertTrue(lastActionBar(player).contains(" 150 ■■■■■■■■■■ MP"), lastActionBar(player));
    }

    @Test
    void healthBossBarShowsHpWhenToggledOn() {
        Player player = ready("SBossBar");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        assertTrue(player.getBossBars().isEmpty());

        type(player, "/togglehealth");
        assertEquals(1, player.getBossBars().size());
        BossBar bar = player.getBossBars().get(0);
        assertEquals("Health - 600/600", ChatColor.stripColor(bar.getTitle()));
        assertEquals(1.0, bar.getProgress());

        cPlayer.setHp(150, false);
        assertEquals("Health - 150/600", ChatColor.stripColor(bar.getTitle()));
        // Progress is hp over max hp: 150 / 600 = 0.25.
        assertEquals(0.25, bar.getProgress());
        // A hit shows the hp with the change.
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(player, DamageCause.FALL, 2));
        // A fall hit of 2 takes hp from 150 to 90 here, and the title shows the change of -60.0.
        assertEquals("Health - 90/600 (-60.0)", ChatColor.stripColor(bar.getTitle()));

        type(player, "/togglehealth");
        assertTrue(player.getBossBars().isEmpty());
        // Turned off, it shows only when the hp changes.
        Bukkit.getPluginManager().callEvent(new EntityRegainHealthEvent(player, 2, RegainReason.SATIATED));
        // The same BossBar object comes back after being hidden, now showing the regain of 60 back
        // to 150.
        assertEquals(List.of(bar), player.getBossBars());
        assertEquals("Health - 150/600 (+60.0)", ChatColor.stripColor(bar.getTitle()));
    }
}
