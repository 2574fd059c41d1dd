/*
 * Tests the stat system that backs a combat player: classes read from the data files, stat values
 * per level shaped by curves, and sub stats derived from their parent stat. It also covers stat
 * mods, level caps and level cost, relinking of cached class objects, sub stats without a player,
 * and the SpeedTester timer. ready joins a player and waits two ticks before returning its combat
 * player.
 */
package net.caldarel.statsystem;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.data.ClassData;
import net.caldarel.statsystem.data.ClassDataManager;
import net.caldarel.statsystem.general.Stat;
import net.caldarel.statsystem.general.StatMod;
import net.caldarel.statsystem.general.SubStat;
import net.caldarel.statsystem.general.SubStatMod;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.util.SpeedTester;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StatSystemTest {

    private static CombatPlayer ready(String name) {
        Player player = joinOp(name);
        server.tick(2);
        return plugin.getCombatPlayer(player);
    }

    private static int[] stats(CombatPlayer cPlayer, String... keys) {
        int[] values = new int[keys.length];
        // The int cast truncates, so a value of 13.4 is checked as 13.
        for (int i = 0; i < keys.length; i++) values[i] = (int) cPlayer.getStatValue(keys[i]);
        return values;
    }

    @Test
    void classesFromTheDataFilesGiveStatsAndSubStats() {
        assertEquals(List.of("peasant", "warrior", "mage"),
                ClassDataManager.GET_Collection().stream().map(c -> c.GET_Name()).toList());
        CombatPlayer cPlayer = ready("SStats");
        Player player = cPlayer.getPlayer();
        // A new player starts as peasant at level 1 with a soft cap of 10.
        assertEquals("peasant", cPlayer.getPlayerClass().GET_ClassKey());
        assertEquals(1, cPlayer.getPlayerClass().GET_Level());
        assertEquals(10, cPlayer.getPlayerClass().GET_SoftLevelCap());

        type(player, "/avnc setclass mage");
        assertEquals("mage", cPlayer.getPlayerClass().GET_ClassKey());
        // Level 1 gives each stat's Min; a sub stat is Min + stat * (Max - Min) / 100.
        assertArrayEquals(new int[]{5, 10, 4}, stats(cPlayer, "vitality", "intellect", "agility"));
        // With vitality 5 true health is 600; with 60 it is 1700 below, so it works out as 500
        // plus 20 per vitality point.
        assertEquals(600, cPlayer.getSubStatValue("true health"));
        assertEquals(200, cPlayer.getSubStatValue("max mana"));
        assertEquals(4, cPlayer.getSubStatValue("mana charge rate"));
        assertEquals(1.2, cPlayer.getSubStatValue("spell power"));
        assertEquals(600, cPlayer.getMaxHp());
        assertEquals(200, cPlayer.getMaxMana());

        // Stat mods add to the stat and its sub stats, and come off again.
        cPlayer.addStatMod(new StatMod("SRing", "gear", "intellect", 20));
        assertEquals(30, cPlayer.getStatValue("intellect"));
        // Intellect rising from 10 to 30 takes max mana from 200 to 400, 10 per point, and spell
        // power from 1.2 to 1.6, 0.02 per point.
        assertEquals(400, cPlayer.getMaxMana());
        assertEquals(1.6, cPlayer.getSubStatValue("spell power"));
        // Removal names both the stat and the mod, and it drops every effect of that mod.
        cPlayer.removeStatMod("intellect", "SRing");
        assertEquals(10, cPlayer.getStatValue("intellect"));
        assertEquals(200, cPlayer.getMaxMana());
    }

    @Test
    void levelCurveBendsStatsAndZeroIsAStraightLine() {
        CombatPlayer cPlayer = ready("SCurve");
        Player player = cPlayer.getPlayer();
        type(player, "/avnc setclass warrior");
        type(player, "/avnc setlevel 10");
        // Curve -0.65: 10 + 9 * 90/99 * (0.35 + 0.065) = 13.4
        assertEquals(13, cPlayer.getStatValue("vitality"));

        // The mage's Default Stat Curve 0.0 is a straight line from Min to Max; intellect keeps its own -0.65,
        // and the stats after it go back to the class's default.
        type(player, "/avnc setclass mage");
        type(player, "/avnc setlevel 10");
        // Mage at level 10 under the default soft cap.
        assertArrayEquals(new int[]{10, 13, 8}, stats(cPlayer, "vitality", "intellect", "agility"));
        type(player, "/avnc setlevelcap 100 mage");
        type(player, "/avnc setlevel 56");
        assertArrayEquals(new int[]{36, 46, 30}, stats(cPlayer, "vitality", "intellect", "agility"));
        type(player, "/avnc setlevel 100");
        // At level 100 under a cap of 100 each stat reaches its Max, and max hp is 500 + 60 × 20 =
        // 1700.
        assertArrayEquals(new int[]{60, 100, 50}, stats(cPlayer, "vitality", "intellect", "agility"));
        assertEquals(1700, cPlayer.getMaxHp());
    }

    @Test
    void levelsStayWithinCapsAndLevelCostFollowsTheFormula() {
        CombatPlayer cPlayer = ready("SLeveler");
        Player player = cPlayer.getPlayer();
        // Above the soft cap, above the maximum or below the minimum the level stays.
        type(player, "/avnc setlevel 11");
        // 11 is above peasant's soft cap of 10, so the level stays at 1.
        assertEquals(1, cPlayer.getPlayerClass().GET_Level());
        type(player, "/avnc setlevelcap 200 peasant");
        type(player, "/avnc setlevel 101");
        type(player, "/avnc setlevel 0");
        // Even with the cap raised to 200, 101 and 0 are refused and the level stays at 1.
        assertEquals(1, cPlayer.getPlayerClass().GET_Level());
        type(player, "/avnc setlevelcap 10 peasant");
        type(player, "/avnc setlevel 10");
        assertEquals(10, cPlayer.getPlayerClass().GET_Level());

        // The cost comes from the JavaScript formula (0.23*Math.pow({l}, 1.333))+8.
        assertEquals(9, Util.getLevelCost(2));
        assertEquals(14, Util.getLevelCost(11));

    }

    @Test
    void aNewClassKeyOrPlayerRelinksTheCachedClassObjects() {
        CombatPlayer cPlayer = ready("SRelink"), other = ready("SRelinkB");
        AVNC_Player core = cPlayer.getCorePlayer();
        ClassData mage = ClassDataManager.GET_ClassData("mage");
        Stat stat = new Stat("vitality", core);
        // Reads once first so the link is cached; the assert below then checks that setting the
        // class key replaced the cached link.
        stat.GET_LinkedClassStatData();
        stat.SET_ClassKey("mage");
        assertSame(mage.GET_ClassStat("vitality"), stat.GET_LinkedClassStatData());

        // A clone of the class's sub stat mod, bound to another player and then to another class.
        SubStatMod mod = (SubStatMod) cPlayer.getSubStat("true health").GET_SubStatMod("peasant").clone();
        mod.SET_AVNC_Player(other.getCorePlayer());
        // Binding the clone to another player makes it link to that player's class object.
        assertSame(other.getPlayerClass(), mod.GET_LinkedPlayerClass());
        mod.SET_ClassKey("mage");
        // Switching the class key relinks the mod to the mage's vitality data.
        assertSame(mage.GET_ClassStat("vitality"), mod.GET_LinkedClassStatData());
    }

    @Test
    void aSubStatWithoutAPlayerStartsAtItsMinAndTakesModsInDebugMode() {
        SubStat loose = new SubStat("true health", "vitality");
        // With no player the sub stat holds its Min of 500.
        assertEquals(500, loose.GET_Value());
        // The static debug flag is set only for this block, and finally resets it, so other tests
        // on the shared system see it off even if an assert fails.
        AVNC_StatsSys.debugMode = true;
        try {
            loose.ADD_Mod(new SubStatMod("SCharm", "gear", loose, 20));
            assertEquals(520, loose.GET_Value());
            loose.REMOVE_Mod("SCharm");
            assertEquals(500, loose.GET_Value());
        } finally {
            AVNC_StatsSys.debugMode = false;
        }

        // A key-only mod given its sub stat afterwards finds the parent stat.
        CombatPlayer cPlayer = ready("SLoose");
        SubStatMod mod = new SubStatMod("SCharm", "gear", "true health");
        mod.SET_SubStat(cPlayer.getSubStat("true health"));
        // Binding the sub stat afterwards is enough for the mod to reach the player's vitality
        // stat.
        assertSame(cPlayer.getStat("vitality"), mod.GET_LinkedPlayerStat());
    }

    @Test
    void speedTesterReadWhileRunningGivesTheTimeSoFar() throws InterruptedException {
        SpeedTester.startTimer();
        Thread.sleep(20);
        // After a 20 ms sleep the elapsed time read from the running timer is at least 20 ms.
        assertTrue(SpeedTester.getTime().toMillis() >= 20);
    }
}
