/*
 * Exercises the plug-in's custom MythicMobs mechanics by registering short skills with
 * MythicBukkit's skill manager, casting them through the API helper, then checking what changed:
 * CombatPlayer mana, hp, buffs and stats, mob health, persistent data tags, action bars, boss bars
 * and mounts. Two helper sets serve the tests. player, zombie and cast work in a private world
 * with 1000-health zombies and give every skill a counter-made name. playerAtSpawn, zombieAtSpawn,
 * skill and castSkill use the server's first world, 200-health zombies and names the test chooses.
 * Timed effects are checked by advancing the mock server with server.tick.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.List;
import java.util.Map;

import net.caldarel.avncombatspigot.mythic.mechanics.statuseffects.StatusEffectMechanic;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** The MythicMobs mechanics, loaded from skill lines and cast against server entities. */
class MythicMechanicsTest {
    // A world of its own, so no other test's players or mobs stand nearby.
    private static final World WORLD = server.addWorld("x1mechanics");
    /**
     * Suffix for the names cast() gives its one-line skills, so calls register "X1Mech0",
     * "X1Mech1" and so on; it is static and only ever incremented, so no two casts in the class
     * share a name, even across tests.
     */
    private static int skills;

    /**
     * Joins a player, lets one tick pass, then puts them at (0, 64, 0) in WORLD, two blocks from
     * where zombie() spawns its mobs, so caster and target start side by side.
     */
    private static Player player(String name) {
        Player player = join(name);
        server.tick(); // the player's data loads
        player.teleport(new Location(WORLD, 0, 64, 0));
        return player;
    }

    /**
     * The max-health base is raised before setHealth because Bukkit rejects a health above the
     * current maximum; with 1000 hp a test can read small hits exactly, e.g. damage{a=7} leaves
     * 993.
     */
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
        // The caster is passed again as the trigger and its location as the origin, with the
        // target as the only entry in the target list and a power of 1.
        return MythicBukkit.inst().getAPIHelper().castSkill(caster, name, caster, caster.getLocation(), List.of(target), null, 1f);
    }

    private static CombatPlayer combat(Player player) {
        return plugin.getCombatPlayer(player);
    }

    /** Adds a skill from mechanic lines (loaded through the plug-in's MythicListener). */
    static void skill(String name, String... lines) {
        MythicBukkit.inst().getSkillManager().addSkill(name, List.of(lines), List.of());
    }

    /**
     * Same cast as cast() but for a skill already added by name, so a test can cast one skill
     * several times; the caster is also the trigger.
     */
    static SkillResult castSkill(Entity caster, String skill, Entity target) {
        return MythicBukkit.inst().getAPIHelper().castSkill(caster, skill, caster, caster.getLocation(), List.of(target), null, 1f);
    }

    /** A joined player whose combat data has loaded. */
    static Player playerAtSpawn(String name) {
        // Unlike player(), this waits two ticks and does not teleport, so the player stays
        // wherever join leaves them.
        Player player = join(name);
        server.tick(2);
        return player;
    }

    /** A zombie with 200 max health next to the spawn. */
    static LivingEntity zombieAtSpawn() {
        // Spawns two blocks along x from the first world's spawn; as in zombie(), the maximum is
        // set before the health so setHealth(200) is within range.
        LivingEntity mob = (LivingEntity) server.getWorlds().get(0).spawnEntity(server.getWorlds().get(0).getSpawnLocation().add(2, 0, 0), EntityType.ZOMBIE);
        mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200);
        mob.setHealth(200);
        return mob;
    }

    /** A sword with attack-damage modifiers 6 and 2. */
    static ItemStack sword() {
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        ItemMeta meta = sword.getItemMeta();
        // Both modifiers add, giving 6 + 2 = 8 attack damage, the base that the weapon damage and
        // weapon heal tests multiply by a sub-stat.
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier("a", 6, AttributeModifier.Operation.ADD_NUMBER));
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier("b", 2, AttributeModifier.Operation.ADD_NUMBER));
        // getItemMeta hands back a copy, so the modifiers only reach the item once the meta is set
        // back.
        sword.setItemMeta(meta);
        return sword;
    }

    static Integer avnLevel(Entity entity) {
        // Reads the "AvnLevel" integer in the plug-in's namespace; a missing tag gives null, which
        // the tests use to show a player was never levelled.
        return entity.getPersistentDataContainer().get(new NamespacedKey(plugin, "AvnLevel"), PersistentDataType.INTEGER);
    }

    /** Registers "x2mark" (silent, up to 3 stacks, no timed tick; each tick deals 1 from the caster). */
    static void markEffect() throws Exception {
        // The tick skill is a plain damage of 1, so each tick of a stack takes exactly 1 health
        // from a mob.
        skill("X2MarkTick", "damage{a=1}");
        YamlConfiguration yaml = new YamlConfiguration();
        // With no timed tick, health only drops when statustick runs the tick skill, which the
        // stack-tick test counts on; MaxStacks 3 matches the three casts in the removal test.
        yaml.loadFromString("x2mark:\n  Type: NEGATIVE\n  DisplayName: Mark\n  OnTick: X2MarkTick\n  TickInterval: 0\n  MaxStacks: 3\n  Silent: true\n");
        // Hands the parsed section to the status manager under the key "x2mark", the name the
        // statuseffect, statustick and statusremove lines refer to.
        plugin.statusManager.adaptItem(yaml, "x2mark");
        // Each cast of X2Mark adds one stack of x2mark with d=60.
        skill("X2Mark", "statuseffect{s=x2mark;d=60}");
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
        // The regeneration lasts round(a × spell power) ticks, e.g. a spell power of 1.5 turns
        // a=20 into 30; iw=true on the next cast keeps the raw 20.
        assertEquals(Math.round(20 * spellPower), patient.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
        cast(healer, "avnheal{a=20;iw=true}", patient);
        assertEquals(20, patient.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
        // A mob trigger (as a premonition skill's attacker) leaves the caster's spell power.
        MythicBukkit.inst().getSkillManager().addSkill("X1HealOnHit", List.of("avnheal{a=20}"), List.of());
        // A zombie is the trigger here while the healer stays the caster, and the duration still
        // uses the healer's spell power, so the scaling follows the caster.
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
        // The hit is 10 × modifier rounded to two places, e.g. a modifier of 1.234 gives 12.34 and
        // leaves 987.66.
        assertEquals(1000 - Math.round(10 * modifier * 100) / 100.0, zombie.getHealth(), 1e-9);
        // Percent: the scaled amount is a fraction of the mob's max health.
        double before = zombie.getHealth();
        cast(player, "avndamage{a=0.01;ip=true}", zombie);
        // The fraction is scaled and rounded before it meets max health: with modifier 1.234, 0.01
        // × 1.234 = 0.01234 rounds to 0.01, a hit of 10 on the 1000 maximum.
        assertEquals(before - 1000 * Math.round(0.01 * modifier * 100) / 100.0, zombie.getHealth(), 1e-9);
        // From level 10 on, the class level multiplies it too (0.1 a level).
        player.setOp(true);
        cast(player, "levelcap{l=20}", player);
        type(player, "/avnc setlevel 20");
        assertEquals(20, combat(player).getPlayerClass().GET_Level());
        // The modifier is read again after the level change, since the expected value uses the
        // stat as it stands at level 20.
        modifier = combat(player).getSubStatValue("melee damage modifier");
        before = zombie.getHealth();
        cast(player, "avndamage{a=10}", zombie);
        // At level 20 the class multiplier is 0.1 × 20 = 2, so with a modifier of 1.2 the hit is
        // 10 × 1.2 × 2 = 24.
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
        // A mob casting at another mob returns CONDITION_FAILED and the target's health stays at
        // its full 1000.
        assertEquals(SkillResult.CONDITION_FAILED, cast(zombie, "avndamage{a=2}", other));
        assertEquals(1000, other.getHealth());
    }

    @Test
    void damageHitsMobsWithTheRawAmountAndPlayersThroughPluginHp() {
        Player player = unscaled(player("X1Damager"));
        CombatPlayer cp = combat(player);
        LivingEntity zombie = zombie();
        cast(player, "damage{a=7}", zombie);
        // Against a mob the amount lands as given: a=7 leaves 1000 - 7 = 993.
        assertEquals(993, zombie.getHealth(), 1e-9);
        double hp = cp.getHp();
        cast(zombie, "dmg{a=3}", player);
        // Against a player the amount is hearts of 50 hp, so 3 would be 150; defense takes some
        // off, so the loss must lie strictly between 0 and 150.
        assertTrue(cp.getHp() < hp && cp.getHp() > hp - 150, "3 hearts less defense");
    }

    @Test
    void classMenuOpensClassSelection() {
        Player player = player("X1Menu");
        assertEquals(SkillResult.SUCCESS, cast(player, "classmenu", player));
        // Colour codes are stripped before comparing, so only the title text must match.
        assertEquals("Class Selection", ChatColor.stripColor(player.getOpenTopInventory().getTitle()));
    }

    @Test
    void premonitionGivesTheBuffWithItsRestoreAndSkill() {
        // What the buff does on a fatal hit is DamageListenerTest's premonition test.
        Player player = player("X1Seer");
        CombatPlayer cp = combat(player);
        // d=200 shows as 10 remaining, a factor of 20 between the line's value and
        // getTimeRemaining; h and oa are kept on the buff as "restore power" and "activate skill".
        cast(player, "premonition{h=40;d=200;oa=X1Rescue}", player);
        assertEquals(10, cp.getBuff("premonition").getTimeRemaining());
        assertEquals(40, cp.getBuff("premonition").getData("restore power"));
        assertEquals("X1Rescue", cp.getBuff("premonition").getData("activate skill"));
    }

    @Test
    void copyBuffsGivesTheTargetsBuffsToTheTrigger() {
        Player copier = player("X1Copier");
        Player source = player("X1Source");
        // The source first gives itself a counter buff of strength 2, which copybuffs copies from
        // its target (the source) to its trigger (the copier), leaving the source's buff in place.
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
        // Only the warrior class gets 30; the current class, which cannot be warrior here since
        // its cap differs, keeps the default cap of 10.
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
        // s=0.5 reflects half of each mob hit: the zombie's 4 damage sends 2 back, leaving 998.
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
        // s takes a comma list, so one line buffs both stats by v=20; n=&aMight names the buff,
        // which hasBuff later finds as "might" without colour code or capitals.
        cast(player, "statmod{s=vitality,agility;v=20;n=&aMight;d=40}", player);
        assertEquals(vitality + 20, cp.getStatValue("vitality"));
        assertEquals(agility + 20, cp.getStatValue("agility"));
        assertTrue(cp.getMaxHp() > maxHp);
        // Once enough ticks have passed (61 here for d=40) the buff is gone and vitality is back
        // at its base value.
        server.tick(61);
        assertFalse(cp.hasBuff("might"));
        assertEquals(vitality, cp.getStatValue("vitality"));
        // Percent: the value multiplies the current stat.
        cast(player, "statmod{s=vitality;v=0.5;ip=true;n=Half}", player);
        // ip=true scales the current stat and rounds, e.g. vitality 15 gains round(7.5) = 8 and
        // becomes 23.
        assertEquals(vitality + Math.round(vitality * 0.5), cp.getStatValue("vitality"));
        // includecaster gives the caster each stat too.
        Player ally = player("X1Ally");
        // With ic=true the caster gets the same +7 on each listed stat as the target ally.
        cast(player, "statmod{s=agility,luck;v=7;ic=true;n=Pact}", ally);
        assertEquals(agility + 7, combat(ally).getStatValue("agility"));
        assertEquals(agility + 7, cp.getStatValue("agility"));
        // Luck is compared between the two rather than against a stored base, which holds only if
        // caster and ally start with equal luck.
        assertEquals(combat(ally).getStatValue("luck"), cp.getStatValue("luck"));
    }

    @Test
    void defenseModCutsDamageTaken() {
        Player player = player("X1Defended");
        CombatPlayer cp = combat(player);
        double hp = cp.getHp();
        // The buff is named from the strength as a signed percent with one decimal: s=1 gives
        // "defense +100.0%", s=-0.1 on the defmod alias gives "defense -10.0%".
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
        // The class name is given capitalised but stored as the key "warrior"; the mana of 50 set
        // just before shows the reset.
        cast(player, "setclass{c=Warrior}", player);
        assertEquals("warrior", cp.getPlayerClass().GET_ClassKey());
        assertEquals(0, cp.getMana(), "the class change resets mana");
    }

    @Test
    void castBarCountsDownOnTheActionBar() {
        Player player = player("X1Caster");
        // With d=1 the label counts down from "Fireball [1.0]" to "Fireball [0.1]"; 25 ticks cover
        // the whole second plus the clearing.
        cast(player, "castbar{l=Fireball;d=1}", player);
        server.tick(25);
        List<String> bars = player.getActionBars().stream().map(ChatColor::stripColor).toList();
        // The first 1.0 and the last 0.1 are searched separately, so the countdown only has to run
        // in order; an empty bar must come at or after that last 0.1.
        int first = bars.indexOf("Fireball [1.0]"), last = bars.lastIndexOf("Fireball [0.1]");
        assertTrue(first >= 0 && last > first);
        assertTrue(bars.subList(last, bars.size()).contains(""), "then the bar is cleared");
    }

    @Test
    void setAvnLevelTagsMobsButNotPlayers() {
        Player player = player("X1Leveller");
        LivingEntity zombie = zombie();
        NamespacedKey key = new NamespacedKey(plugin, "AvnLevel");
        // The mob gets the integer 77 under the plug-in's "AvnLevel" key; a player target returns
        // CONDITION_FAILED and gets no key.
        cast(player, "setavnlevel{l=77}", zombie);
        assertEquals(77, zombie.getPersistentDataContainer().get(key, PersistentDataType.INTEGER));
        assertEquals(SkillResult.CONDITION_FAILED, cast(player, "setavnlevel{l=77}", player));
        assertFalse(player.getPersistentDataContainer().has(key));
    }

    @Test
    void mechanicNamesAndAliasesLoadWithoutRegardToCase() {
        // Each line uses a different case or alias of a mechanic name, mapped to the class the
        // plug-in's listener must build for it, e.g. "WEAPONDMG" to WeaponDamageMechanic.
        Map<String, Class<?>> lines = Map.of("RandomAvnLevel{l=1-2}", SetRandomAvnLevelMechanic.class, "storeheld", StoreHeldItemMechanic.class,
                "WEAPONDMG", WeaponDamageMechanic.class, "foreachskill{s=x}", ForSkillMechanic.class, "status", StatusEffectMechanic.class,
                "storedamage{d=1}", StoreDamageMechanic.class, "dealstoreddamage", DealStoredDamageMechanic.class, "callmount", SummonMountMechanic.class);
        for (Map.Entry<String, Class<?>> line : lines.entrySet()) {
            // The load event is built by hand from a line config and fired through Bukkit's plugin
            // manager, so the mechanic comes only from the plug-in's own listener, with no skill
            // cast.
            MythicMechanicLoadEvent event = new MythicMechanicLoadEvent(new MythicLineConfig("X2Aliases", line.getKey()));
            Bukkit.getPluginManager().callEvent(event);
            assertTrue(line.getValue().isInstance(event.getMechanic()), line.getKey());
        }
        MythicMechanicLoadEvent unknown = new MythicMechanicLoadEvent(new MythicLineConfig("X2Aliases", "x2nothing"));
        Bukkit.getPluginManager().callEvent(unknown);
        // A name the plug-in does not know leaves the event without a mechanic.
        assertNull(unknown.getMechanic());
    }

    @Test
    void setRandomAvnLevelTagsMobsOnly() {
        Player player = playerAtSpawn("X2Leveler");
        LivingEntity mob = zombieAtSpawn();
        skill("X2RandomLevel", "setrandomavnlevel{levels=5-7}");
        assertEquals(SkillResult.SUCCESS, castSkill(player, "X2RandomLevel", mob));
        // levels=5-7 is checked as an inclusive range, so 5, 6 and 7 all pass.
        int level = avnLevel(mob);
        assertTrue(level >= 5 && level <= 7, "level " + level);
        // Players never get a level.
        assertEquals(SkillResult.CONDITION_FAILED, castSkill(mob, "X2RandomLevel", player));
        assertNull(avnLevel(player));
    }

    @Test
    void storeHeldItemKeepsTheCastersMainHand() {
        Player player = playerAtSpawn("X2Storer");
        ItemStack sword = sword();
        player.getInventory().setItemInMainHand(sword);
        skill("X2Store", "storehelditem");
        assertEquals(SkillResult.SUCCESS, castSkill(player, "X2Store", zombieAtSpawn()));
        // The item is recorded in mythicListener.storedSpellItems keyed by the caster and equals
        // the sword placed in the hand.
        assertEquals(sword, plugin.mythicListener.storedSpellItems.get(player));
        // Only a player caster has a hand to record.
        assertEquals(SkillResult.CONDITION_FAILED, castSkill(zombieAtSpawn(), "X2Store", player));
    }

    @Test
    void weaponDamageHitsWithTheStoredWeaponTimesTheStat() {
        Player player = playerAtSpawn("X2Slasher");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        player.getInventory().setItemInMainHand(sword());
        LivingEntity mob = zombieAtSpawn();
        // The skill stores the held sword first and then hits with it, so the order of the two
        // lines matters.
        skill("X2Slash", "storehelditem", "weapondamage{stat=strength}");
        assertEquals(SkillResult.SUCCESS, castSkill(player, "X2Slash", mob));
        // 6 + 2 attack damage times the caster's melee damage modifier.
        double expected = Util.round(8 * cPlayer.getSubStatValue("melee damage modifier"), 2);
        assertTrue(expected > 8);
        assertEquals(200 - expected, mob.getHealth(), 1e-6);

        // The item recorded earlier counts, not the hand at the time of the hit.
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        // s is an alias of stat; this skill has no storehelditem, so it relies on the sword stored
        // by X2Slash.
        skill("X2SlashStored", "weapondamage{s=strength}");
        castSkill(player, "X2SlashStored", mob);
        // The second hit equals the first, so the mob is down by 2 × expected.
        assertEquals(200 - 2 * expected, mob.getHealth(), 1e-6);
        // Nothing stored, no hit.
        assertEquals(SkillResult.CONDITION_FAILED, castSkill(playerAtSpawn("X2Unarmed"), "X2SlashStored", mob));
    }

    @Test
    void forSkillCastsTheNamedSkillAtEachTarget() {
        Player player = playerAtSpawn("X2Forer");
        LivingEntity mob = zombieAtSpawn();
        // l is an alias of levels; forskill runs the inner skill at the outer skill's target, so
        // the mob ends up at level 8 or 9.
        skill("X2ForInner", "setrandomavnlevel{l=8-9}");
        skill("X2ForOuter", "forskill{s=X2ForInner}");
        assertEquals(SkillResult.SUCCESS, castSkill(player, "X2ForOuter", mob));
        assertTrue(avnLevel(mob) >= 8);
    }

    @Test
    void weaponHealHealsAPlayerTargetByTheStoredWeapon() {
        Player healer = playerAtSpawn("X2Healer");
        Player hurt = playerAtSpawn("X2Hurt");
        CombatPlayer cHurt = plugin.getCombatPlayer(hurt);
        // hp is lowered to 100 first so the heal has room to show in full.
        cHurt.setHp(100, true);
        healer.getInventory().setItemInMainHand(sword());
        skill("X2Mend", "storehelditem", "weaponheal{stat=wisdom}");
        assertEquals(SkillResult.SUCCESS, castSkill(healer, "X2Mend", hurt));
        // 8 hearts times spell power, at 50 hp a heart.
        double hearts = Util.round(8 * plugin.getCombatPlayer(healer).getSubStatValue("spell power"), 2);
        // E.g. spell power 1.25 gives 8 × 1.25 = 10 hearts, 500 hp, taking 100 to 600.
        assertEquals(Util.round(100 + hearts * 50, 0), cHurt.getHp(), 1e-6);
        // Only players are healed.
        skill("X2MendOnly", "weaponheal{stat=wisdom}");
        // A mob target returns CONDITION_FAILED.
        assertEquals(SkillResult.CONDITION_FAILED, castSkill(healer, "X2MendOnly", zombieAtSpawn()));
    }

    @Test
    void bossCastBarFillsForNearbyPlayersThenGoes() {
        Player player = playerAtSpawn("X2Watcher");
        // The mob type is registered from a map of config keys and spawned at level 1 three blocks
        // from the player, near enough for the bar to reach them.
        MythicBukkit.inst().getMobManager().addMobType("X2Boss", Map.of("Type", "ZOMBIE", "Display", "Boss", "Health", 100));
        ActiveMob boss = MythicBukkit.inst().getMobManager().spawnMob("X2Boss", player.getLocation().add(3, 0, 0), 1);
        // t=10 is the fill time in ticks, c=RED the starting colour and d the title.
        skill("X2Charge", "bosscastbar{d=&cCharging;t=10;c=RED}");
        assertEquals(SkillResult.SUCCESS, castSkill(boss.getEntity().getBukkitEntity(), "X2Charge", boss.getEntity().getBukkitEntity()));

        // contains matches the title despite the colour code in front of "Charging".
        BossBar bar = player.getBossBars().stream().filter(b -> b.getTitle().contains("Charging")).findFirst().orElseThrow();
        assertEquals(BarColor.RED, bar.getColor());
        server.tick(5);
        // After 5 of 10 ticks the progress is about 0.5, within 0.11 to allow a tick of offset.
        assertEquals(0.5, bar.getProgress(), 0.11);
        server.tick(6);
        assertEquals(1.0, bar.getProgress());
        // Once full the bar turns from red to yellow.
        assertEquals(BarColor.YELLOW, bar.getColor());
        // Shown 20 ticks more once full.
        server.tick(21);
        assertFalse(player.getBossBars().contains(bar));
        // A bar ends when its mob dies.
        castSkill(boss.getEntity().getBukkitEntity(), "X2Charge", boss.getEntity().getBukkitEntity());
        // The second cast shows exactly one charging bar, since the first one was removed.
        assertEquals(1, player.getBossBars().stream().filter(b -> b.getTitle().contains("Charging")).count());
        ((LivingEntity) boss.getEntity().getBukkitEntity()).damage(1000);
        // Killing the boss with 1000 damage against its 100 health removes the bar at once.
        assertEquals(0, player.getBossBars().stream().filter(b -> b.getTitle().contains("Charging")).count());
        // Plain mobs have no bar.
        assertEquals(SkillResult.INVALID_TARGET, castSkill(player, "X2Charge", zombieAtSpawn()));
    }

    @Test
    void avnStunStopsAPlayerForItsDuration() {
        Player player = playerAtSpawn("X2Stunned");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        // d=10 ticks of stun; while stunned, movement speed reads 0 and a title shows "STUNNED!!".
        skill("X2Stun", "avnstun{d=10}");
        castSkill(zombieAtSpawn(), "X2Stun", player);
        assertTrue(cPlayer.isStunned());
        assertTrue(player.getTitles().stream().anyMatch(t -> t.contains("STUNNED!!")));
        assertEquals(0, player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(), 1e-9);
        // After 11 ticks the stun is over and no modifier is left on movement speed.
        server.tick(11);
        assertFalse(cPlayer.isStunned());
        assertTrue(player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getModifiers().isEmpty());
        // Mobs cannot be stunned.
        assertEquals(SkillResult.INVALID_TARGET, castSkill(player, "X2Stun", zombieAtSpawn()));
    }

    @Test
    void storeDmgThenDealStoredDealsBackAShare() {
        LivingEntity caster = zombieAtSpawn();
        LivingEntity mob = zombieAtSpawn();
        // Worked through: the window is opened for 100, the mob takes 20 (180 left), and releasing
        // f=0.5 deals 10 of the stored 20, leaving 170.
        skill("X2StoreDmg", "storedmg{d=100}");
        skill("X2Release", "dealstored{f=0.5}");
        assertEquals(SkillResult.SUCCESS, castSkill(caster, "X2StoreDmg", mob));
        mob.damage(20);
        assertEquals(180, mob.getHealth(), 1e-6);
        assertEquals(SkillResult.SUCCESS, castSkill(caster, "X2Release", mob));
        assertEquals(170, mob.getHealth(), 1e-6);
        // clear=true (the default) empties the store.
        assertFalse(plugin.getStoredDamageManager().contains(mob));
    }

    @Test
    void storedDamageExpiresResetsAndComesBackToPlayersInHearts() {
        LivingEntity caster = zombieAtSpawn();
        LivingEntity mob = zombieAtSpawn();
        // The window closes after its duration.
        skill("X2StoreShort", "storedmg{d=5}");
        // Timeline: cast at tick 0, recast at tick 3, checked at tick 6 (3 after the recast, still
        // open), then at tick 9 (6 after the recast, past d=5) a hit of 20 finds no window and
        // adds no entry.
        castSkill(caster, "X2StoreShort", mob);
        server.tick(3);
        // A cast again restarts it.
        castSkill(caster, "X2StoreShort", mob);
        server.tick(3);
        assertTrue(plugin.getStoredDamageManager().contains(mob));
        server.tick(3);
        mob.damage(20);
        assertFalse(plugin.getStoredDamageManager().contains(mob));
        // reset without clear keeps the entry at 0.
        skill("X2StoreDmg", "storedmg{d=100}");
        skill("X2ReleaseReset", "dealstored{f=0.5;clear=false;reset=true}");
        // The mob is at 180 from the earlier hit; 20 more leave 160, and releasing half of the
        // stored 20 leaves 150.
        castSkill(caster, "X2StoreDmg", mob);
        mob.damage(20);
        castSkill(caster, "X2ReleaseReset", mob);
        assertEquals(150, mob.getHealth(), 1e-6);
        assertEquals(0, plugin.getStoredDamageManager().get(mob), 1e-9);

        // A player's window stores the hp he takes as hearts of 50 hp, whatever his own max hp;
        // they come back as the same hp.
        Player player = playerAtSpawn("X2Reflected");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        castSkill(caster, "X2StoreDmg", player);
        // The player takes 2 hearts through dealDamage, which leaves 500 hp and stores 2, the
        // heart count rather than 100 hp.
        cPlayer.dealDamage(2, caster, org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK, false, true, false);
        double hp = cPlayer.getHp();
        assertEquals(500, hp);
        assertEquals(2, plugin.getStoredDamageManager().get(player), 1e-6);
        skill("X2ReleaseAll", "dealstored{f=1}");
        // f=1 hands all 2 hearts back, 100 hp before defense, and the entry is cleared by default.
        castSkill(caster, "X2ReleaseAll", player);
        // Less the player's defense potency of 10.
        double taken = hp - cPlayer.getHp();
        assertTrue(taken > 80 && taken <= 100, "taken " + taken);
        assertFalse(plugin.getStoredDamageManager().contains(player));
    }

    @Test
    void summonMountSeatsTheCasterOnATamedHorse() {
        Player player = playerAtSpawn("X2Rider");
        skill("X2Mount", "summonmount{speed=0.3;jump=0.9;color=WHITE}");
        castSkill(player, "X2Mount", player);
        // The vehicle is read only after one tick has passed.
        server.tick(1);
        Horse horse = (Horse) player.getVehicle();
        assertNotNull(horse);
        assertTrue(horse.isTamed());
        assertEquals(Material.SADDLE, horse.getInventory().getSaddle().getType());
        assertEquals(0.3, horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertEquals(0.9, horse.getJumpStrength(), 1e-9);
        assertEquals(Horse.Color.WHITE, horse.getColor());
        // The horse is also listed in the plug-in's mounts.
        assertTrue(plugin.getMounts().contains(horse));

        // No mount while falling.
        Player faller = playerAtSpawn("X2Faller");
        // A downward velocity of -0.5 counts as falling, so the cast returns CONDITION_FAILED with
        // a chat message and no horse appears even after a tick.
        faller.setVelocity(new Vector(0, -0.5, 0));
        assertEquals(SkillResult.CONDITION_FAILED, castSkill(faller, "X2Mount", faller));
        assertTrue(lastMessage(faller).contains("Can't summon mount while falling!"));
        server.tick(1);
        assertNull(faller.getVehicle());
    }

    @Test
    void statusEffectAppliesTheNamedEffect() {
        Player player = playerAtSpawn("X2Weakened");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        double defense = cPlayer.getStatValue("defense");
        // status names the effect key; weakened lowers defense and sends a gain message.
        skill("X2Weaken", "statuseffect{status=weakened;d=5}");
        assertEquals(SkillResult.SUCCESS, castSkill(zombieAtSpawn(), "X2Weaken", player));
        assertTrue(plugin.statusManager.hasEffect(player, "weakened"));
        assertTrue(lastMessage(player).contains("You gained the effect of"), lastMessage(player));
        assertTrue(cPlayer.getStatValue("defense") < defense);
        // An unknown effect is a config error.
        skill("X2NoEffect", "statuseffect{s=x2nothing}");
        assertEquals(SkillResult.INVALID_CONFIG, castSkill(zombieAtSpawn(), "X2NoEffect", player));
        // The dead take no effect.
        LivingEntity dead = zombieAtSpawn();
        dead.setHealth(0);
        assertEquals(SkillResult.INVALID_TARGET, castSkill(player, "X2Weaken", dead));
    }

    @Test
    void statusTickRunsTheTickSkillOfOneOrAllStacks() throws Exception {
        Player player = unscaled(playerAtSpawn("X2Ticker"));
        LivingEntity mob = zombieAtSpawn();
        markEffect();
        // Two casts give two stacks of x2mark on the mob.
        castSkill(player, "X2Mark", mob);
        castSkill(player, "X2Mark", mob);
        skill("X2TickOne", "statustick{s=x2mark}");
        skill("X2TickAll", "statustick{s=x2mark;tickall=true}");
        castSkill(player, "X2TickOne", mob);
        // One stack ticks once: 200 - 1 = 199.
        assertEquals(199, mob.getHealth(), 1e-6);
        castSkill(player, "X2TickAll", mob);
        // tickall=true ticks both stacks: 199 - 2 = 197.
        assertEquals(197, mob.getHealth(), 1e-6);
    }

    @Test
    void statusRemoveEndsOneOrWithCountZeroEveryStack() throws Exception {
        Player player = playerAtSpawn("X2Cleanser");
        LivingEntity mob = zombieAtSpawn();
        markEffect();
        // Three casts reach MaxStacks 3.
        for (int i = 0; i < 3; i++) castSkill(player, "X2Mark", mob);
        assertEquals(3, plugin.statusManager.getEntityEffects(mob, "x2mark").size());
        skill("X2RemoveOne", "statusremove{s=x2mark}");
        skill("X2RemoveAll", "statusremove{s=x2mark;count=0}");
        castSkill(player, "X2RemoveOne", mob);
        // Without count one stack goes, leaving 2; count=0 then removes all that remain.
        assertEquals(2, plugin.statusManager.getEntityEffects(mob, "x2mark").size());
        castSkill(player, "X2RemoveAll", mob);
        assertEquals(0, plugin.statusManager.getEntityEffects(mob, "x2mark").size());
    }
}
