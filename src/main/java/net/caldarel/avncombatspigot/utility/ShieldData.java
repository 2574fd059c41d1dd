/*
 * Tracks how much damage a player's shield has absorbed, shows the remaining integrity in a boss
 * bar, recharges it each tick and breaks the shield once the absorbed total reaches its block
 * strength. The constructor reads strength, cooldown and recharge rate from the shield's AvNItems
 * tags and starts the timer; each damage() call adds a blocked hit unless a listener cancels the
 * PlayerParryEvent, halving it while a parry tracker is set. Tracking ends, with the bar cleared,
 * the timer cancelled and the SignalledTask run, when the timer drains the total to zero or a hit
 * breaks the shield. On a break the shield is out of the hand for one tick while the overflow
 * above the strength is dealt through the player's CombatPlayer, and is then returned.
 */
package net.caldarel.avncombatspigot.utility;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.api.PlayerParryEvent;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ShieldData {

    /**
     * Callback run when tracking ends, after a full recharge or a break.
     */
    private SignalledTask task;
    private Player player;
    private ItemStack shield;
    private double blockStrength;
    private String avniNamespace;
    /**
     * Recharge per second; each timer tick subtracts a twentieth of it.
     */
    private double rechargeRate;
    /**
     * Break cooldown in seconds, multiplied by 20 for the tick-based shield cooldown.
     */
    private int cooldownTime;

    private BukkitRunnable timer;
    /**
     * Absorbed damage not yet recharged; damage() raises it and the timer lowers it.
     */
    private double storedDamage;

    private BossBar bar;

    public ShieldData(Player player, ItemStack shield, SignalledTask task) {
        this.player = player;
        this.shield = shield;
        this.task = task;
        // shield must be assigned before these reads, since each read method looks at this.shield.
        blockStrength = readBlockStrength();
        avniNamespace = ItemUtils.getNamespace(shield);
        cooldownTime = readCooldownTime();
        rechargeRate = readRechargeRate();

        bar = Bukkit.createBossBar(StringUtils.fullColor("&eShield Integrity"), BarColor.YELLOW, BarStyle.SOLID, new BarFlag[0]);
        bar.addPlayer(player);

        timer = new BukkitRunnable() {
            @Override
            public void run() {
                // storedDamage starts at 0, so unless damage() adds to it before the first run,
                // that run ends the timer at once and fires the task.
                if (storedDamage <= 0) {
                    cancel();
                    task.run();
                    bar.removeAll();
                    return;
                }
                // With the default rate of 2 a tick drains 0.1, so 20 stored damage clears in 200
                // ticks, 10 seconds.
                storedDamage -= rechargeRate / 20;
                // Progress is the unrecharged share of strength clamped to 0..1, the range
                // setProgress accepts; 5 stored of 20 shows 0.75.
                bar.setProgress(Util.round(Math.min(Math.max(1 - storedDamage / blockStrength, 0.0), 1.0), 2));
            }
        };
        timer.runTaskTimer(AvalonCombat.plugin, 0, 1);
    }

    public void damage(Entity source, double amount) {
        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
        PlayerParryEvent event = new PlayerParryEvent(cPlayer, this);
        Bukkit.getPluginManager().callEvent(event);

        if (event.isCancelled()) return;

        BukkitRunnable parryTracker = cPlayer.getParryTracker();
        // A non-null tracker marks an open parry window; clearing and cancelling it lets only this
        // hit use the parry.
        if (parryTracker != null) {
            amount /= 2;
            cPlayer.setParryTracker(null);
            parryTracker.cancel();

            player.getWorld().playSound(player.getLocation(), "minecraft:entity.goat.ram_impact", 2, 0.7f);
            player.getWorld().playSound(player.getLocation(), "minecraft:entity.firework_rocket.blast", 2, 0.8f);
            player.getWorld().playSound(player.getLocation(), "minecraft:entity.firework_rocket.large_blast", 1, 0.8f);
            player.getWorld().playSound(player.getLocation(), "minecraft:entity.ender_dragon.hurt", 0.5f, 1.0f);

            // Only a living attacker takes the 2 counter damage, credited to the player.
            if (source instanceof LivingEntity) {
                ((LivingEntity) source).damage(2, player);
            }

            // The title alternates colours over ticks 0, 1 and 2, and the last one fades out over
            // 2 ticks.
            player.sendTitle(" ", StringUtils.fullColor("{#fcc603}Parried!!"), 0, 10, 0);
            new BukkitRunnable() {
                @Override
                public void run() {
                    player.sendTitle(" ", StringUtils.fullColor("{#ff8854}Parried!!"), 0, 10, 0);
                }
            }.runTaskLater(AvalonCombat.plugin, 1);
            new BukkitRunnable() {
                @Override
                public void run() {
                    player.sendTitle(" ", StringUtils.fullColor("{#fcc603}Parried!!"), 0, 10, 2);
                }
            }.runTaskLater(AvalonCombat.plugin, 2);
        }

        // The halved amount is what gets stored: a parried 8 adds 4.
        this.storedDamage += amount;

        // Below strength the timer and bar keep running and the hit is only absorbed.
        if (storedDamage < blockStrength) return;

        PlayerInventory inv = player.getInventory();
        // The main hand is checked before the off hand; if neither holds a shield, no break effect
        // plays but tracking still ends below.
        if (inv.getItemInMainHand().getType() == Material.SHIELD) {
            // cooldownTime is in seconds; the default 10 becomes 200 ticks.
            player.setCooldown(Material.SHIELD, cooldownTime * 20);
            player.getWorld().playSound(player.getLocation(), "entity.item.break", 1, 1);
            // The shield leaves the hand now, and the task one tick later puts it back.
            inv.setItemInMainHand(new ItemStack(Material.AIR));

            // Overflow damage
            player.setNoDamageTicks(1);
            // amount may have been reassigned by the parry halving, so the anonymous class needs
            // this effectively final copy.
            double finalAmount = amount;
            new BukkitRunnable() {
                @Override
                public void run() {
                    CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
                    double amountAfterDefense = StatUtils.getDamageAfterDefense(cPlayer, StatUtils.convertFromHearts(finalAmount));
                    // Share of this hit above strength: with strength 20, 15 already stored and a
                    // hit of 10, storedDamage is 25 and the share is 5 / 10 = 0.5, so half of the
                    // post-defense hit is dealt.
                    double overflowPercent = (storedDamage - blockStrength) / finalAmount;
                    double overflowDmg = amountAfterDefense * overflowPercent;

                    // Clearing invulnerability lets the overflow through; it is dealt before
                    // damage(0) plays the hurt effect, since damage(0) starts a new invulnerability
                    // window. Full invulnerability is restored afterwards.
                    player.setNoDamageTicks(0);
                    cPlayer.dealDamage(StatUtils.convertToHearts(overflowDmg), source, EntityDamageEvent.DamageCause.MAGIC, false, true, true);
                    player.damage(0);
                    player.setNoDamageTicks(player.getMaximumNoDamageTicks());

                    // If the hand was filled in the meantime, the shield goes to the inventory or
                    // the ground instead.
                    if (inv.getItemInMainHand().getType() != Material.AIR) {
                        ItemUtils.giveOrDrop(player, shield);
                    }
                    else inv.setItemInMainHand(shield);
                }
            }.runTaskLater(AvalonCombat.plugin, 1);
        }
        else if (inv.getItemInOffHand().getType() == Material.SHIELD) {
            // Same steps as the main-hand branch, without setting no-damage ticks before
            // scheduling the overflow.
            player.setCooldown(Material.SHIELD, cooldownTime * 20);
            player.getWorld().playSound(player.getLocation(), "entity.item.break", 1, 1);
            inv.setItemInOffHand(new ItemStack(Material.AIR));

            // Overflow damage
            double finalAmount = amount;
            new BukkitRunnable() {
                @Override
                public void run() {
                    CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
                    double amountAfterDefense = StatUtils.getDamageAfterDefense(cPlayer, StatUtils.convertFromHearts(finalAmount));
                    double overflowPercent = (storedDamage - blockStrength) / finalAmount;
                    double overflowDmg = amountAfterDefense * overflowPercent;

                    player.setNoDamageTicks(0);
                    cPlayer.dealDamage(StatUtils.convertToHearts(overflowDmg), source, EntityDamageEvent.DamageCause.MAGIC, false, true, true);
                    player.damage(0);
                    player.setNoDamageTicks(player.getMaximumNoDamageTicks());

                    if (inv.getItemInOffHand().getType() != Material.AIR) {
                        ItemUtils.giveOrDrop(player, shield);
                    }
                    else inv.setItemInOffHand(shield);
                }
            }.runTaskLater(AvalonCombat.plugin, 1);
        }
        // Cancelling the timer stops the drain, so it no longer lowers the total the overflow task
        // reads.
        bar.removeAll();
        timer.cancel();
        this.task.run();
    }

    /**
     * Unlike the ItemUtils getters, these read methods return their defaults when AvNItems isn't
     * loaded instead of using a literal namespace key.
     */
    private double readBlockStrength() {
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        if (avni == null) return 20;

        NamespacedKey key = new NamespacedKey(avni, "blockstrength");
        ItemMeta meta = shield.getItemMeta();
        if (meta == null) return 20;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        if (!data.has(key, PersistentDataType.DOUBLE)) return 20;
        return data.get(key, PersistentDataType.DOUBLE);
    }

    /**
     * Seconds; 10 when the plugin, meta or tag is missing.
     */
    private int readCooldownTime() {
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        if (avni == null) return 10;

        NamespacedKey key = new NamespacedKey(avni, "shieldcooldown");
        ItemMeta meta = shield.getItemMeta();
        if (meta == null) return 10;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        if (!data.has(key, PersistentDataType.INTEGER)) return 10;
        return data.get(key, PersistentDataType.INTEGER);
    }

    /**
     * Per second; 2 when the plugin, meta or tag is missing.
     */
    private double readRechargeRate() {
        Plugin avni = Bukkit.getPluginManager().getPlugin("AvNItems");
        if (avni == null) return 2;

        NamespacedKey key = new NamespacedKey(avni, "rechargerate");
        ItemMeta meta = shield.getItemMeta();
        if (meta == null) return 2;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        if (!data.has(key, PersistentDataType.DOUBLE)) return 2;
        return data.get(key, PersistentDataType.DOUBLE);
    }

    public ItemStack getShield() { return shield; }

    public double getBlockStrength() { return blockStrength; }

    public String getAvniNamespace() { return avniNamespace; }

    public double getRechargeRate() { return rechargeRate; }

    public int getCooldownTime() { return  cooldownTime; }
}
