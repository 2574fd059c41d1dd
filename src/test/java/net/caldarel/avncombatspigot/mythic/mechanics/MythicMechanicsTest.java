package net.caldarel.avncombatspigot.mythic.mechanics;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.MythicBukkit;

import java.util.List;

import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The MythicMobs mechanics, loaded from skill lines and cast against server entities. */
class MythicMechanicsTest {
    // A world of its own, so no other test's players or mobs stand nearby.
    private static final World WORLD = server.addWorld("x1mechanics");
    private static int skills;

    private static Player player(String name) {
        Player player = join(name);
        server.tick(); // the player's data loads
        player.teleport(new Location(WORLD, 0, 64, 0));
        return player;
    }

    private static LivingEntity zombie() {
        LivingEntity zombie = (LivingEntity) WORLD.spawnEntity(new Location(WORLD, 2, 64, 0), EntityType.ZOMBIE);
        zombie.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(1000);
        zombie.setHealth(1000);
        return zombie;
    }

    /** Loads a one-line skill and casts it from the caster (also the trigger) at the target. */
    private static SkillResult cast(Entity caster, String line, Entity target) {
        String name = "X1Mech" + skills++;
        MythicBukkit.inst().getSkillManager().addSkill(name, List.of(line), List.of());
        return MythicBukkit.inst().getAPIHelper().castSkill(caster, name, caster, caster.getLocation(), List.of(target), null, 1f);
    }

    private static CombatPlayer combat(Player player) {
        return plugin.getCombatPlayer(player);
    }

    @Test
    void abilityChargeSetsAddsAndRemovesMana() {
        Player player = player("X1Charge");
        CombatPlayer cp = combat(player);
        cast(player, "abilitycharge{a=40;ac=set}", player);
        assertEquals(40, cp.getMana());
        cast(player, "abilitycharge{a=15;ac=ADD}", player);
        assertEquals(55, cp.getMana());
        cast(player, "abilitycharge{a=100;ac=remove}", player);
        assertEquals(0, cp.getMana(), "mana never drops below 0");
        cast(player, "abilitycharge{a=1000000;ac=add}", player);
        assertEquals(cp.getMaxMana(), cp.getMana(), "mana never exceeds the maximum");
    }

    @Test
    void avnHealGivesRegenerationScaledBySpellPower() {
        Player healer = player("X1Healer");
        Player patient = player("X1Patient");
        double spellPower = combat(healer).getSubStatValue("spell power");
        assertTrue(spellPower > 1);
        cast(healer, "avnheal{a=20}", patient);
        assertEquals(Math.round(20 * spellPower), patient.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
        cast(healer, "avnheal{a=20;iw=true}", patient);
        assertEquals(20, patient.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
        // A mob trigger (as a premonition skill's attacker) leaves the caster's spell power.
        MythicBukkit.inst().getSkillManager().addSkill("X1HealOnHit", List.of("avnheal{a=20}"), List.of());
        MythicBukkit.inst().getAPIHelper().castSkill(healer, "X1HealOnHit", zombie(), healer.getLocation(), List.of(patient), null, 1f);
        assertEquals(Math.round(20 * spellPower), patient.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
    }

    @Test
    void avnDamageFromPlayerLowersMobHealthByStatScaledAmount() {
        Player player = unscaled(player("X1Striker"));
        LivingEntity zombie = zombie();
        double modifier = combat(player).getSubStatValue("melee damage modifier");
        assertTrue(modifier > 1);
        cast(player, "avndamage{a=10}", zombie);
        assertEquals(1000 - Math.round(10 * modifier * 100) / 100.0, zombie.getHealth(), 1e-9);
        // Percent: the scaled amount is a fraction of the mob's max health.
        double before = zombie.getHealth();
        cast(player, "avndamage{a=0.01;ip=true}", zombie);
        assertEquals(before - 1000 * Math.round(0.01 * modifier * 100) / 100.0, zombie.getHealth(), 1e-9);
        // From level 10 on, the class level multiplies it too (0.1 a level).
        player.setOp(true);
        cast(player, "levelcap{l=20}", player);
        type(player, "/avnc setlevel 20");
        assertEquals(20, combat(player).getPlayerClass().GET_Level());
        modifier = combat(player).getSubStatValue("melee damage modifier");
        before = zombie.getHealth();
        cast(player, "avndamage{a=10}", zombie);
        assertEquals(before - Math.round(10 * modifier * 2 * 100) / 100.0, zombie.getHealth(), 1e-9);
    }

    @Test
    void avnDamageFromMobHitsPlayersOnlyThroughPluginHp() {
        Player player = player("X1Struck");
        CombatPlayer cp = combat(player);
        LivingEntity zombie = zombie();
        double hp = cp.getHp();
        // 2 hearts at 50 hp each, defense ignored.
        assertEquals(SkillResult.SUCCESS, cast(zombie, "avndamage{a=2;ia=true}", player));
        assertEquals(hp - 100, cp.getHp());
        // Mob against mob is not handled.
        LivingEntity other = zombie();
        assertEquals(SkillResult.CONDITION_FAILED, cast(zombie, "avndamage{a=2}", other));
        assertEquals(1000, other.getHealth());
    }

    @Test
    void damageHitsMobsWithTheRawAmountAndPlayersThroughPluginHp() {
        Player player = unscaled(player("X1Damager"));
        CombatPlayer cp = combat(player);
        LivingEntity zombie = zombie();
        cast(player, "damage{a=7}", zombie);
        assertEquals(993, zombie.getHealth(), 1e-9);
        double hp = cp.getHp();
        cast(zombie, "dmg{a=3}", player);
        assertTrue(cp.getHp() < hp && cp.getHp() > hp - 150, "3 hearts less defense");
    }

    @Test
    void classMenuOpensClassSelection() {
        Player player = player("X1Menu");
        assertEquals(SkillResult.SUCCESS, cast(player, "classmenu", player));
        assertEquals("Class Selection", ChatColor.stripColor(player.getOpenTopInventory().getTitle()));
    }

    @Test
    void premonitionGivesTheBuffWithItsRestoreAndSkill() {
        // What the buff does on a fatal hit is DamageListenerTest's premonition test.
        Player player = player("X1Seer");
        CombatPlayer cp = combat(player);
        cast(player, "premonition{h=40;d=200;oa=X1Rescue}", player);
        assertEquals(10, cp.getBuff("premonition").getTimeRemaining());
        assertEquals(40, cp.getBuff("premonition").getData("restore power"));
        assertEquals("X1Rescue", cp.getBuff("premonition").getData("activate skill"));
    }

    @Test
    void copyBuffsGivesTheTargetsBuffsToTheTrigger() {
        Player copier = player("X1Copier");
        Player source = player("X1Source");
        cast(source, "counter{d=200;s=2}", source);
        cast(copier, "copybuffs", source);
        assertEquals(2.0, combat(copier).getBuff("counter").getData("strength"));
        assertTrue(combat(source).hasBuff("counter"));
        // A mob trigger cannot take them.
        assertEquals(SkillResult.CONDITION_FAILED, cast(zombie(), "copybuffs", source));
    }

    @Test
    void levelCapRaisesTheNamedClassCapOnly() {
        Player player = player("X1Capped");
        CombatPlayer cp = combat(player);
        cast(player, "levelcap{l=30;c=warrior}", player);
        assertEquals(30, cp.getPlayerClass("warrior").GET_SoftLevelCap());
        assertEquals(10, cp.getPlayerClass().GET_SoftLevelCap());
        // Caps only rise: a lower level leaves it.
        cast(player, "levelcap{l=20;c=warrior}", player);
        assertEquals(30, cp.getPlayerClass("warrior").GET_SoftLevelCap());
        // Without a class the current class is used.
        cast(player, "levelcap{l=15}", player);
        assertEquals(15, cp.getPlayerClass().GET_SoftLevelCap());
    }

    @Test
    void counterReflectsPartOfAMobsHit() {
        Player player = unscaled(player("X1Counter"));
        LivingEntity zombie = zombie();
        cast(player, "counter{d=200;s=0.5}", player);
        player.damage(4, zombie);
        assertEquals(998, zombie.getHealth(), 1e-9);
        // A mob cannot hold the buff.
        assertEquals(SkillResult.CONDITION_FAILED, cast(zombie, "counter", player));
    }

    @Test
    void statModBuffsStatsWhileItLasts() {
        Player player = player("X1Statted");
        CombatPlayer cp = combat(player);
        double vitality = cp.getStatValue("vitality");
        double agility = cp.getStatValue("agility");
        double maxHp = cp.getMaxHp();
        cast(player, "statmod{s=vitality,agility;v=20;n=&aMight;d=40}", player);
        assertEquals(vitality + 20, cp.getStatValue("vitality"));
        assertEquals(agility + 20, cp.getStatValue("agility"));
        assertTrue(cp.getMaxHp() > maxHp);
        server.tick(61);
        assertFalse(cp.hasBuff("might"));
        assertEquals(vitality, cp.getStatValue("vitality"));
        // Percent: the value multiplies the current stat.
        cast(player, "statmod{s=vitality;v=0.5;ip=true;n=Half}", player);
        assertEquals(vitality + Math.round(vitality * 0.5), cp.getStatValue("vitality"));
        // includecaster gives the caster each stat too.
        Player ally = player("X1Ally");
        cast(player, "statmod{s=agility,luck;v=7;ic=true;n=Pact}", ally);
        assertEquals(agility + 7, combat(ally).getStatValue("agility"));
        assertEquals(agility + 7, cp.getStatValue("agility"));
        assertEquals(combat(ally).getStatValue("luck"), cp.getStatValue("luck"));
    }

    @Test
    void defenseModCutsDamageTaken() {
        Player player = player("X1Defended");
        CombatPlayer cp = combat(player);
        double hp = cp.getHp();
        cast(player, "defensemod{s=1;d=200}", player);
        assertTrue(cp.hasBuff("defense +100.0%"));
        cast(zombie(), "damage{a=3}", player);
        assertEquals(hp, cp.getHp(), "full strength blocks the whole hit");
        cast(player, "defmod{s=-0.1}", player);
        assertTrue(cp.hasBuff("defense -10.0%"));
    }

    @Test
    void setClassChangesTheTargetsClass() {
        Player player = player("X1Classed");
        CombatPlayer cp = combat(player);
        cp.setMana(50);
        cast(player, "setclass{c=Warrior}", player);
        assertEquals("warrior", cp.getPlayerClass().GET_ClassKey());
        assertEquals(0, cp.getMana(), "the class change resets mana");
    }

    @Test
    void castBarCountsDownOnTheActionBar() {
        Player player = player("X1Caster");
        cast(player, "castbar{l=Fireball;d=1}", player);
        server.tick(25);
        List<String> bars = player.getActionBars().stream().map(ChatColor::stripColor).toList();
        int first = bars.indexOf("Fireball [1.0]"), last = bars.lastIndexOf("Fireball [0.1]");
        assertTrue(first >= 0 && last > first);
        assertTrue(bars.subList(last, bars.size()).contains(""), "then the bar is cleared");
    }

    @Test
    void setAvnLevelTagsMobsButNotPlayers() {
        Player player = player("X1Leveller");
        LivingEntity zombie = zombie();
        NamespacedKey key = new NamespacedKey(plugin, "AvnLevel");
        cast(player, "setavnlevel{l=77}", zombie);
        assertEquals(77, zombie.getPersistentDataContainer().get(key, PersistentDataType.INTEGER));
        assertEquals(SkillResult.CONDITION_FAILED, cast(player, "setavnlevel{l=77}", player));
        assertFalse(player.getPersistentDataContainer().has(key));
    }
}
