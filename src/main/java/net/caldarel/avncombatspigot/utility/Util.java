/*
 * Static helpers for a combat plugin, called without any instance or setup order. Level costs, mob
 * damage and mob health are built as text formulas, evaluated by parseForm through a JavaScript
 * script engine, and then rounded. Damage and health results are kept in two static caches shared
 * by all callers. Mob level, owner and stored bow damage are read from values kept in each
 * entity's persistent data under plugin-namespaced keys. The rest covers line-of-sight targeting,
 * armor enchantment damage multipliers, MythicMobs threat manipulation and firing a mending event
 * that listeners may cancel or adjust.
 */
package net.caldarel.avncombatspigot.utility;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.md_5.bungee.api.ChatColor;
import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.api.PlayerCombatMendingEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;
import org.jetbrains.annotations.Nullable;

public class Util {

    /**
     * Cache for getScaledHealth, keyed by the exact double mob level. Entries are added on first
     * use and never removed here, so a formula result of 1 from a failed evaluation stays cached
     * too.
     */
    private static HashMap<Double, Double> healthBonuses = new HashMap<>();
    /**
     * Cache for getMythicMobDamage, filled the same way as healthBonuses.
     */
    private static HashMap<Double, Double> dmgBonuses = new HashMap<>();



    public static boolean helpMenu(Player player) {
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e&l-- Avalon Combat Commands --"));
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/class &f- &3Shows your current class info."));
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/skills &f- &3Manage your skill inventory."));
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/togglehealth &f- &3Toggle between healthbar always visible or only visible when changed."));
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc getlevelcap &f- &3Show your current class's level cap."));
        player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc toggleskills &f- &3Disable your skill charge and the double-shift skill bar."));


        // Admin lines are shown to holders of the wildcard permission as well as avnc.admin, and
        // no denial message is sent to other players.
        if (Util.hasPermissionSilent(player, "avnc.admin")) {
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&3&l-- Admin Commands --"));
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc setlevelcap <level> <class> &f- &3Change your current class's levelcap."));
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc addbuff &f- &3Add a stat buff to a target player. (Example available.)"));
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc reload &f- &3Reload class and stat data."));
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc changeclass &f- &3Open the \"Change Class\" GUI."));
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc setlevel <level> &f- &3Set your current class's level."));
            player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&e/avnc setclass <class> &f- &3Set your class."));
        }

        // The method returns false in every case, after sending the lines.
        return false;
    }

    /**
     * Translates '&' colour codes into section-sign codes; a null input returns null instead of
     * throwing.
     */
    @Deprecated
    public static String colorize(String s) {
        return s == null ? null : ChatColor.translateAlternateColorCodes('&', s);
    }

    public static boolean hasPermission(CommandSender sender, String node) {
        // The "*" node grants everything; a sender lacking both nodes gets a red denial message
        // and false.
        if (!sender.hasPermission("*") && !sender.hasPermission(node)) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to do that.");
            return false;
        }
        return true;
    }

    public static boolean hasPermissionSilent(CommandSender sender, String node) {
        // Same check as hasPermission but sends no message.
        return sender.hasPermission("*") || sender.hasPermission(node);
    }

    public static double round(double value, int places) {
        double scale = Math.pow(10, places);
        // Math.round returns a long, which is divided back into a double; round(3.14159, 2) scales
        // to 314.159, rounds to 314 and gives 3.14.
        return Math.round(value * scale) / scale;
    }


    public static ArrayList<LivingEntity> getNearbyEntities(Player pl, double range) {
        ArrayList<LivingEntity> nearby = new ArrayList<LivingEntity>();
        // Searches a box extending range blocks along each axis, so corners reach farther than a
        // sphere; Bukkit leaves the player itself out of this list.
        for (Entity e : pl.getNearbyEntities(range, range, range)) {
            if (!(e instanceof LivingEntity)) {
                continue;
            }
            nearby.add((LivingEntity) e);
        }
        return nearby;
    }

    public static ArrayList<LivingEntity> getNearbyEntities(Location loc, double range) {
        ArrayList<LivingEntity> nearby = new ArrayList<LivingEntity>();
        // Unlike the Player overload, this searches around a bare point, so no entity is left out.
        for (Entity e : loc.getWorld().getNearbyEntities(loc, range, range, range)) {
            if (!(e instanceof LivingEntity)) {
                continue;
            }
            nearby.add((LivingEntity) e);
        }
        return nearby;
    }



    public static boolean isPlayerInRange(Player player, Location loc, double range) {
        // Comparing squared distances avoids a square root; range 5 accepts squared distance up to
        // 25. Bukkit throws if the two locations are in different worlds.
        return player.getLocation().distanceSquared(loc) <= Math.pow(range, 2);
    }

    public static int getRandomNumberInRange(int min, int max) {

        // Equal bounds are rejected as well, which is why callers picking from a single item must
        // avoid calling this.
        if (min >= max) {
            System.out.println("MIN: " + min);
            System.out.println("MAX: " + max);
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        // Both bounds are inclusive: (0, 3) calls nextInt(4) and yields 0 to 3.
        return r.nextInt((max - min) + 1) + min;
    }

    public static double getRandomDoubleInRange(double min, double max) {
        Random r = new Random();
        // Result lies in [min, max), since nextDouble never returns 1.
        return min + (max - min) * r.nextDouble();
    }

    public static boolean getRandomBoolean(double chance) {
        // A chance of 0.25 is true about a quarter of the time; 0 or less is never true and 1 or
        // more is always true.
        return Math.random() < chance;
    }



    public static Timestamp getFutureTime(double minutes) {
        // Minutes are turned into whole seconds first, so 1.5 gives 90 seconds (90000 ms) and 0.01
        // gives 0.6, rounded to 1 second.
        int seconds = (int) round(minutes * 60, 0);
        return new Timestamp(System.currentTimeMillis() + (seconds * 1000));
    }


    public static int getXpFromLevel(double level) {
        // Three quadratic pieces give total experience to reach a level; level 10 gives 100 + 60 =
        // 160.
        if (level >= 1 && level <= 16) {
            return (int) (Math.pow(level, 2) + (6 * level));
        } else if (level >= 17 && level <= 31) {
            // Level 20 gives 1000 - 810 + 360 = 550.
            return (int) ((2.5 * Math.pow(level, 2)) - (40.5 * level) + 360);
        } else if (level >= 32) {
            // Level 32 gives 4608 - 5200 + 2220 = 1628.
            return (int) ((4.5 * Math.pow(level, 2)) - (162.5 * level) + 2220);
        }
        // Levels below 1, and fractional levels falling between the ranges such as 16.5 or 31.5,
        // give 0.
        return 0;
    }

    public static int getXpBetweenLevels(double firstLevel, double secondLevel) {
        // From level 10 to 20 this is 550 - 160 = 390.
        return getXpFromLevel(secondLevel) - getXpFromLevel(firstLevel);
    }



    public static int getLevelCost(int cLevel) {
        String levelForm = AvalonCombat.plugin.getLevelFormula();
        // The configured formula uses {l} as the level placeholder; every occurrence is replaced
        // before evaluation.
        String processed = levelForm.replace("{l}", Integer.toString(cLevel));

        // The engine result is read back through its text form; a failed evaluation yields 1, so
        // the cost becomes 1.
        String parsedCost = parseForm(processed).toString();
        return (int) round(Double.parseDouble(parsedCost), 0);
    }


    public static double getMythicMobDamage(double mobLevel) {
        if (dmgBonuses.containsKey(mobLevel)) {
            return dmgBonuses.get(mobLevel);
        }

        // Level 10 becomes "5 + (10.0 / 2.5)", which evaluates to 9.0.
        String damForm = "5 + ({l} / 2.5)";
        String processed = damForm.replace("{l}", Double.toString(mobLevel));

        String parsedDamage = parseForm(processed).toString();
        // Rounded to two decimals before caching, so later calls for the same level return this
        // exact value.
        double result = round(Double.parseDouble(parsedDamage), 2);

        dmgBonuses.put(mobLevel, result);

        return result;
    }


    public static double getScaledHealth(double mobLevel) {
        if (healthBonuses.containsKey(mobLevel)) {
            return healthBonuses.get(mobLevel);
        }

        // Math.log here is the JavaScript natural logarithm, evaluated inside the script engine
        // rather than in Java.
        String logForm = "(1.2*Math.log({l})+5)/3.1";
        // The base is raised to level/50, so at level 50 the exponent is 1: the base is (1.2 *
        // 3.912 + 5) / 3.1 ≈ 3.127, and 6 * 18 * 3.127 - 114 ≈ 223.7, stored as 224.
        String healthForm = "6*(18*Math.pow(" + logForm + ", {l}/50))-114";
        String processed = healthForm.replace("{l}", Double.toString(mobLevel));

        String parsedHealth = parseForm(processed).toString();
        double result = round(Double.parseDouble(parsedHealth), 0);

        healthBonuses.put(mobLevel, result);

        return result;
    }


    public static int getMobLevel(ActiveMob mob) {
        // Reads the AvnLevel integer from the plugin's namespace, the same key getMobAvnLevel
        // uses.
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");

        // The cast assumes the MythicMobs entity is living; a non-living entity would throw
        // ClassCastException here.
        LivingEntity ent = (LivingEntity) mob.getEntity().getBukkitEntity();
        PersistentDataContainer data = ent.getPersistentDataContainer();

        if (!data.has(levelKey, PersistentDataType.INTEGER)) {
            // Without a stored level the MythicMobs level is used, truncated to an int.
            return (int) mob.getLevel();
        }

        return data.get(levelKey, PersistentDataType.INTEGER);
    }

    public static int getMobLevel(LivingEntity mob) {
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");

        PersistentDataContainer data = mob.getPersistentDataContainer();

        if (!data.has(levelKey, PersistentDataType.INTEGER)) {
            // Unlike the ActiveMob overload, there is no fallback level, so an unlevelled entity
            // reports 0.
            return 0;
        }

        return data.get(levelKey, PersistentDataType.INTEGER);
    }

    /**
     * A new engine is created on every call. The result is 1 when no JavaScript engine is
     * available or the script fails to evaluate.
     */
    public static Object parseForm(String form) {
        // Looked up by name each call, so the result depends on which JavaScript engine is on the
        // classpath at run time.
        ScriptEngine formParser = new ScriptEngineManager().getEngineByName("JavaScript");
        if (formParser == null) {
            System.out.println("[Combat] LEVEL FORM PARSER IS NULL");
            return 1;
        }

        Bindings bindings = formParser.getBindings(ScriptContext.ENGINE_SCOPE);
        // These bindings configure an engine that reads polyglot options and let scripts reach
        // Java classes; formulas such as Math.pow rely only on JavaScript built-ins.
        bindings.put("polyglot.js.allowHostAccess", true);
        bindings.put("polyglot.js.allowHostClassLookup", (Predicate<String>) s -> true);
        bindings.put("javaObj", new Object());

        try {
            // The raw engine object is returned; callers convert it through toString and
            // Double.parseDouble, so a non-numeric result would fail there.
            return formParser.eval(form);
        } catch (ScriptException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * A null entity and an entity without an owner value both give an empty string, so callers
     * cannot tell them apart from the result.
     */
    public static String getEntityOwner(Entity ent) {
        if (ent == null) {
            return "";
        }
        String owner = "";

        PersistentDataContainer data = ent.getPersistentDataContainer();
        NamespacedKey playerKey = new NamespacedKey(AvalonCombat.plugin, "owner");
        if (data.has(playerKey, PersistentDataType.STRING)) {
            owner = data.get(playerKey, PersistentDataType.STRING);
        }

        return owner;
    }

    public static boolean hasOwner(Entity ent) {
        if (ent == null) {
            return false;
        }
        PersistentDataContainer data = ent.getPersistentDataContainer();
        NamespacedKey playerKey = new NamespacedKey(AvalonCombat.plugin, "owner");
        // Checks only that an owner string exists, not its contents.
        return data.has(playerKey, PersistentDataType.STRING);
    }


    public static int getMobAvnLevel(@Nullable LivingEntity ent) {
        if (ent == null) {
            return 0;
        }

        PersistentDataContainer data = ent.getPersistentDataContainer();
        NamespacedKey levelKey = new NamespacedKey(AvalonCombat.plugin, "AvnLevel");
        // Same value as getMobLevel(LivingEntity) but also accepts null, returning 0.
        if (!data.has(levelKey, PersistentDataType.INTEGER)) {
            return 0;
        }

        return data.get(levelKey, PersistentDataType.INTEGER);
    }

    public static int getMobExp(LivingEntity ent) {
        int level = Util.getMobAvnLevel(ent);

        double xpBase = AvalonCombat.plugin.config.getDouble("Mobs.BaseExp", 2.0);
        double xpPerLevel = AvalonCombat.plugin.config.getDouble("Mobs.ExpPerLevel", 0.35);
        // With the defaults, a level-20 mob gives 2 + 20 * 0.35 = 9 experience; an unlevelled mob
        // gives 2.
        return (int) round(xpBase + (level * xpPerLevel), 0);
    }

    public static int getLevelBySpawnDistance(LivingEntity ent) {
        Location spawn = ent.getWorld().getSpawnLocation();
        // Straight-line distance in three dimensions, so height above or below the spawn point
        // also counts.
        double distance = spawn.distance(ent.getLocation());
        // The quotient is truncated, then a per-world base level is added: 600 blocks from spawn
        // with the defaults gives 600 / 250 = 2, plus 1, so level 3.
        return (int) (distance / AvalonCombat.plugin.config.getInt("Mobs.DistanceToScale", 250))
                + AvalonCombat.plugin.config.getInt("Mobs.BaseLevel." + ent.getWorld().getName(), 1);
    }


    public static LivingEntity getTargetedEntity(Player player, int range) {
        List<Entity> ne = player.getNearbyEntities(range, range, range);
        List<LivingEntity> entities = new ArrayList<LivingEntity>();
        for (Entity en : ne) {
            // Candidates come from a box of the given range around the player, leaving out
            // entities tagged with "nottargetable" metadata.
            if (en instanceof LivingEntity && !en.hasMetadata("nottargetable")) {
                entities.add((LivingEntity)en);
            }
        }
        // Walks the blocks along the player's line of sight, nearest first, up to range blocks.
        BlockIterator bi = new BlockIterator(player, range);
        while(bi.hasNext()) {
            Block b = bi.next();
            int bx = b.getX();
            int by = b.getY();
            int bz = b.getZ();
            // The first non-transparent block ends the search, so entities behind walls are never
            // picked.
            if(!b.getType().isTransparent()) {
                break;
            } else {
                for(LivingEntity e : entities) {
                    Location l = e.getLocation();
                    double ex = l.getX();
                    double ey = l.getY();
                    double ez = l.getZ();
                    // Block coordinates are the block's minimum corner, so this box spans about
                    // 0.75 blocks beyond each side horizontally and from one block below to 2.5
                    // above; a block at x = 10 matches entities with x from 9.25 to 11.75.
                    if ( (bx - 0.75 <= ex && ex <= bx + 1.75) && (bz - 0.75 <= ez && ez <= bz + 1.75) && (by - 1 <= ey && ey <= by + 2.5) ) {
                        LivingEntity target = e;
                        if (target != null && target instanceof Player) {
                            if (((Player)target).getGameMode() == GameMode.CREATIVE) {
                                // A creative-mode player is skipped and the search goes on to the
                                // next candidate at the same block.
                                target = null;
                                continue;
                            }
                        }
                        // The first match in the nearest qualifying block wins; within one block,
                        // order follows the nearby-entity list.
                        return target;
                    }
                }
            }
        }
        return null;
    }


    public static double getProtectionDR(Player player) {
        double protectionDR = 0.0;
        // Each protection level adds this fraction; four pieces at level IV give 16 * 0.00625 =
        // 0.1.
        double protectionPower = AvalonCombat.plugin.config.getDouble("Enchantments.ProtectionPower", 0.00625);

        ItemStack[] armor = player.getInventory().getArmorContents();

        for (ItemStack item : armor) {

            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            Map<Enchantment, Integer> enchants = item.getEnchantments();

            if (enchants.containsKey(Enchantment.PROTECTION_ENVIRONMENTAL)) {
                protectionDR += protectionPower * enchants.get(Enchantment.PROTECTION_ENVIRONMENTAL);
            }
        }

        // Returns a damage multiplier rather than the reduction: 0.1 becomes 0.9. It is clamped to
        // 0..1, so 1 means no reduction and stacking past 100% gives 0.
        return Math.max(Math.min(1 - protectionDR, 1), 0);
    }

    public static double getProjectileProtectionDR(Player player) {
        double protectionDR = 0.0;
        // Four pieces at level IV give 16 * 0.0125 = 0.2, so the multiplier becomes 0.8.
        double protectionPower = AvalonCombat.plugin.config.getDouble("Enchantments.ProjectileProtectionPower", 0.0125);

        ItemStack[] armor = player.getInventory().getArmorContents();

        for (ItemStack item : armor) {

            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            Map<Enchantment, Integer> enchants = item.getEnchantments();

            if (enchants.containsKey(Enchantment.PROTECTION_PROJECTILE)) {
                protectionDR += protectionPower * enchants.get(Enchantment.PROTECTION_PROJECTILE);
            }
        }

        return Math.max(Math.min(1 - protectionDR, 1), 0);
    }

    public static double getFireProtectionDR(Player player) {
        double protectionDR = 0.0;
        // At level IV on all four pieces this sums to 0.4, a multiplier of 0.6.
        double protectionPower = AvalonCombat.plugin.config.getDouble("Enchantments.FireProtectionPower", 0.025);

        ItemStack[] armor = player.getInventory().getArmorContents();

        for (ItemStack item : armor) {

            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            Map<Enchantment, Integer> enchants = item.getEnchantments();

            if (enchants.containsKey(Enchantment.PROTECTION_FIRE)) {
                protectionDR += protectionPower * enchants.get(Enchantment.PROTECTION_FIRE);
            }
        }

        return Math.max(Math.min(1 - protectionDR, 1), 0);
    }

    public static double getFallProtectionDR(Player player) {
        double protectionDR = 0.0;
        // Usually only boots carry this enchantment; level IV gives 0.4, a multiplier of 0.6.
        double protectionPower = AvalonCombat.plugin.config.getDouble("Enchantments.FallProtectionPower", 0.1);

        ItemStack[] armor = player.getInventory().getArmorContents();

        for (ItemStack item : armor) {

            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            Map<Enchantment, Integer> enchants = item.getEnchantments();

            if (enchants.containsKey(Enchantment.PROTECTION_FALL)) {
                protectionDR += protectionPower * enchants.get(Enchantment.PROTECTION_FALL);
            }
        }

        return Math.max(Math.min(1 - protectionDR, 1), 0);
    }

    public static double getExplosionProtectionDR(Player player) {
        double protectionDR = 0.0;
        // Same per-level power as projectile protection by default, read from its own config key.
        double protectionPower = AvalonCombat.plugin.config.getDouble("Enchantments.ExplosionProtectionPower", 0.0125);

        ItemStack[] armor = player.getInventory().getArmorContents();

        for (ItemStack item : armor) {

            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            Map<Enchantment, Integer> enchants = item.getEnchantments();

            if (enchants.containsKey(Enchantment.PROTECTION_EXPLOSIONS)) {
                protectionDR += protectionPower * enchants.get(Enchantment.PROTECTION_EXPLOSIONS);
            }
        }

        return Math.max(Math.min(1 - protectionDR, 1), 0);
    }


    public static double getBowPowerModifier(ItemStack bow) {
        Map<Enchantment, Integer> enchantments = bow.getEnchantments();
        if (!enchantments.containsKey(Enchantment.ARROW_DAMAGE)) {
            return 1;
        }

        int powerLevel = enchantments.get(Enchantment.ARROW_DAMAGE);

        // Unlike the armor methods this is a multiplier above 1: Power V gives 1 + 5 * 0.01 =
        // 1.05.
        return (1 + powerLevel * AvalonCombat.plugin.config.getDouble("Enchantments.PowerModifier", 0.01));
    }


    public static double getStoredBowDamage(Player player, boolean clear) {
        PersistentDataContainer data = player.getPersistentDataContainer();
        NamespacedKey damageKey = new NamespacedKey(AvalonCombat.plugin, "outgoingbowdamage");
        // Returns 0 when no damage has been stored, which callers cannot tell apart from a stored
        // zero.
        if (!data.has(damageKey, PersistentDataType.DOUBLE)) {
            return 0;
        }

        double storedDamage = data.get(damageKey, PersistentDataType.DOUBLE);

        if (clear) {
            // Clearing makes the stored value one-shot: the next read returns 0 until something
            // stores it again.
            data.remove(damageKey);
        }
        return storedDamage;
    }


    public static ArrayList<Player> getNearbyPlayers(LivingEntity ent, double range) {
        // Defaults to leaving creative-mode players out.
        return getNearbyPlayers(ent, range, false);
    }

    public static ArrayList<Player> getNearbyPlayers(LivingEntity ent, double range, boolean targetCreative) {
        ArrayList<Player> nearby = new ArrayList<>();
        for (Entity e : ent.getNearbyEntities(range, range, range)) {
            if (!(e instanceof Player)) {
                continue;
            }

            Player player = (Player) e;
            // A player must still be in the online-player list; creative players are kept only
            // when targetCreative is set.
            if (Bukkit.getOnlinePlayers().contains(player) && (targetCreative || player.getGameMode() != GameMode.CREATIVE)) {
                nearby.add((Player) e);
            }

        }
        return nearby;
    }

    public static String numberToSuperChar(int i) {
        String[] chars = {" ", "\u1d43", "\u1d47", "\u1d9c", "\u1d48", "\u1d49", "\u1da0", "\u1d4d", "\u02b0", "\u1da6", "\u02b2", "\u1d4f", "\u02e1", "\u1d50", "\u207f", "\u1d52", "\u1d56", "\u146b", "\u02b3", "\u02e2", "\u1d57", "\u1d58", "\u1d5b", "\u02b7", "\u02e3", "\u02b8", "\u1dbb" };
        // Index 0 maps to a space, and indexes past the table also give a space.
        if (i >= chars.length) {
            return " ";
        }
        return chars[i];
    }

    public static void provoke(Player player, LivingEntity ent) {
        ActiveMob aMob = MythicBukkit.inst().getAPIHelper().getMythicMobInstance(ent);
        if (aMob == null) {
            return;
        }
        ActiveMob.ThreatTable table = aMob.getThreatTable();
        if (table == null) {
            return;
        }

        // Sets the player's threat to the current top threat plus 115% of it, 2.15 times in total,
        // so a top threat of 100 becomes 215 and the player becomes the mob's top target.
        aMob.getThreatTable().threatSet(BukkitAdapter.adapt(player), table.getTopTargetThreat() + (table.getTopTargetThreat() * 1.15));

        // Three titles at ticks 0, 1 and 2 alternate two colours to flash the text; only the last
        // has a fade-out.
        player.sendTitle(" ", StringUtils.fullColor("{#d63e64}Provoked!!"), 0, 10, 0);
        new BukkitRunnable() {
            @Override
            public void run() {
                player.sendTitle(" ", StringUtils.fullColor("{#e6879f}Provoked!!"), 0, 10, 0);
            }
        }.runTaskLater(AvalonCombat.plugin, 1);
        new BukkitRunnable() {
            @Override
            public void run() {
                player.sendTitle(" ", StringUtils.fullColor("{#d63e64}Provoked!!"), 0, 10, 2);
            }
        }.runTaskLater(AvalonCombat.plugin, 2);

        List<Entity> targets = new ArrayList<>();
        targets.add(ent);
        // Plays the provoke effect skill from the player with the provoked entity as its only
        // target.
        MythicBukkit.inst().getAPIHelper().castSkill(player, "Meta_ProvokeFX", player, player.getLocation(), targets, new ArrayList<Entity>(), 1);
    }

    /**
     * Attempts to repair a players equipment with mending.  Will pick a random item
     */
    public static void tryMendInventory(Player player, int amount) {
        PlayerInventory inv = player.getInventory();

        List<ItemStack> mendingItems = new ArrayList<>();

        for (ItemStack item : inv.getContents()) {
            // Collects every inventory stack carrying mending, whatever its current damage.
            if (item != null && item.getEnchantments().containsKey(Enchantment.MENDING)) {
                mendingItems.add(item);
            }
        }

        if (mendingItems.isEmpty()) {
            return;
        }

        // getRandomNumberInRange rejects equal bounds, so a single item is picked directly
        int index = mendingItems.size() == 1 ? 0 : getRandomNumberInRange(0, mendingItems.size() - 1);
        ItemStack mendingItem = mendingItems.get(index);

        // Listeners receive the chosen item and amount and can cancel the repair.
        PlayerCombatMendingEvent mendEvent = new PlayerCombatMendingEvent(AvalonCombat.plugin.getCombatPlayer(player), mendingItem, amount);
        Bukkit.getPluginManager().callEvent(mendEvent);
        if (mendEvent.isCancelled()) {
            return;
        }
        // The event's repair amount replaces the parameter, so listeners can adjust how much is
        // repaired.
        amount = mendEvent.getRepairAmount();


    }


}
