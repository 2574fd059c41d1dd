/*
 * Drives the /avnc subcommands and the /class, /skills, /recharge, /offhandkey and /cmi commands
 * through a mock server. Each test types them as an operator or a plain player, then checks chat
 * lines, CombatPlayer state and the id of the window left open. Players are joined by name and
 * given a few ticks for their data to load before it is read. Small helpers join an operator,
 * search the chat history, map the open inventory back to its window id and cause damage.
 */
package net.caldarel.avncombatspigot;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.caldarel.avncombatspigot.avngui.GUI.WindowManager;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest {

    /** Joins an operator whose data has loaded. */
    static Player admin(String name) {
        Player player = joinOp(name);
        // Two ticks give the join time to load the player's data; later plain joins wait the same
        // before their data is read.
        server.tick(2);
        return player;
    }

    static boolean said(Player player, String text) {
        // A substring match over every message received so far, so a line sent earlier in the same
        // test still satisfies later asserts.
        return messages(player).stream().anyMatch(m -> m.contains(text));
    }

    static String window(Player player) {
        // Null when no top inventory is open; an open inventory that WindowManager does not track
        // would make getWindow null and getId throw.
        return player.getOpenTopInventory() == null ? null : WindowManager.getWindow(player.getOpenTopInventory()).getId();
    }

    static void hurt(Player player) {
        // A zombie spawned at the player's location is the damager of a hit of 2.
        player.damage(2, player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE));
    }

    @Test
    void helpListsAdminCommandsOnlyToAdmins() {
        Player op = admin("CHelpOp");
        Player plain = join("CHelpPlain");
        // Both players type the same bare command; only the help text differs by permission.
        type(op, "/avnc");
        type(plain, "/avnc");
        assertTrue(said(op, "-- Avalon Combat Commands --"));
        assertTrue(said(op, "/avnc setclass <class>"));
        assertTrue(said(plain, "/avnc getlevelcap"));
        assertFalse(said(plain, "-- Admin Commands --"));
    }

    @Test
    void reloadReadsFilesAgainAndKeepsPlayers() throws IOException {
        Player op = admin("CReload");
        type(op, "/avnc setclass mage");
        File file = new File(plugin.getDataFolder(), "status_effects/ctest.yml");
        // A minimal status effect definition, written before the reload so the reload has a new
        // file to pick up.
        Files.writeString(file.toPath(), "cburning:\n  Type: NEGATIVE\n  DisplayName: Burning\n  Description: []\n  TickInterval: 0\n  MaxStacks: 1\n");
        try {
            type(op, "/avnc reload");
        } finally {
            Files.delete(file.toPath());
        }
        assertTrue(said(op, "Reloaded AvNCombat config files and effects!"));
        assertNotNull(plugin.statusManager.get("cburning"));
        // The existing weakened effect is still there alongside the new one.
        assertNotNull(plugin.statusManager.get("weakened"));
        // Online players are saved and read back with what they had.
        server.tick(2);
        assertEquals("mage", plugin.getCombatPlayer(op).getPlayerClass().GET_ClassKey());
    }

    @Test
    void classAndLevelCommands() {
        Player op = admin("CLevels");
        CombatPlayer cPlayer = plugin.getCombatPlayer(op);
        type(op, "/avnc setclass warrior");
        assertEquals("warrior", cPlayer.getPlayerClass().GET_ClassKey());
        assertTrue(said(op, "Changed class to warrior"));
        // Max HP is read before the level change so the rise from setlevel can be compared.
        double maxHp = cPlayer.getMaxHp();
        type(op, "/avnc setlevel 5");
        assertEquals(5, cPlayer.getPlayerClass().GET_Level());
        assertTrue(cPlayer.getMaxHp() > maxHp);
        // The cap is set on mage while the current class stays warrior.
        type(op, "/avnc setlevelcap 30 mage");
        assertEquals(30, cPlayer.getPlayerClass("mage").GET_SoftLevelCap());
        type(op, "/avnc getlevelcap");
        // getlevelcap reports the current class, so warrior's cap of 10 shows, not mage's new 30.
        assertTrue(said(op, "Level cap for warrior is 10"));
        // Players may ask for theirs too.
        Player plain = join("CLevelsPlain");
        server.tick(2);
        type(plain, "/avnc getlevelcap");
        // A fresh player starts as peasant, whose cap also reads 10.
        assertTrue(said(plain, "Level cap for peasant is 10"));
    }

    @Test
    void classAndLevelMistakesChangeNothing() {
        Player op = admin("CLevelsBad");
        CombatPlayer cPlayer = plugin.getCombatPlayer(op);
        type(op, "/avnc setclass wizard");
        assertTrue(said(op, "Please enter a valid class name."));
        assertTrue(said(op, "Valid classes are: "));
        type(op, "/avnc setlevel five");
        // For this level 1 peasant the setlevel message gives 1 as the max, while the setlevelcap
        // message gives 100.
        assertTrue(said(op, "Please enter a valid level. (Max is 1)"));
        type(op, "/avnc setlevelcap ten mage");
        assertTrue(said(op, "Please enter a valid level. (Max is 100)"));
        type(op, "/avnc setlevelcap 30 wizard");
        assertTrue(said(op, "Please enter a valid class."));
        // None of the four bad commands changed the class, the level or mage's cap.
        assertEquals("peasant", cPlayer.getPlayerClass().GET_ClassKey());
        assertEquals(1, cPlayer.getPlayerClass().GET_Level());
        assertEquals(10, cPlayer.getPlayerClass("mage").GET_SoftLevelCap());

        // Without avnc.admin the admin commands are refused.
        Player plain = join("CLevelsPlain");
        server.tick(2);
        type(plain, "/avnc setclass warrior");
        assertTrue(said(plain, "You do not have permission to do that."));
        assertEquals("peasant", plugin.getCombatPlayer(plain).getPlayerClass().GET_ClassKey());
    }

    @Test
    void toggleSkillsChangeClassAndClassBook() {
        Player op = admin("CToggles");
        CombatPlayer cPlayer = plugin.getCombatPlayer(op);
        // Toggles are checked against the starting value, whatever it was.
        boolean skills = cPlayer.isSkillsEnabled();
        type(op, "/avnc toggleskills");
        assertEquals(!skills, cPlayer.isSkillsEnabled());
        type(op, "/avnc changeclass");
        // changeclass leaves the class_select window on top; closing it keeps it out of the next
        // step.
        assertEquals("class_select", window(op));
        op.closeInventory();
        type(op, "/avnc classbook");
        boolean hasBook = false;
        // Iterating the inventory yields null for empty slots, hence the null check before
        // isSimilar.
        for (ItemStack item : op.getInventory()) hasBook |= item != null && item.isSimilar(plugin.classBook);
        assertTrue(hasBook);
    }

    @Test
    void addBuffRaisesTheTargetsStat() {
        Player op = admin("CBuffer");
        Player target = admin("CBuffed");
        CombatPlayer cTarget = plugin.getCombatPlayer(target);
        // The stat is read before the buff so that a rise of exactly the bonus, 10, can be
        // checked.
        double vitality = cTarget.getStatValue("vitality");
        type(op, "/avnc addbuff " + target.getName() + " vitality 10 200 Test");
        assertTrue(said(op, "Added buff to the player!!"));
        // The buff given as Test is found as test.
        assertTrue(cTarget.hasBuff("test"));
        assertEquals(vitality + 10, cTarget.getStatValue("vitality"));

        // An offline name, a non-number bonus and a missing buff name are each refused with their
        // own message.
        type(op, "/avnc addbuff CNobody vitality 10 200 Test");
        assertTrue(said(op, "That player is not online!"));
        type(op, "/avnc addbuff " + target.getName() + " vitality ten 200 Test");
        assertTrue(said(op, "Stat bonus must be a valid number."));
        type(op, "/avnc addbuff " + target.getName() + " vitality 10 200");
        assertTrue(said(op, "Usage: /avnc addbuff"));
    }

    @Test
    void statusGiveRemoveClear() {
        Player op = admin("CStatus");
        Player target = admin("CStatused");
        String name = target.getName();
        type(op, "/avnc status give " + name + " weakened 10");
        assertTrue(plugin.statusManager.hasEffect(target, "weakened"));
        type(op, "/avnc status remove " + name + " weakened");
        assertFalse(plugin.statusManager.hasEffect(target, "weakened"));
        type(op, "/avnc status give " + name + " weakened 10");
        type(op, "/avnc status clear " + name);
        assertFalse(plugin.statusManager.hasEffect(target, "weakened"));

        // An unknown effect, an offline target and a missing duration are each refused, and none
        // of them leaves the effect on.
        type(op, "/avnc status give " + name + " nosuch 10");
        assertTrue(said(op, "There is no status effect by that name!"));
        type(op, "/avnc status give CNobody weakened 10");
        assertTrue(said(op, "That player is not online!"));
        type(op, "/avnc status give " + name + " weakened");
        assertTrue(said(op, "Usage: /avnc status give"));
        assertFalse(plugin.statusManager.hasEffect(target, "weakened"));
    }

    @Test
    void tabCompletionFollowsPermissionAndPosition() {
        Player op = admin("CTab");
        Player plain = join("CTabPlain");
        server.tick(2);
        assertTrue(server.tabComplete(op, "/avnc ").containsAll(List.of("setclass", "reload", "addbuff", "status")));
        // Plain players get exactly these two, in this order.
        assertEquals(List.of("getlevelcap", "toggleskills"), server.tabComplete(plain, "/avnc "));
        // Completions are filtered by the typed prefix, so w leaves warrior alone.
        assertEquals(List.of("warrior"), server.tabComplete(op, "/avnc setclass w"));
        assertTrue(server.tabComplete(op, "/avnc addbuff " + op.getName() + " ").contains("vitality"));
        List<String> effects = server.tabComplete(op, "/avnc status give " + op.getName() + " we");
        assertTrue(effects.contains("weakened") && effects.stream().allMatch(e -> e.startsWith("we")), effects.toString());
        // In the buff-name position only the placeholder is offered, whatever the earlier
        // arguments are.
        assertEquals(List.of("<buffname>"), server.tabComplete(op, "/avnc addbuff a b c d "));
    }

    @Test
    void classAndSkillsWindows() {
        Player op = admin("CWindows");
        type(op, "/class");
        // /class opens the info window of the current class, here peasant.
        assertEquals("classinfo_peasant", window(op));
        op.closeInventory();
        type(op, "/skills");
        assertEquals("skillbar", window(op));
        op.closeInventory();

        type(op, "/skills CNobody");
        assertTrue(said(op, "Could not find a player with this name! CNobody"));
        Player plain = join("CWindowsPlain");
        server.tick(2);
        type(plain, "/skills " + op.getName());
        assertTrue(said(plain, "You do not have permission to do that."));
        // A refused /skills leaves no window open.
        assertNull(plain.getOpenTopInventory());
    }

    @Test
    void rechargeAndOffhandKey() {
        Player op = admin("CPlayerCmds");
        CombatPlayer cPlayer = plugin.getCombatPlayer(op);
        cPlayer.setMana(0);
        type(op, "/recharge");
        // Max mana is checked to be positive, so mana equalling it proves a refill from 0.
        assertTrue(cPlayer.getMaxMana() > 0);
        assertEquals(cPlayer.getMaxMana(), cPlayer.getMana());

        boolean offhand = cPlayer.isOffhandButton();
        type(op, "/offhandkey");
        assertEquals(!offhand, cPlayer.isOffhandButton());
        // The expected message depends on which way the toggle went.
        assertTrue(said(op, offhand ? "Offhand key no longer switches" : "Offhand key now switches"));
    }

    @Test
    void cmiHealAndStatsIntercepts() {
        Player op = admin("CCmi");
        CombatPlayer cPlayer = plugin.getCombatPlayer(op);
        hurt(op);
        op.setFoodLevel(5);
        // The zombie hit must have taken HP below max for the heal to show.
        assertTrue(cPlayer.getHp() < cPlayer.getMaxHp());
        type(op, "/cmi heal");
        assertEquals(cPlayer.getMaxHp(), cPlayer.getHp());
        assertEquals(30, op.getFoodLevel());
        type(op, "/cmi stats");
        assertTrue(said(op, "Combat Stats for level 1 peasant."));
        assertTrue(said(op, "- Vitality: "));
        // The /cmi stats reply is the plugin's own, so no unknown-command line appears.
        assertFalse(said(op, "Unknown command"));

        // Without avnc.admin /cmi heal is left to whatever serves it.
        Player plain = join("CCmiPlain");
        server.tick(2);
        CombatPlayer cPlain = plugin.getCombatPlayer(plain);
        hurt(plain);
        type(plain, "/cmi heal");
        assertTrue(said(plain, "You do not have permission to do that."));
        assertTrue(cPlain.getHp() < cPlain.getMaxHp());
    }
}
