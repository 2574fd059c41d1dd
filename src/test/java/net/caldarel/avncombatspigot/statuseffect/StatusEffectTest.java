/*
 * Tests status effects read from YAML files in the plugin's status_effects folder. loadEffects
 * writes the effect definitions and adds three Mythic skills, SStatusStart, SStatusTick and
 * SStatusEnd, each applying a silent marker effect (smarkstart, smarktick or smarkend). It then
 * re-runs statusManager.init so that the new effects are read. Counting a marker's stacks tells
 * how many times that phase's skill ran. The tests give, remove and clear effects through /avnc
 * status commands and check stacks, stats, buffs, chat notices and sidebar seconds.
 */
package net.caldarel.avncombatspigot.statuseffect;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StatusEffectTest {

    @BeforeAll
    static void loadEffects() throws IOException {
        File folder = new File(plugin.getDataFolder(), "status_effects");
        Files.writeString(new File(folder, "s_effects.yml").toPath(), String.join("\n",
                "sstacking:",
                "  Type: POSITIVE",
                "  DisplayName: Stacking",
                "  Description: ['&7A test effect.']",
                "  OnStart: SStatusStart",
                "  OnEnd: SStatusEnd",
                "  OnTick: SStatusTick",
                "  TickInterval: 20",
                "  MaxStacks: 2",
                "  Stats:",
                "    Vitality: 20",
                "  DamageModifier: 0.5",
                "sodd:",
                "  Type: strange",
                "snotasection: 3",
                "smarkstart: {Silent: true, MaxStacks: 20, TickInterval: 0}",
                "smarktick: {Silent: true, MaxStacks: 20, TickInterval: 0}",
                "smarkend: {Silent: true, MaxStacks: 20, TickInterval: 0}", ""));
        // Written with the .yaml extension so that the load test can check such files are ignored.
        Files.writeString(new File(folder, "s_skipped.yaml").toPath(), "sskipped:\n  Type: NEGATIVE\n");
        var skills = plugin.mythicApi.getSkillManager();
        for (String phase : new String[]{"Start", "Tick", "End"}) {
            // Lower-casing the phase gives marker names such as smarkstart from Start.
            skills.addSkill("SStatus" + phase, List.of("statuseffect{s=smark" + phase.toLowerCase() + ";d=100}"), null);
        }
        // Must run after the files are written and the skills added, or the effects and the skills
        // they name are not known.
        plugin.statusManager.init();
    }

    private static int count(Player player, String effect) {
        // The number of instances, that is stacks, of the named effect currently on the player.
        return plugin.statusManager.getEntityEffects(player, effect).size();
    }

    private static List<String> notices(Player player) {
        return messages(player).stream().filter(m -> m.contains("gained the effect")).toList();
    }

    private static int sidebarSeconds(Player player, String name) {
        var sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        for (String entry : player.getScoreboard().getEntries()) {
            // Finds the sidebar entry holding the effect's display name and returns its score; -1
            // means no such entry.
            if (ChatColor.stripColor(entry).contains("\uD835\uDC84 " + name)) return sidebar.getScore(entry).getScore();
        }
        return -1;
    }

    @Test
    void effectsAppliedStackTickAndEnd() {
        Player player = joinOp("SAfflicted");
        server.tick(2);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        String name = player.getName();

        type(player, "/avnc status give " + name + " sstacking 3");
        assertEquals(1, count(player, "sstacking"));
        assertEquals(List.of("[⚠] You gained the effect of \uD835\uDC84 Stacking"), notices(player));
        assertEquals(1, count(player, "smarkstart"));
        // Flat 20 vitality for 3 s, and a damage buff.
        assertEquals(25, cPlayer.getStatValue("vitality"));
        assertTrue(cPlayer.hasBuff("damagemod"));
        assertEquals(3, sidebarSeconds(player, "Stacking"));

        // A second stack is added; a third is over MaxStacks and dropped.
        type(player, "/avnc status give " + name + " sstacking 3");
        type(player, "/avnc status give " + name + " sstacking 3");
        // Only two notices: the third give, being over MaxStacks 2, sent none.
        assertEquals(2, notices(player).size());
        assertEquals(2, count(player, "sstacking"));
        assertEquals(2, count(player, "smarkstart"));

        // Each stack ticks once a second and ends after its 3 s, running the end skill.
        server.tick(40);
        // Two stacks ticking once a second for 40 ticks give 2 × 2 = 4 runs of the tick skill.
        assertEquals(4, count(player, "smarktick"));
        assertEquals(1, sidebarSeconds(player, "Stacking"));
        assertEquals(0, count(player, "smarkend"));
        server.tick(20);
        // At 60 ticks each stack has run its third tick and expired, so the tick count is 6 and
        // the end skill ran once per stack.
        assertEquals(6, count(player, "smarktick"));
        assertEquals(0, count(player, "sstacking"));
        assertEquals(2, count(player, "smarkend"));
        // Two more ticks pass before the stat and buff checks.
        server.tick(2);
        assertEquals(5, cPlayer.getStatValue("vitality"));
        assertFalse(cPlayer.hasBuff("damagemod"));
    }

    @Test
    void singleStackRefreshesAndRemovalSkipsTheEndSkill() {
        Player player = joinOp("SRefreshed");
        server.tick(2);
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        double defense = cPlayer.getStatValue("defense");
        String name = player.getName();

        type(player, "/avnc status give " + name + " weakened 5");
        server.tick(40);
        StatusEffectInstance weakened = plugin.statusManager.getEntityEffects(player, "weakened").get(0);
        // A 5 s effect after 40 ticks (2 s) has 3 s left.
        assertEquals(3, weakened.getTimeRemaining());
        type(player, "/avnc status give " + name + " weakened 5");
        // The same instance is kept and its time reset to 5 rather than a second stack being
        // added.
        assertEquals(List.of(weakened), plugin.statusManager.getEntityEffects(player, "weakened"));
        assertEquals(5, weakened.getTimeRemaining());

        // Removed by hand, the end skill runs only with AlwaysRunEndSkill; its buffs and ticks end.
        type(player, "/avnc status give " + name + " sstacking 30");
        type(player, "/avnc status remove " + name + " sstacking");
        assertEquals(0, count(player, "sstacking"));
        // The start skill ran on the give, but removal by hand ran no end skill, since sstacking
        // does not set AlwaysRunEndSkill.
        assertEquals(0, count(player, "smarkend"));
        assertEquals(5, cPlayer.getStatValue("vitality"));
        assertFalse(cPlayer.hasBuff("damagemod"));
        server.tick(40);
        assertEquals(0, count(player, "smarktick"));
        // Weakened is still running here, so defense stays below the value read before it was
        // given.
        assertTrue(cPlayer.getStatValue("defense") < defense);
        type(player, "/avnc status clear " + name);
        // Clear removes every effect, including weakened, which restores the original defense.
        assertTrue(plugin.statusManager.getEntityEffects(player).isEmpty());
        assertEquals(defense, cPlayer.getStatValue("defense"));
    }

    @Test
    void loadReadsYmlSectionsOnly() {
        StatusEffectManager manager = plugin.statusManager;
        StatusEffect stacking = manager.get("sstacking");
        assertEquals(StatusEffect.StatusEffectType.POSITIVE, stacking.getType());
        assertEquals(2, stacking.getMaxStacks());
        // The Stats key Vitality is stored under the lower-case name.
        assertEquals(20.0, stacking.getStatMods().get("vitality"));
        // An unknown type falls back to NEUTRAL; plain values and .yaml files are no effects.
        assertEquals(StatusEffect.StatusEffectType.NEUTRAL, manager.get("sodd").getType());
        assertNull(manager.get("snotasection"));
        assertNull(manager.get("sskipped"));
        // The bundled example is there too.
        assertEquals(-0.2, manager.get("weakened").getStatMods().get("defense"));
    }
}
