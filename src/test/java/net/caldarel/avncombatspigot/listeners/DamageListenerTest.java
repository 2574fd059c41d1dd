/*
 * Drives the plug-in's handling of damage, heals, shields, experience, mob targeting and mob hp
 * bars. Some tests fire Bukkit events by hand and others damage entities, all on a world of their
 * own, and then read the CombatPlayer hp, the Bukkit health, mob health, threat tables and boss
 * bars. fighter joins an operator at the origin of that world. mythic registers a new MythicMobs
 * type for each call, with a fixed level and 1000 health, and spawns it at a given x. Mobs are
 * placed at different x values so that cleaves and hp bars from one test do not reach another.
 * Expected values are worked from the stats in the class comment, with afterDefense giving the hit
 * a level 1 player takes after defense. The deltas cover the random spread the plug-in adds to
 * damage and heals.
 */
package net.caldarel.avncombatspigot.listeners;

import static net.caldarel.avncombatspigot.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.junit.jupiter.api.Test;

/**
 * Damage and heals (DamageListener and what it calls). A new peasant of level 1 has 600 hp,
 * defense potency 10, defense 5, luck 5, damage modifiers 1.1 and crit power 1.575.
 */
class DamageListenerTest {
    // A world of its own, so no other test's players or mobs stand nearby.
    static final World WORLD = server.addWorld("mdamage");
    /**
     * Gives each mythic call a new type name, so no two calls in a run share a type.
     */
    private static int types;

    static Player fighter(String name) {
        Player player = joinOp(name);
        // All fighters stand at the origin of the test world, away from the mobs spawned at other
        // x values.
        player.teleport(new Location(WORLD, 0, 64, 0));
        server.tick(); // the database load
        return player;
    }

    /** A weapon with AvNItems tags, e.g. "damagestat", "dexterity", "critrate", -1.0. */
    static ItemStack weapon(Material type, Object... tags) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        // tags alternate a key and its value, so they must come in pairs; keys go into the
        // avnitems namespace.
        for (int i = 0; i < tags.length; i += 2) {
            NamespacedKey key = new NamespacedKey("avnitems", (String) tags[i]);
            // A String value is stored as a STRING tag; any other value must be a Double, so write
            // -1.0, not -1.
            if (tags[i + 1] instanceof String s) meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, s);
            else meta.getPersistentDataContainer().set(key, PersistentDataType.DOUBLE, (Double) tags[i + 1]);
        }
        item.setItemMeta(meta);
        return item;
    }

    /** A sword scaling from dexterity that never crits. */
    static ItemStack sword() {
        return weapon(Material.IRON_SWORD, "damagestat", "dexterity", "critrate", -1.0);
    }

    /** A Mythic mob of a new type with the fixed AvnLevel and 1000 health, at x; extra config as key, value. */
    static LivingEntity mythic(int level, double x, Object... config) {
        // Health scaling by level is turned off, so every mob has exactly 1000 health whatever its
        // AvnLevel, and damage dealt is 1000 minus its health. Map.of cannot be changed, so it is
        // copied into a HashMap before the extra keys are put in.
        Map<String, Object> map = new HashMap<>(Map.of("Type", "ZOMBIE", "Health", 1000, "AvnLevel", level,
            "LevelScaling", Map.of("Health", false)));
        // The extra pairs add keys or replace the defaults, for example Damage 0 or an Options
        // map.
        for (int i = 0; i < config.length; i += 2) map.put((String) config[i], config[i + 1]);
        String type = "MDmgType" + types++;
        MythicBukkit.inst().getMobManager().addMobType(type, map);
        ActiveMob mob = MythicBukkit.inst().getMobManager().spawnMob(type, new Location(WORLD, x, 64, 0), 1);
        server.tick(); // level name and health
        return (LivingEntity) mob.getEntity().getBukkitEntity();
    }

    static void fire(Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }

    static List<String> barTitles(Player player) {
        List<String> titles = new ArrayList<>();
        for (BossBar bar : player.getBossBars()) titles.add(ChatColor.stripColor(bar.getTitle()));
        return titles;
    }

    /** Expected hit from a mob: 50 per heart, defense potency 10 of a level 1 player. */
    private static double afterDefense(double damage) {
        // Defense takes 0.3 off and then scales by 1 minus the potency over the damage. For 310
        // this gives (310 − 0.3) × (1 − 10 / 310) ≈ 309.7 × 0.968 ≈ 299.7.
        return (damage - 0.3) * (1 - 10 / damage);
    }

    @Test
    void damageToPlayersFromEnvironmentMagicMobsAndProjectiles() {
        Player player = fighter("MHurt");
        CombatPlayer cp = plugin.getCombatPlayer(player);
        LivingEntity mob = mythic(3, 2);
        // A fall of 4 of 20 hearts takes a fifth of the hp, without defense.
        fire(new EntityDamageEvent(player, DamageCause.FALL, 4));
        assertEquals(480, cp.getHp());
        // The Bukkit health mirrors the hp share: 480 / 600 × 20 = 16.
        assertEquals(16, player.getHealth(), 0.01);
        server.tick();
        // A level 3 mob hits for 50 × (5 + 3 / 2.5) = 310, less defense (± 1 %).
        player.damage(5, mob);
        // About 480 − 299.7 = 180.3 remains; the delta of 4 covers a 1 % spread of a hit of about
        // 300.
        assertEquals(480 - afterDefense(310), cp.getHp(), 4);
        // 600 hp map onto 20 health, so the health is hp / 30.
        assertEquals(cp.getHp() / 30, player.getHealth(), 0.05);

        Player armored = fighter("MArmor");
        CombatPlayer ca = plugin.getCombatPlayer(armored);
        // Magic of 2 hearts takes 600 × 2 / 20 = 60, with no defense applied.
        fire(new EntityDamageEvent(armored, DamageCause.MAGIC, 2));
        assertEquals(540, ca.getHp());
        // Protection IV and Projectile Protection IV on four pieces: × 0.9 × 0.8 for an arrow.
        Material[] armor = {Material.IRON_BOOTS, Material.IRON_LEGGINGS, Material.IRON_CHESTPLATE, Material.IRON_HELMET};
        for (int i = 0; i < 4; i++) {
            ItemStack piece = new ItemStack(armor[i]);
            piece.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 4);
            piece.addEnchantment(Enchantment.PROTECTION_PROJECTILE, 4);
            // Slots 36 to 39 of the player inventory are boots, leggings, chestplate and helmet.
            armored.getInventory().setItem(36 + i, piece);
        }
        Projectile arrow = (Projectile) WORLD.spawnEntity(mob.getLocation(), EntityType.ARROW);
        arrow.setShooter(mob);
        // The arrow's shooter is the level 3 mob, so it hits like the mob: about 299.7 after
        // defense, times 0.72 is about 215.8 off 540.
        fire(new EntityDamageByEntityEvent(arrow, armored, DamageCause.PROJECTILE, 5));
        assertEquals(540 - afterDefense(310) * 0.72, ca.getHp(), 3);
        double hp = ca.getHp();

        // A blocked hit goes to the shield, not the hp.
        server.tick();
        armored.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        armored.setBlocking(true);
        // With blocking on and a shield in the off hand, the mob's hit leaves the hp unchanged and
        // shows the shield's integrity bar.
        armored.damage(5, mob);
        assertEquals(hp, ca.getHp());
        assertTrue(barTitles(armored).contains("Shield Integrity"), barTitles(armored).toString());

        // Feather Falling IV takes 0.4 off a fall, Fire Protection IV 0.1 off fire.
        Player feather = fighter("MFeather");
        CombatPlayer cf = plugin.getCombatPlayer(feather);
        ItemStack boots = new ItemStack(Material.IRON_BOOTS);
        boots.addEnchantment(Enchantment.PROTECTION_FALL, 4);
        boots.addEnchantment(Enchantment.PROTECTION_FIRE, 4);
        feather.getInventory().setItem(36, boots);
        fire(new EntityDamageEvent(feather, DamageCause.FALL, 4));
        // 4 hearts is 120 hp, and 120 × 0.6 = 72, leaving 528.
        assertEquals(600 - 120 * 0.6, cf.getHp());
        server.tick();
        fire(new EntityDamageEvent(feather, DamageCause.LAVA, 4));
        // Lava counts as fire here: 120 × 0.9 = 108 more, leaving 420.
        assertEquals(600 - 120 * 0.6 - 120 * 0.9, cf.getHp());
    }

    /** Blocks a 3-heart hit from a new zombie with no level, as with Mobs.UseLevels off. */
    private static LivingEntity blockThreeHearts(Player player) {
        LivingEntity zombie = (LivingEntity) WORLD.spawnEntity(new Location(WORLD, 2, 64, 0), EntityType.ZOMBIE);
        zombie.getPersistentDataContainer().remove(new NamespacedKey(plugin, "AvnLevel"));
        player.setBlocking(true);
        player.damage(3, zombie);
        // After this tick, 0.1 of the stored hit has recharged, which the callers count in.
        server.tick();
        return zombie;
    }

    @Test
    void shieldStoresBlockedHitsAndLetsTheOverflowThroughWhenItBreaks() {
        Player player = fighter("MShield");
        CombatPlayer cp = plugin.getCombatPlayer(player);
        player.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        // A mob with no level: 3 hearts of the shield's 20 are stored, less 0.1 recharged a tick.
        LivingEntity zombie = blockThreeHearts(player);
        // The shield's bar is picked out by its title; orElseThrow fails the test if it is
        // missing.
        BossBar bar = player.getBossBars().stream().filter(b -> b.getTitle().contains("Shield Integrity")).findFirst().orElseThrow();
        // 2.9 of 20 stored gives a progress of 1 − 0.145 = 0.855.
        assertEquals(1 - 2.9 / 20, bar.getProgress(), 0.006);
        // 22 more break it at 24.8: the 4.8 over 20 is that share of the hit, after defense.
        server.tick();
        // The extra tick before this line recharged another 0.1, so 2.8 is stored when the
        // 22-heart hit arrives.
        player.damage(22, zombie);
        server.tick();
        // A mob with no level hits for 50 per heart, so 1100, about 1089.7 after defense; 4.8 / 22
        // of that is about 237.8, leaving about 362.
        assertEquals(600 - afterDefense(1100) * 4.8 / 22, cp.getHp(), 4);
        // After breaking, the shield is back in the off hand.
        assertEquals(Material.SHIELD, player.getInventory().getItemInOffHand().getType());
    }

    @Test
    void shieldInTheMainHandComesBackThereWithTheSameOverflow() {
        Player player = fighter("MShieldMain");
        CombatPlayer cp = plugin.getCombatPlayer(player);
        player.getInventory().setItemInMainHand(new ItemStack(Material.SHIELD));
        // With the shield in the main hand and torches in the off hand, breaking has to put each
        // item back in its own hand.
        player.getInventory().setItemInOffHand(new ItemStack(Material.TORCH, 16));
        LivingEntity zombie = blockThreeHearts(player);
        server.tick();
        player.damage(22, zombie);
        server.tick();
        // The same 3-heart block and 22-heart hit as the off-hand test give the same hp.
        assertEquals(600 - afterDefense(1100) * 4.8 / 22, cp.getHp(), 4);
        assertEquals(Material.SHIELD, player.getInventory().getItemInMainHand().getType());
        // The torches come back as the same stack of 16.
        assertEquals(new ItemStack(Material.TORCH, 16), player.getInventory().getItemInOffHand());
    }

    @Test
    void shieldBlocksAnArrowFromADispenser() {
        Player player = fighter("MShieldDisp");
        player.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        player.setBlocking(true);
        Projectile arrow = (Projectile) WORLD.spawnEntity(new Location(WORLD, 2, 64, 0), EntityType.ARROW);
        // The anonymous source has no entity behind it.
        arrow.setShooter(new ProjectileSource() {}); // a dispenser
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(arrow, player, DamageCause.PROJECTILE, 3);
        // A BLOCKING modifier of −3 cancels the 3 base damage, which marks the hit as blocked by
        // the shield.
        hit.setDamage(DamageModifier.BLOCKING, -3);
        fire(hit);
        // The hp stays at the full 600, and the shield's bar shows instead.
        assertEquals(600, plugin.getCombatPlayer(player).getHp());
        assertTrue(barTitles(player).contains("Shield Integrity"), barTitles(player).toString());
    }

    @Test
    void damageAfterDefenseFollowsMobLevelThresholds() {
        // 2500 hp, still level 1 (offset level 5): only mobs above level 5 hit harder.
        double[][] cases = {
            {5, 350},                 // level 5: 50 × (5 + 2)
            {6, 370 * 6 / (5 / 1.2)}, // level 6: × 6 / (5 / MinThresholdMult) = 1.44
            {20, 650 * 3.0},          // level 20: 4.8 capped at MaxThresholdMult
        };
        Player player = null;
        CombatPlayer cp = null;
        // Each level gets a fresh fighter, so earlier hits do not carry over. Before defense,
        // level 5 hits for 350, level 6 for 370 × 1.44 = 532.8 and level 20 for 650 × 3 = 1950.
        for (double[] c : cases) {
            player = fighter("MBulk" + (int) c[0]);
            type(player, "/avnc addbuff " + player.getName() + " vitality 95 6000 Bulk");
            cp = plugin.getCombatPlayer(player);
            // The vitality buff typed just above brings the hp to 2500, enough to take even the
            // level 20 hit.
            assertEquals(2500, cp.getHp());
            player.damage(5, mythic((int) c[0], 2));
            double expected = afterDefense(c[1]);
            // The delta is 1.1 % of the expected hit plus 1, which covers the spread.
            assertEquals(expected, 2500 - cp.getHp(), expected * 0.011 + 1, "level " + c[0]);
        }
        // A Mythic mob with Damage 0 leaves its damage to MythicMobs.
        server.tick();
        // player and cp still hold the fighter of the last, level 20, case.
        double before = cp.getHp();
        player.damage(5, mythic(30, 2, "Damage", 0));
        assertEquals(before, cp.getHp());
    }

    @Test
    void playerDamageToMobsScalesCleavesShowsBarAndStoresBowDamage() {
        Player player = fighter("MStriker");
        // The neighbour stands 0.5 from the target, within cleave reach, and no other mob of these
        // tests is near x 20.
        LivingEntity target = mythic(3, 20);
        LivingEntity neighbour = mythic(3, 20.5);
        player.getInventory().setItemInMainHand(weapon(Material.IRON_SWORD, "damagestat", "dexterity",
            "critrate", -1.0, "cleavedmg", 0.5));
        // 10 × 1.1 (± 5 %); the mob beside it takes half of that.
        target.damage(10, player);
        // The target's lost health is the dealt damage, since every mythic mob starts at exactly
        // 1000.
        double dealt = 1000 - target.getHealth();
        // 0.56 is about 5 % of 11.
        assertEquals(11, dealt, 0.56);
        // With cleavedmg 0.5, the neighbour loses exactly half of what the target lost.
        assertEquals(1000 - dealt / 2, neighbour.getHealth(), 0.01);
        // Melee threat is half the defense stat.
        ActiveMob mob = MythicBukkit.inst().getAPIHelper().getMythicMobInstance(target);
        // Only the player is in the threat table, and defense 5 gives a melee threat of 2.5.
        assertEquals(Set.of(BukkitAdapter.adapt(player)), mob.getThreatTable().getAllThreatTargets());
        assertEquals(2.5, mob.getThreatTable().getTopTargetThreat());
        server.tick();
        // The title reads level, name, health over max and the hit in brackets, with both numbers
        // rounded by Util.round to two places.
        assertTrue(barTitles(player).contains("Lv. 3 - Zombie :: " + Util.round(target.getHealth(), 2) + "/1000.0 (-" + Util.round(dealt, 2) + ")"),
            barTitles(player).toString());

        // A full draw of a bow without a damage tag (10) stores 10 × 1.1 (± 5 %); the arrow deals it once.
        ItemStack bow = weapon(Material.BOW, "critrate", -1.0);
        player.getInventory().setItemInMainHand(bow);
        Projectile arrow = (Projectile) WORLD.spawnEntity(player.getLocation(), EntityType.ARROW);
        arrow.setShooter(player);
        // A force of 1 is a full draw.
        fire(new EntityShootBowEvent(player, bow, arrow, 1f));
        // The event's own 3 is replaced by the damage stored at the shot.
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 3);
        fire(hit);
        assertEquals(11, hit.getDamage(), 0.56);
        // Bow threat is defense over damage.
        assertEquals(2.5 + 5 / hit.getDamage(), mob.getThreatTable().getTopTargetThreat(), 1e-9);
        EntityDamageByEntityEvent again = new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 3);
        fire(again);
        // The second hit from the same arrow deals 0 and leaves the threat unchanged, so the
        // stored damage is used up by the first hit.
        assertEquals(0, again.getDamage());
        assertEquals(2.5 + 5 / hit.getDamage(), mob.getThreatTable().getTopTargetThreat(), 1e-9);
    }

    @Test
    void critsNeedFullChargeLuckAndTheWeaponStat() {
        Player player = fighter("MCrit");
        // Placed at x −20, apart from the mobs of the other tests.
        LivingEntity mob = mythic(3, -20);
        // Crit rate 1 always crits: × (1.575 + 1.5 − 1).
        player.getInventory().setItemInMainHand(weapon(Material.IRON_SWORD, "damagestat", "dexterity",
            "critrate", 1.0, "critpower", 1.5));
        double health = mob.getHealth();
        mob.damage(10, player);
        // 1.575 + 1.5 − 1 = 2.075, so 11 becomes about 22.8, and the delta scales the 5 % spread
        // by the same factor.
        assertEquals(11 * 2.075, health - mob.getHealth(), 0.56 * 2.075);
        // A partial charge halves the damage and cannot crit.
        player.setAttackCooldown(0.5f);
        health = mob.getHealth();
        mob.damage(10, player);
        // Half of 11 is 5.5, with no crit even at crit rate 1.
        assertEquals(5.5, health - mob.getHealth(), 0.28);
        // Without luck there is no crit.
        player.setAttackCooldown(1f);
        // A luck buff of −5 cancels the player's luck of 5.
        type(player, "/avnc addbuff " + player.getName() + " luck -5 6000 Unlucky");
        health = mob.getHealth();
        mob.damage(10, player);
        // Full charge and crit rate 1 again, but with no luck the hit stays at 11.
        assertEquals(11, health - mob.getHealth(), 0.56);
        // A weapon whose stat the player lacks keeps vanilla damage.
        player.getInventory().setItemInMainHand(weapon(Material.IRON_SWORD, "damagestat", "wisdom"));
        health = mob.getHealth();
        mob.damage(10, player);
        // The damage stays the 10 passed, with no spread at all, hence the delta of 1e-9.
        assertEquals(10, health - mob.getHealth(), 1e-9);
    }

    @Test
    void healsGoThroughTheAvalonHp() {
        Player player = fighter("MHealed");
        CombatPlayer cp = plugin.getCombatPlayer(player);
        fire(new EntityDamageEvent(player, DamageCause.FALL, 10));
        // A fall of 10 of 20 hearts takes half of 600.
        assertEquals(300, cp.getHp());
        // Food heals 2 of 20 hearts: a tenth of the max hp.
        EntityRegainHealthEvent food = new EntityRegainHealthEvent(player, 2, RegainReason.SATIATED);
        fire(food);
        assertTrue(food.isCancelled());
        // The event is cancelled and the heal goes to the CombatPlayer hp instead: 300 + 60 = 360,
        // which shows as 360 / 30 = 12 health.
        assertEquals(360, cp.getHp());
        assertEquals(12, player.getHealth(), 0.01);
        // A spell heal of 2 is raised by spell power 1.1: 66 (− 5 % to + 2 %).
        fire(new EntityRegainHealthEvent(player, 2, RegainReason.MAGIC));
        // 60 × 1.1 = 66, spread from 62.7 to 67.3; 65 ± 3.5 covers that range.
        assertEquals(360 + 65, cp.getHp(), 3.5);
        // Custom heals are left to the server.
        EntityRegainHealthEvent custom = new EntityRegainHealthEvent(player, 2, RegainReason.CUSTOM);
        double hp = cp.getHp();
        fire(custom);
        assertFalse(custom.isCancelled());
        // The custom heal is not cancelled and leaves the CombatPlayer hp unchanged.
        assertEquals(hp, cp.getHp());
    }

    @Test
    void premonitionSavesFromOneDeathAndCastsItsSkill() {
        Player player = fighter("MSeer");
        CombatPlayer cp = plugin.getCombatPlayer(player);
        // MSeerMark sets its trigger's AvnLevel to 99, so the mob's level later shows that the
        // premonition skill ran against the attacker.
        MythicBukkit.inst().getSkillManager().addSkill("MSeerMark", List.of("setavnlevel{l=99} @trigger"), List.of());
        // h=40 reappears as the 40-tick Regeneration checked below, and oa names the skill that is
        // cast.
        MythicBukkit.inst().getSkillManager().addSkill("MSeerBuff", List.of("premonition{d=200;h=40;oa=MSeerMark}"), List.of());
        MythicBukkit.inst().getAPIHelper().castSkill(player, "MSeerBuff", player, player.getLocation(), List.of(player), null, 1f);
        assertTrue(cp.hasBuff("premonition"));
        LivingEntity mob = mythic(20, 2);
        // A level 20 mob hits for about 1950 before defense, far above the 600 hp, so without the
        // buff this would kill.
        player.damage(5, mob);
        assertFalse(player.isDead());
        assertEquals(1, cp.getHp());
        assertEquals(40, player.getPotionEffect(PotionEffectType.REGENERATION).getDuration());
        assertFalse(cp.hasBuff("premonition"));
        // The mob that made the hit was the trigger, so its level is now 99.
        assertEquals(99, Util.getMobAvnLevel(mob));
        // Only once.
        server.tick();
        player.damage(5, mob);
        // With the buff used up, the same hit now kills.
        assertTrue(player.isDead());
    }

    @Test
    void expIsSharedAndMythicOptionsDropNothing() {
        Player first = fighter("MShareA");
        Player second = fighter("MShareB");
        // Plain swords scale from strength.
        first.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        second.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        // Level 10: round(2 + 10 × 0.35) = 6 exp for each player who hit it.
        LivingEntity mob = mythic(10, 10);
        mob.damage(10, first);
        // Both players hit the mob before the second one's 5000 kills it, so each counts as a
        // hitter.
        mob.damage(5000, second);
        assertTrue(mob.isDead());
        assertEquals(6, first.getTotalExperience());
        assertEquals(6, second.getTotalExperience());

        // The mob type's Options turn off its exp and item drops.
        LivingEntity bare = mythic(10, 10, "Options", Map.of("PreventExpDrops", true, "PreventItemDrops", true));
        bare.damage(10, first);
        // The death event is fired by hand with an iron ingot and 5 exp, to show that both are
        // cleared.
        EntityDeathEvent death = new EntityDeathEvent(bare, new ArrayList<>(List.of(new ItemStack(Material.IRON_INGOT))), 5);
        fire(death);
        assertEquals(List.of(), death.getDrops());
        assertEquals(0, death.getDroppedExp());
        // first hit the bare mob but still has 6 exp, so its death gave none.
        assertEquals(6, first.getTotalExperience());
    }

    @Test
    void mobsIgnoreMuchHigherPlayersUntilHit() {
        Player player = fighter("MVeteran");
        // A new peasant's cap is 10, so the cap is raised before the level is set to 30.
        type(player, "/avnc setlevelcap 30 peasant");
        type(player, "/avnc setlevel 30");
        player.getInventory().setItemInMainHand(sword());
        // Player level 30, difference 10: level 19 ignores him, level 20 may target him.
        LivingEntity low = mythic(19, 30);
        EntityTargetLivingEntityEvent target = new EntityTargetLivingEntityEvent(low, player);
        fire(target);
        assertTrue(target.isCancelled());
        // The cancelled event also has its target cleared.
        assertNull(target.getTarget());
        target = new EntityTargetLivingEntityEvent(mythic(20, 30), player);
        fire(target);
        // A level 20 mob is within the difference of 10 from level 30, so its targeting stands.
        assertFalse(target.isCancelled());
        // Once he hit the low mob, it may target him.
        low.damage(1, player);
        // After the player's hit of 1, the low mob is allowed to target him.
        target = new EntityTargetLivingEntityEvent(low, player);
        fire(target);
        assertFalse(target.isCancelled());
    }

    @Test
    void hpBarIsHiddenAfterTheMobDies() {
        Player player = fighter("MSlayer");
        player.getInventory().setItemInMainHand(sword());
        LivingEntity mob = mythic(3, -10);
        mob.damage(10, player);
        // The tick shows the bar after the first hit.
        server.tick();
        assertTrue(barTitles(player).stream().anyMatch(t -> t.startsWith("Lv. 3 - Zombie")));
        mob.damage(5000, player);
        // The death starts the 60-tick countdown checked below.
        assertTrue(mob.isDead());
        // Gone 60 ticks after the death, before the 100 ticks of a living mob's bar.
        server.tick(59);
        // 59 ticks after the death the bar is still there.
        assertTrue(barTitles(player).stream().anyMatch(t -> t.startsWith("Lv. 3 - Zombie")));
        // Two more ticks make 61, past the 60, so the bar is gone.
        server.tick(2);
        assertFalse(barTitles(player).stream().anyMatch(t -> t.startsWith("Lv. 3 - Zombie")), barTitles(player).toString());
    }

    @Test
    void plainMobsShowNoHpBarWhileBarsAreOff() {
        Player player = fighter("MNoBars");
        player.getInventory().setItemInMainHand(sword());
        // A plain zombie, not a Mythic mob, placed at x −40, apart from the others.
        LivingEntity zombie = (LivingEntity) WORLD.spawnEntity(new Location(WORLD, -40, 64, 0), EntityType.ZOMBIE);
        // The setting is restored in finally, so other tests still get bars even if this one
        // fails.
        plugin.config.set("General.EnableMobHPBars", false);
        try {
            zombie.damage(1, player);
            server.tick();
        } finally {
            plugin.config.set("General.EnableMobHPBars", true);
        }
        // The player has no bars at all, not only none for the zombie.
        assertEquals(List.of(), barTitles(player));
    }

    @Test
    void aDeadMobLeavesTheBarAndHitterMaps() {
        Player player = fighter("MReaper");
        player.getInventory().setItemInMainHand(sword());
        LivingEntity mob = mythic(3, -50);
        // A listener of its own, so its maps hold only what this test feeds it; the registered
        // listener still handles mob.damage separately.
        DamageListener listener = new DamageListener();
        // Calling the handler directly fills this listener's bar and hitter maps with the mob.
        listener.onEntityDamage(new EntityDamageByEntityEvent(player, mob, DamageCause.ENTITY_ATTACK, 10));
        server.tick();
        assertEquals(Set.of(mob), listener.entityBars.keySet());
        assertEquals(Set.of(mob), listener.entTargets.keySet());
        // The kill goes through the registered listener, and the death is then passed by hand to
        // this listener's two death handlers.
        mob.damage(5000, player);
        EntityDeathEvent death = new EntityDeathEvent(mob, new ArrayList<>(), 0);
        listener.onEntityDeathUpdateBar(death);
        listener.onEntityDeathXP(death);
        // After 60 ticks, the delay after death seen in the hp bar test, both maps are empty.
        server.tick(60);
        assertEquals(Map.of(), listener.entityBars);
        assertEquals(Map.of(), listener.entTargets);
    }
}
