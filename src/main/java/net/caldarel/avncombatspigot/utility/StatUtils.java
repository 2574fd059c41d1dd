package net.caldarel.avncombatspigot.utility;

import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.Locale;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.PlayerBuff;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class StatUtils {
    //Returns the player's mana charge rate substat
    public static double getChargeRate(CombatPlayer cPlayer) {
        return cPlayer.getSubStatValue("mana charge rate");
    }
    public static double getHealthFromVit(CombatPlayer cPlayer) {
        return 0;
    }

    //Maps a primary stat to the substat it mainly drives
    public static String getPrimarySubStat(String stat) {
        // Unknown stat names fall back to the melee damage modifier.
        String substat = "melee damage modifier";

        switch(stat.toLowerCase(Locale.ROOT)) {
            case "vitality":
                substat = "melee damage modifier";
                break;

            case "intellect":
                substat = "melee damage modifier";
                break;

            case "agility":
                substat = "melee damage modifier";
                break;

            case "strength":
                substat = "melee damage modifier";
                break;

            case "dexterity":
                substat = "ranged damage modifier";
                break;

            case "wisdom":
                substat = "spell power";
                break;

            case "luck":
                substat = "critical hit power";
                break;

            default:
                break;
        }

        return substat;
    }

    public static double getAttackDamage(CombatPlayer cPlayer, double damage) {
        return getAttackDamage(cPlayer, damage, "melee damage modifier");
    }

    //Method for calculating a player's attack power
    public static double getAttackDamage(CombatPlayer cPlayer, double damage, String substat) {
        double minRandDmg = 0.95;
        double maxRandDmg = 1.05;
        double minDamage = 1;

        double statMod = cPlayer.getSubStatValue(substat);
        double fullDmg = damage * statMod;
        // Example: damage 10 with modifier 1.5 gives 15, rolled between 14.25 and 15.75, with a
        // floor of 1.
        double randDmg = Util.getRandomDoubleInRange(fullDmg * minRandDmg, fullDmg * maxRandDmg);
        return Util.round(Math.max(randDmg, minDamage), 2);
    }

    public static double getAttackSpeed(CombatPlayer cPlayer) {
        return Util.round(cPlayer.getSubStatValue("attack speed modifier"), 2);
    }

    public static double getMovementSpeed(CombatPlayer cPlayer) {
        return Util.round(cPlayer.getSubStatValue("movement speed modifier"), 2);
    }

    //Method for calculating how much to heal someone by
    //Scales with the spell power substat
    public static double getHealPower(CombatPlayer cPlayer, double health) {
        double minRandHp = 0.95;
        double maxRandHp = 1.02;

        // Input is on the vanilla scale and is converted with the healer's true health. Unlike
        // damage, there is no minimum.
        health = Util.round(convertFromHearts(cPlayer, health), 2);
        double statMod = cPlayer.getSubStatValue("spell power");
        double fullHealth = health * statMod;
        double randHealth = Util.getRandomDoubleInRange(fullHealth * minRandHp, fullHealth * maxRandHp);
        return Util.round(randHealth, 2);
    }

    //Method for calculating damage reduction
    //Uses the defense potency substat as reduction
    public static double getDamageAfterDefense(CombatPlayer cPlayer, double damage) {
        double minRandDmg = 0.99;
        double maxRandDmg = 1.01;
        double minDamage = 1;
        double defMult = 0.03;

        double defense = cPlayer.getSubStatValue("defense potency");
        // The defense-to-damage ratio is capped at 0.9, so this pass never removes more than 90%.
        // With defense 20 and damage 100 it is 0.2, so about 94 becomes 75.2.
        double defVsDmg = Math.min(defense / damage, 0.9);
        int playerLevel = cPlayer.getPlayerClass().GET_Level();

        //Level combat
        //Reduce the incoming damage first based on the player's level
        //Then reduce based on armor value
        double drPass1 = damage - (defense * Math.min(defMult * playerLevel, 1));
        double drPass2 = Util.getRandomDoubleInRange(drPass1 * minRandDmg, drPass1 * maxRandDmg);
        double finalDamage = Util.round(Math.max(drPass2 - (drPass2 * defVsDmg), minDamage), 2);

        //Buffs that affect defense
        for (PlayerBuff buff : cPlayer.getBuffs()) {
            if(buff.getKey().contains("defense")) {
                finalDamage *= 1 - (Double) buff.getData("strength");
            }
        }

        return finalDamage;
    }

    //Method for adjusting damage value based on player level vs mob level
    public static double damageFromMobLevel(CombatPlayer cPlayer, double damage, LivingEntity ent) {
        //Skip if mob is not a leveled AvN mob
        double mobLevel = Util.getMobAvnLevel(ent);
        // Level 0 means the mob is not a leveled mob, so the damage passes through unchanged.
        if(mobLevel == 0) { return damage; }

        ActiveMob mythicMob = AvalonCombat.plugin.mythicApi.getMobManager().getMythicMobInstance(ent);

        int offset = 4;
        int playerLevelOffset = cPlayer.getPlayerClass().GET_Level() + offset;

        double bonusDmg = Util.getMythicMobDamage(mobLevel);

        //Account for Strength buff on mob
        if (ent.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
            // The amplifier counts from 0, so strength I is amplifier 0.
            int strengthLevel = ent.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getAmplifier() + 1;
            // Adds 3 per strength level on the heart scale, which becomes 150 after conversion.
            bonusDmg += 3 * strengthLevel;
        }

        //Convert half-heart damage int to actual damage double
        //Also account for bonus from higher levels
        if (mythicMob != null && mythicMob.getType().getConfig().getDouble("Damage", -1.0) != -1.0) {
            damage = Util.round(StatUtils.convertFromHearts(mythicMob.getType()
                    .getConfig().getDouble("Damage", 0) + bonusDmg), 2);
        }
        else { damage = Util.round(StatUtils.convertFromHearts(bonusDmg), 2); }

        //If the mob is more than offset levels above the player
        if (mobLevel > playerLevelOffset) {
            double minMult = AvalonCombat.plugin.defValues.getDouble("MinThresholdMult", 1.2);
            double maxMult = AvalonCombat.plugin.defValues.getDouble("MaxThresholdMult", 3.0);
            // The player level is divided by minMult as a double. Example: player 6 (offset to
            // 10), mob 15 gives 15 / (10 / 1.2) = 1.8, capped at maxMult.
            double dmgMult = Math.min(mobLevel / (playerLevelOffset / minMult), maxMult);
            damage = damage * dmgMult;
        }

        return damage;
    }

    /**
     * Uses only the player's substats and skips the luck check. Effects play at the player, not
     * the target.
     */
    public static double tryCriticalHit(CombatPlayer cPlayer, double damage) {
        double critRate = cPlayer.getSubStatValue("critical hit rate");
        double critPower = cPlayer.getSubStatValue("critical hit power");

        if (Util.getRandomBoolean(critRate)) {
            Player player = cPlayer.getPlayer();
            Particle.DustOptions options = new Particle.DustOptions(Color.fromRGB(150, 15, 15), 1);
            player.spawnParticle(Particle.REDSTONE, player.getLocation(), 15, 0.5, 1, 0.5, options);
            player.playSound(player.getLocation(), "entity.generic.big_fall", 1, 0.8f);
            player.playSound(player.getLocation(), "entity.zombie.attack_iron_door", 0.3f, 1.5f);
            damage *= critPower;
        }

        return Util.round(damage, 2);
    }

    public static double tryCriticalHit(CombatPlayer cPlayer, double damage, Entity target) {
        return tryCriticalHit(cPlayer, null, damage, target);
    }

    //General critical hit method, adding the weapon's crit stats if a weapon is given
    public static double tryCriticalHit(CombatPlayer cPlayer, ItemStack weapon, double damage, Entity target) {
        // With luck at or below zero, no crit can happen at all and no effects play.
        if(cPlayer.getStatValue("luck") <= 0) { return Util.round(damage, 2); }

        double weaponCritRate = 0;
        double weaponCritPower = 0;

        if(weapon != null) {
            weaponCritRate = ItemUtils.getWeaponCritRate(weapon);
            // Weapon crit power is a multiplier where 1 means no bonus, so only the excess is
            // added. Example: substat 1.5 and weapon 1.2 give 1.7.
            weaponCritPower = ItemUtils.getWeaponCritPower(weapon) - 1;
        }
        double critRate = cPlayer.getSubStatValue("critical hit rate") + weaponCritRate;
        double critPower = cPlayer.getSubStatValue("critical hit power") + weaponCritPower;

        return tryCriticalHit(cPlayer, damage, target, critRate, critPower);
    }

    //Specified critical hit method, with explicit crit rate and power
    public static double tryCriticalHit(CombatPlayer cPlayer, double damage, Entity target,
                                        double critRate, double critPower) {
        if (Util.getRandomBoolean(critRate)) {
            Player player = cPlayer.getPlayer();
            Particle.DustOptions options = new Particle.DustOptions(Color.fromRGB(150, 15, 15), 1);
            player.spawnParticle(Particle.REDSTONE, target.getLocation(), 30, 0.5, 1, 0.5, options);
            player.playSound(player.getLocation(), "entity.generic.big_fall", 1, 0.8f);
            player.playSound(player.getLocation(), "entity.player.attack.crit", 1, 1f);
            player.playSound(player.getLocation(), "entity.zombie.attack_iron_door", 0.3f, 1.5f);
            damage *= critPower;
        }

        return Util.round(damage, 2);
    }

    //Method for converting a heart from the Minecraft scale to the Avalon scale
    public static double convertFromHearts(CombatPlayer cPlayer, double hearts) {
        double trueHealth = 500;
        if(cPlayer.hasSubStat("true health")) { trueHealth = cPlayer.getSubStatValue("true health"); }
        // 20 is the vanilla max health, so the default of 500 gives 25 per unit.
        double healthMod = trueHealth / 20;
        return hearts * healthMod;
    }

    //Reverse conversion of past method
    public static double convertToHearts(CombatPlayer cPlayer, double hp) {
        double trueHealth = cPlayer.getMaxHp();
        double healthMod = trueHealth / 20;
        return hp / healthMod;
    }

    //Same concept as above, in cases where we don't have or need access to the player
    public static double convertFromHearts(double hearts) {
        // A fixed 50 per unit, matching a max of 1000.
        double healthMod = 50;
        return hearts * healthMod;
    }

    //Same for above
    public static double convertToHearts(double hp) {
        double healthMod = 50;
        return hp / healthMod;
    }

    //Grabs Avalon HP value given health scaled to the player's current max health
    public static double scaleHealth(CombatPlayer cPlayer, double hp) {
        double trueHealth = cPlayer.getMaxHp();
        double healthMod = trueHealth / 20;
        // Equals hp * maxHp / 1000. Example: max 500, hp 4 gives 100, then 2.
        return convertToHearts(hp * healthMod);
    }
}
