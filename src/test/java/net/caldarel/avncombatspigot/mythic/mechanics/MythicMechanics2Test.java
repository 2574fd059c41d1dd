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
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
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
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** The second half of the MythicMobs mechanics, loaded from skill lines and cast at server entities. */
class MythicMechanics2Test {

    /** Adds a skill from mechanic lines (loaded through the plug-in's MythicListener). */
    static void skill(String name, String... lines) {
        MythicBukkit.inst().getSkillManager().addSkill(name, List.of(lines), List.of());
    }

    static SkillResult cast(Entity caster, String skill, Entity target) {
        return MythicBukkit.inst().getAPIHelper().castSkill(caster, skill, caster, caster.getLocation(), List.of(target), null, 1f);
    }

    /** A joined player whose combat data has loaded. */
    static Player player(String name) {
        Player player = join(name);
        server.tick(2);
        return player;
    }

    /** A zombie with 200 max health next to the spawn. */
    static LivingEntity zombie() {
        LivingEntity mob = (LivingEntity) server.getWorlds().get(0).spawnEntity(server.getWorlds().get(0).getSpawnLocation().add(2, 0, 0), EntityType.ZOMBIE);
        mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(200);
        mob.setHealth(200);
        return mob;
    }

    /** A sword with attack-damage modifiers 6 and 2. */
    static ItemStack sword() {
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier("a", 6, AttributeModifier.Operation.ADD_NUMBER));
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, new AttributeModifier("b", 2, AttributeModifier.Operation.ADD_NUMBER));
        sword.setItemMeta(meta);
        return sword;
    }

    static Integer avnLevel(Entity entity) {
        return entity.getPersistentDataContainer().get(new NamespacedKey(plugin, "AvnLevel"), PersistentDataType.INTEGER);
    }

    /** Registers "x2mark" (silent, up to 3 stacks, no timed tick; each tick deals 1 from the caster). */
    static void markEffect() throws Exception {
        skill("X2MarkTick", "damage{a=1}");
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.loadFromString("x2mark:\n  Type: NEGATIVE\n  DisplayName: Mark\n  OnTick: X2MarkTick\n  TickInterval: 0\n  MaxStacks: 3\n  Silent: true\n");
        plugin.statusManager.adaptItem(yaml, "x2mark");
        skill("X2Mark", "statuseffect{s=x2mark;d=60}");
    }

    @Test
    void mechanicNamesAndAliasesLoadWithoutRegardToCase() {
        Map<String, Class<?>> lines = Map.of("RandomAvnLevel{l=1-2}", SetRandomAvnLevelMechanic.class, "storeheld", StoreHeldItemMechanic.class,
                "WEAPONDMG", WeaponDamageMechanic.class, "foreachskill{s=x}", ForSkillMechanic.class, "status", StatusEffectMechanic.class,
                "storedamage{d=1}", StoreDamageMechanic.class, "dealstoreddamage", DealStoredDamageMechanic.class, "callmount", SummonMountMechanic.class);
        for (Map.Entry<String, Class<?>> line : lines.entrySet()) {
            MythicMechanicLoadEvent event = new MythicMechanicLoadEvent(new MythicLineConfig("X2Aliases", line.getKey()));
            Bukkit.getPluginManager().callEvent(event);
            assertTrue(line.getValue().isInstance(event.getMechanic()), line.getKey());
        }
        MythicMechanicLoadEvent unknown = new MythicMechanicLoadEvent(new MythicLineConfig("X2Aliases", "x2nothing"));
        Bukkit.getPluginManager().callEvent(unknown);
        assertNull(unknown.getMechanic());
    }

    @Test
    void setRandomAvnLevelTagsMobsOnly() {
        Player player = player("X2Leveler");
        LivingEntity mob = zombie();
        skill("X2RandomLevel", "setrandomavnlevel{levels=5-7}");
        assertEquals(SkillResult.SUCCESS, cast(player, "X2RandomLevel", mob));
        int level = avnLevel(mob);
        assertTrue(level >= 5 && level <= 7, "level " + level);
        // Players never get a level.
        assertEquals(SkillResult.CONDITION_FAILED, cast(mob, "X2RandomLevel", player));
        assertNull(avnLevel(player));
    }

    @Test
    void storeHeldItemKeepsTheCastersMainHand() {
        Player player = player("X2Storer");
        ItemStack sword = sword();
        player.getInventory().setItemInMainHand(sword);
        skill("X2Store", "storehelditem");
        assertEquals(SkillResult.SUCCESS, cast(player, "X2Store", zombie()));
        assertEquals(sword, plugin.mythicListener.storedSpellItems.get(player));
        // Only a player caster has a hand to record.
        assertEquals(SkillResult.CONDITION_FAILED, cast(zombie(), "X2Store", player));
    }

    @Test
    void weaponDamageHitsWithTheStoredWeaponTimesTheStat() {
        Player player = player("X2Slasher");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        player.getInventory().setItemInMainHand(sword());
        LivingEntity mob = zombie();
        skill("X2Slash", "storehelditem", "weapondamage{stat=strength}");
        assertEquals(SkillResult.SUCCESS, cast(player, "X2Slash", mob));
        // 6 + 2 attack damage times the caster's melee damage modifier.
        double expected = Util.round(8 * cPlayer.getSubStatValue("melee damage modifier"), 2);
        assertTrue(expected > 8);
        assertEquals(200 - expected, mob.getHealth(), 1e-6);

        // The item recorded earlier counts, not the hand at the time of the hit.
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        skill("X2SlashStored", "weapondamage{s=strength}");
        cast(player, "X2SlashStored", mob);
        assertEquals(200 - 2 * expected, mob.getHealth(), 1e-6);
        // Nothing stored, no hit.
        assertEquals(SkillResult.CONDITION_FAILED, cast(player("X2Unarmed"), "X2SlashStored", mob));
    }

    @Test
    void forSkillCastsTheNamedSkillAtEachTarget() {
        Player player = player("X2Forer");
        LivingEntity mob = zombie();
        skill("X2ForInner", "setrandomavnlevel{l=8-9}");
        skill("X2ForOuter", "forskill{s=X2ForInner}");
        assertEquals(SkillResult.SUCCESS, cast(player, "X2ForOuter", mob));
        assertTrue(avnLevel(mob) >= 8);
    }

    @Test
    void weaponHealHealsAPlayerTargetByTheStoredWeapon() {
        Player healer = player("X2Healer");
        Player hurt = player("X2Hurt");
        CombatPlayer cHurt = plugin.getCombatPlayer(hurt);
        cHurt.setHp(100, true);
        healer.getInventory().setItemInMainHand(sword());
        skill("X2Mend", "storehelditem", "weaponheal{stat=wisdom}");
        assertEquals(SkillResult.SUCCESS, cast(healer, "X2Mend", hurt));
        // 8 hearts times spell power, at 50 hp a heart.
        double hearts = Util.round(8 * plugin.getCombatPlayer(healer).getSubStatValue("spell power"), 2);
        assertEquals(Util.round(100 + hearts * 50, 0), cHurt.getHp(), 1e-6);
        // Only players are healed.
        skill("X2MendOnly", "weaponheal{stat=wisdom}");
        assertEquals(SkillResult.CONDITION_FAILED, cast(healer, "X2MendOnly", zombie()));
    }

    @Test
    void bossCastBarFillsForNearbyPlayersThenGoes() {
        Player player = player("X2Watcher");
        MythicBukkit.inst().getMobManager().addMobType("X2Boss", Map.of("Type", "ZOMBIE", "Display", "Boss", "Health", 100));
        ActiveMob boss = MythicBukkit.inst().getMobManager().spawnMob("X2Boss", player.getLocation().add(3, 0, 0), 1);
        skill("X2Charge", "bosscastbar{d=&cCharging;t=10;c=RED}");
        assertEquals(SkillResult.SUCCESS, cast(boss.getEntity().getBukkitEntity(), "X2Charge", boss.getEntity().getBukkitEntity()));

        BossBar bar = player.getBossBars().stream().filter(b -> b.getTitle().contains("Charging")).findFirst().orElseThrow();
        assertEquals(BarColor.RED, bar.getColor());
        server.tick(5);
        assertEquals(0.5, bar.getProgress(), 0.11);
        server.tick(6);
        assertEquals(1.0, bar.getProgress());
        assertEquals(BarColor.YELLOW, bar.getColor());
        // Shown 20 ticks more once full.
        server.tick(21);
        assertFalse(player.getBossBars().contains(bar));
        // A bar ends when its mob dies.
        cast(boss.getEntity().getBukkitEntity(), "X2Charge", boss.getEntity().getBukkitEntity());
        assertEquals(1, player.getBossBars().stream().filter(b -> b.getTitle().contains("Charging")).count());
        ((LivingEntity) boss.getEntity().getBukkitEntity()).damage(1000);
        assertEquals(0, player.getBossBars().stream().filter(b -> b.getTitle().contains("Charging")).count());
        // Plain mobs have no bar.
        assertEquals(SkillResult.INVALID_TARGET, cast(player, "X2Charge", zombie()));
    }

    @Test
    void avnStunStopsAPlayerForItsDuration() {
        Player player = player("X2Stunned");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        skill("X2Stun", "avnstun{d=10}");
        cast(zombie(), "X2Stun", player);
        assertTrue(cPlayer.isStunned());
        assertTrue(player.getTitles().stream().anyMatch(t -> t.contains("STUNNED!!")));
        assertEquals(0, player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue(), 1e-9);
        server.tick(11);
        assertFalse(cPlayer.isStunned());
        assertTrue(player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getModifiers().isEmpty());
        // Mobs cannot be stunned.
        assertEquals(SkillResult.INVALID_TARGET, cast(player, "X2Stun", zombie()));
    }

    @Test
    void storeDmgThenDealStoredDealsBackAShare() {
        LivingEntity caster = zombie();
        LivingEntity mob = zombie();
        skill("X2StoreDmg", "storedmg{d=100}");
        skill("X2Release", "dealstored{f=0.5}");
        assertEquals(SkillResult.SUCCESS, cast(caster, "X2StoreDmg", mob));
        mob.damage(20);
        assertEquals(180, mob.getHealth(), 1e-6);
        assertEquals(SkillResult.SUCCESS, cast(caster, "X2Release", mob));
        assertEquals(170, mob.getHealth(), 1e-6);
        // clear=true (the default) empties the store.
        assertFalse(plugin.getStoredDamageManager().contains(mob));
    }

    @Test
    void storedDamageExpiresResetsAndComesBackToPlayersInHearts() {
        LivingEntity caster = zombie();
        LivingEntity mob = zombie();
        // The window closes after its duration.
        skill("X2StoreShort", "storedmg{d=5}");
        cast(caster, "X2StoreShort", mob);
        server.tick(3);
        // A cast again restarts it.
        cast(caster, "X2StoreShort", mob);
        server.tick(3);
        assertTrue(plugin.getStoredDamageManager().contains(mob));
        server.tick(3);
        mob.damage(20);
        assertFalse(plugin.getStoredDamageManager().contains(mob));
        // reset without clear keeps the entry at 0.
        skill("X2StoreDmg", "storedmg{d=100}");
        skill("X2ReleaseReset", "dealstored{f=0.5;clear=false;reset=true}");
        cast(caster, "X2StoreDmg", mob);
        mob.damage(20);
        cast(caster, "X2ReleaseReset", mob);
        assertEquals(150, mob.getHealth(), 1e-6);
        assertEquals(0, plugin.getStoredDamageManager().get(mob), 1e-9);

        // A player's window stores the hp he takes as hearts of 50 hp, whatever his own max hp;
        // they come back as the same hp.
        Player player = player("X2Reflected");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        cast(caster, "X2StoreDmg", player);
        cPlayer.dealDamage(2, caster, org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK, false, true, false);
        double hp = cPlayer.getHp();
        assertEquals(500, hp);
        assertEquals(2, plugin.getStoredDamageManager().get(player), 1e-6);
        skill("X2ReleaseAll", "dealstored{f=1}");
        cast(caster, "X2ReleaseAll", player);
        // Less the player's defense potency of 10.
        double taken = hp - cPlayer.getHp();
        assertTrue(taken > 80 && taken <= 100, "taken " + taken);
        assertFalse(plugin.getStoredDamageManager().contains(player));
    }

    @Test
    void summonMountSeatsTheCasterOnATamedHorse() {
        Player player = player("X2Rider");
        skill("X2Mount", "summonmount{speed=0.3;jump=0.9;color=WHITE}");
        cast(player, "X2Mount", player);
        server.tick(1);
        Horse horse = (Horse) player.getVehicle();
        assertNotNull(horse);
        assertTrue(horse.isTamed());
        assertEquals(Material.SADDLE, horse.getInventory().getSaddle().getType());
        assertEquals(0.3, horse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertEquals(0.9, horse.getJumpStrength(), 1e-9);
        assertEquals(Horse.Color.WHITE, horse.getColor());
        assertTrue(plugin.getMounts().contains(horse));

        // No mount while falling.
        Player faller = player("X2Faller");
        faller.setVelocity(new Vector(0, -0.5, 0));
        assertEquals(SkillResult.CONDITION_FAILED, cast(faller, "X2Mount", faller));
        assertTrue(lastMessage(faller).contains("Can't summon mount while falling!"));
        server.tick(1);
        assertNull(faller.getVehicle());
    }

    @Test
    void statusEffectAppliesTheNamedEffect() {
        Player player = player("X2Weakened");
        CombatPlayer cPlayer = plugin.getCombatPlayer(player);
        double defense = cPlayer.getStatValue("defense");
        skill("X2Weaken", "statuseffect{status=weakened;d=5}");
        assertEquals(SkillResult.SUCCESS, cast(zombie(), "X2Weaken", player));
        assertTrue(plugin.statusManager.hasEffect(player, "weakened"));
        assertTrue(lastMessage(player).contains("You gained the effect of"), lastMessage(player));
        assertTrue(cPlayer.getStatValue("defense") < defense);
        // An unknown effect is a config error.
        skill("X2NoEffect", "statuseffect{s=x2nothing}");
        assertEquals(SkillResult.INVALID_CONFIG, cast(zombie(), "X2NoEffect", player));
        // The dead take no effect.
        LivingEntity dead = zombie();
        dead.setHealth(0);
        assertEquals(SkillResult.INVALID_TARGET, cast(player, "X2Weaken", dead));
    }

    @Test
    void statusTickRunsTheTickSkillOfOneOrAllStacks() throws Exception {
        Player player = unscaled(player("X2Ticker"));
        LivingEntity mob = zombie();
        markEffect();
        cast(player, "X2Mark", mob);
        cast(player, "X2Mark", mob);
        skill("X2TickOne", "statustick{s=x2mark}");
        skill("X2TickAll", "statustick{s=x2mark;tickall=true}");
        cast(player, "X2TickOne", mob);
        assertEquals(199, mob.getHealth(), 1e-6);
        cast(player, "X2TickAll", mob);
        assertEquals(197, mob.getHealth(), 1e-6);
    }

    @Test
    void statusRemoveEndsOneOrWithCountZeroEveryStack() throws Exception {
        Player player = player("X2Cleanser");
        LivingEntity mob = zombie();
        markEffect();
        for (int i = 0; i < 3; i++) cast(player, "X2Mark", mob);
        assertEquals(3, plugin.statusManager.getEntityEffects(mob, "x2mark").size());
        skill("X2RemoveOne", "statusremove{s=x2mark}");
        skill("X2RemoveAll", "statusremove{s=x2mark;count=0}");
        cast(player, "X2RemoveOne", mob);
        assertEquals(2, plugin.statusManager.getEntityEffects(mob, "x2mark").size());
        cast(player, "X2RemoveAll", mob);
        assertEquals(0, plugin.statusManager.getEntityEffects(mob, "x2mark").size());
    }
}
