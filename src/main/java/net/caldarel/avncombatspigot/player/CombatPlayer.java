/*
 * Wraps a Bukkit player in a separate combat layer: its own hp and max hp (500 by default), mana,
 * a health boss bar, a sidebar scoreboard for buffs and status effects, and the stat and class
 * data held by an AVNC_Player core. The constructor sets defaults, registers the instance with the
 * plugin's player manager and schedules loadPlayerData to fill it from the SQL store. Damage and
 * healing go through dealDamage and healPlayer, which convert between vanilla hearts and combat hp
 * with StatUtils, update combat hp and the bar, then set vanilla health to match. Class, level and
 * stat-mod changes recompute max hp, max mana, attack speed and movement speed from substats,
 * falling back to fixed defaults when a substat is absent. Two inner runnables clear the shown hp
 * change after 70 ticks and refresh the mana display every 50 ticks.
 */
package net.caldarel.avncombatspigot.player;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.api.PlayerAvalonDamageEvent;
import net.caldarel.avncombatspigot.api.PlayerChangeClassEvent;
import net.caldarel.avncombatspigot.api.PlayerChangeLevelEvent;
import net.caldarel.avncombatspigot.statuseffect.StatusEffectInstance;
import net.caldarel.avncombatspigot.utility.StatUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.general.Stat;
import net.caldarel.statsystem.general.StatMod;
import net.caldarel.statsystem.general.SubStat;
import net.caldarel.statsystem.player.AVNC_Player;
import net.caldarel.statsystem.player.stats.PlayerClass;
import net.caldarel.statsystem.player.stats.PlayerClassManager;
import net.caldarel.statsystem.player.stats.PlayerStatManager;
import net.caldarel.statsystem.player.stats.PlayerSubStatManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.Nullable;

public class CombatPlayer {
	private AVNC_Player corePlayer;
	private Player player;
	private BossBar healthBar;
	private Hotbar skillBar;
	private Hotbar savedBar;
	private int mana;
	/**
	 * Replaced from the "max mana" substat by updateMaxMana, setClass and setClassLevel; 500 is
	 * used whenever that substat is absent.
	 */
	private int maxMana = 500;
	private boolean skillsEnabled = true;
	private boolean healthBarEnabled = false;
	/**
	 * Only updateManaBar sets this true, on the step where mana first reaches maxMana; that step
	 * is also the only one that plays the ready sounds.
	 */
	private boolean canUseSkills;
	// Set from the network thread by the swap-key packet listener.
	private volatile boolean primed;
	private boolean offhandButton = true;
	private float storedWalkSpeed;
	/**
	 * Combat hp, kept separate from vanilla health. setHp and addHp clamp it to [0, maxHp] and
	 * round it to a whole number; removeHp only floors it at 0.
	 */
	private double hp;
	private HealthUpdateTracker hpTracker;
	/**
	 * Holds the change last passed to updateHpBar(double); HealthUpdateTracker sets it to zero
	 * once 70 ticks pass with no newer change.
	 */
	private double hpChange;
    private ManaUpdateTracker mpTracker;
	private double maxHp;
	private Scoreboard buffBoard;
	/**
	 * Holds one buff per key; addBuff ends any buff already stored under a key before replacing
	 * it.
	 */
	private HashMap<String, PlayerBuff> buffs;
	private boolean stunned;
	private boolean cleaving;

	private boolean skillInvOpen;
	private boolean isInit = true;
	private boolean isDying;
	/**
	 * Set by addHp when hp reaches maxHp and cleared by removeHp; healFully and setHp leave it as
	 * it is.
	 */
	private boolean isHealthFull;

	private BukkitRunnable parryTracker;

	public CombatPlayer(Player player) {
		this.corePlayer = new AVNC_Player(player.getUniqueId().toString());
		// The player must be assigned before initBuffBoard, because that method calls
		// player.setScoreboard.
		this.player = player;
		this.mana = 0;
		this.buffs = new HashMap<>();
		initBuffBoard();
		this.maxHp = 500;
		this.hp = maxHp;
		// The bar starts with no viewers; it is shown only when toggleHealthBar or
		// updateHpBar(double) adds the player.
		this.healthBar = Bukkit.getServer().createBossBar(StringUtils.fullColor("{#ff8854}Health &f- {#ff8854}" + (int) Util.round(hp, 0) + "/" + (int) Util.round(maxHp, 0)), BarColor.RED, BarStyle.SOLID);

		// The load runs on a later tick, so when the constructor returns the fields still hold the
		// defaults set above.
		loadPlayerData();
		updateHpBar();
		// Registering here, before the scheduled load runs, lets the load's
		// getCombatPlayer(player) lookup find this instance.
		AvalonCombat.plugin.getcPlayerManager().put(this);
	}

	/**
	 * Runs on the main thread one tick later, since it sets the class, hp and attributes. A new
	 * player gets the default class and a skill bar, and is saved immediately.
	 */
	public void loadPlayerData() {
		CombatPlayer cPlayer = this;
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					if (AvalonCombat.plugin.onlineSQLDatabase.playerExists(cPlayer)) {
						AvalonCombat.plugin.onlineSQLDatabase.loadPlayerData(AvalonCombat.plugin.getCombatPlayer(player));
					} else {
						// With reset false, setClass calls savePlayerData(false), but isInit is
						// still true at this point, so that call writes nothing; the explicit save
						// two lines down is the one that stores the new player.
						cPlayer.setClass(AvalonCombat.plugin.classManager.GET_DefaultClassKey(), false);
						// The skill bar loads on an async task, so it may finish after the save
						// below.
						cPlayer.loadSkillBar();
						AvalonCombat.plugin.onlineSQLDatabase.savePlayerData(CombatPlayer.this, false);
					}
					// Cleared only after a load or first save, so a failed load never lets the
					// constructor defaults be saved over the stored data.
					isInit = false;
				} catch (SQLException e) {
					System.out.println("Unable to load player combat data!!");
					e.printStackTrace();
				}
			}
		}.runTask(AvalonCombat.plugin);
	}

	public void savePlayerData(boolean reload) {
		savePlayerData(reload, false);
	}

	public void savePlayerData(boolean reload, boolean remove) {
		// No save happens until the load has cleared isInit, so the defaults set in the
		// constructor are never written over stored data.
		if (isInit) return;
		// The reload path saves on the calling thread and removes the player right after, so the
		// write finishes before the removal.
		if (reload) {
			AvalonCombat.plugin.onlineSQLDatabase.savePlayerData(this, true);
			if (remove) AvalonCombat.plugin.getcPlayerManager().remove(player);
			return;
		}

		new BukkitRunnable() {
			@Override
			public void run() {
				// The async task looks the player up again through the manager instead of saving
				// this instance directly.
				AvalonCombat.plugin.onlineSQLDatabase.savePlayerData(AvalonCombat.plugin.getCombatPlayer(player), false);
				// The player map is the main thread's, so the removal goes back there.
				if (remove) Bukkit.getScheduler().runTask(AvalonCombat.plugin, () -> AvalonCombat.plugin.getcPlayerManager().remove(player));
			}
		}.runTaskAsynchronously(AvalonCombat.plugin);
	}

	public boolean isInit() {
		return isInit;
	}

	@SuppressWarnings("deprecation")
	public void loadSkillBar() {
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					AvalonCombat.plugin.onlineSQLDatabase.loadPlayerSkills(AvalonCombat.plugin.getCombatPlayer(player));
				} catch (SQLException e) {
					System.out.println("Unable to load player skillbar!!");
					e.printStackTrace();
					skillBar = new Hotbar(player, true);
				}
			}
		}.runTaskAsynchronously(AvalonCombat.plugin);
	}

	public void saveSkillBar() {
		saveSkillBar(false);
	}

	/**
	 * With reload set, the save runs on the calling thread; otherwise it runs on an async task. In
	 * both paths an SQLException is printed and not rethrown.
	 */
	public void saveSkillBar(boolean reload) {
		if (reload) {
			try {
				AvalonCombat.plugin.onlineSQLDatabase.savePlayerSkills(this);
			} catch (SQLException e) {
				System.out.println("Unable to save player skillbar!!");
				e.printStackTrace();
			}
			return;
		}

		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					AvalonCombat.plugin.onlineSQLDatabase.savePlayerSkills(AvalonCombat.plugin.getCombatPlayer(player));
				} catch (SQLException e) {
					System.out.println("Unable to save player skillbar!!");
					e.printStackTrace();
				}
			}
		}.runTaskAsynchronously(AvalonCombat.plugin);
	}

	public boolean isSkillsEnabled() {
		return skillsEnabled;
	}

	/**
	 * Disabling zeroes mana through setMana, which also refreshes the mana display; enabling
	 * leaves mana unchanged.
	 */
	public void setSkillsEnabled(boolean skillsEnabled) {
		this.skillsEnabled = skillsEnabled;
		if (!skillsEnabled) {
			setMana(0);
			disableMana();
		}
	}

	/**
	 * Restores the saved hotbar when there is one, and always clears the primed flag.
	 */
	public void fixHotbar() {
		if (getSavedBar() != null) getSavedBar().setHotbar();
		setPrimed(false);
	}

	public void updateHpBar() {
		//HP formatting
		if (!healthBarEnabled) {
			healthBar.removePlayer(player);
		}
		healthBar.setTitle(StringUtils.fullColor("{#ff8854}Health &f- {#ff8854}" + (int) Util.round(hp, 0) + "/" + (int) Util.round(maxHp, 0)));
		// Boss bar progress must lie in [0, 1], so the ratio is clamped; for example hp 250 of 500
		// gives 0.5, and a negative hp gives 0.
		healthBar.setProgress(Math.min(Math.max(hp / maxHp, 0D), 1D));
	}

	/**
	 * The change is shown with two decimals, red when negative and green with a plus sign
	 * otherwise; for example -37.456 shows as "-37.46".
	 */
	public void updateHpBar(double hpChange) {
		String change;
		if (hpChange < 0) {
			change = "&c" + Util.round(hpChange, 2);
		} else {
			change = "&a+" + Util.round(hpChange, 2);
		}
		healthBar.setProgress(Math.min(Math.max(hp / maxHp, 0D), 1D));
		healthBar.setTitle(StringUtils.fullColor("{#ff8854}Health &f- {#ff8854}" + (int) Util.round(hp, 0) + "/" + (int) Util.round(maxHp, 0) + " &7(" + change + "&7)"));
		// The player is added even when the bar is disabled, so the change is visible; the next
		// plain updateHpBar() removes them again.
		if (!healthBarEnabled)
			healthBar.addPlayer(player);
		// Cancelling the pending tracker makes the 70-tick reset of hpChange count from the latest
		// change.
		if (hpTracker != null) hpTracker.cancel();
		hpTracker = new HealthUpdateTracker(hpChange);
	}

	public boolean isHealthBarEnabled() {
		return healthBarEnabled;
	}

	/**
	 * Returns the new state: true when the bar is now shown.
	 */
	public boolean toggleHealthBar() {
		if (healthBarEnabled) {
			healthBar.removePlayer(player);
			healthBarEnabled = false;
			return false;
		} else {
			healthBar.addPlayer(player);
			healthBarEnabled = true;
			return true;
		}
	}

	/**
	 * Example: hp 700 with maxHp 500 is stored as 500. The scale flag picks the player-aware
	 * hearts conversion or the plain one, and vanilla health is clamped to 0..20.
	 */
	public void setHp(double hp, boolean scale) {
		this.hp = Math.max(Util.round(Math.min(hp, this.maxHp), 0), 0D);
		if (scale) {
			player.setHealth(Math.max(Math.min(StatUtils.convertToHearts(this, this.hp), 20D), 0D));
		} else {
			player.setHealth(Math.max(Math.min(StatUtils.convertToHearts(this.hp), 20D), 0D));
		}

		AvalonCombat.plugin.getActionBarTicker().tickPlayer(this);
		updateHpBar();
	}

	private void addHp(double amount) {
		// Example: hp 490, amount 25, maxHp 500 gives 515, clamped to 500. The bar still shows
		// +25, the requested amount rather than the clamped gain of 10.
		this.hp = Util.round(this.hp + amount, 0);
		this.hp = Math.max(hp, 0D);
		this.hp = Math.min(hp, maxHp);
		// Once hp reaches max, further heals stop updating the bar and the change tracker. Only
		// removeHp clears the flag.
		if (!isHealthFull) updateHpBar(amount);
		if (hp == maxHp) isHealthFull = true;
		AvalonCombat.plugin.getActionBarTicker().tickPlayer(this);
	}

	private void removeHp(double amount) {
		// No upper clamp is needed here. Each loss refreshes the bar with the negated amount and
		// clears isHealthFull.
		this.hp = Util.round(this.hp - amount, 0);
		this.hp = Math.max(hp, 0D);
		updateHpBar(-amount);
		isHealthFull = false;
		AvalonCombat.plugin.getActionBarTicker().tickPlayer(this);
	}

	public boolean isDying() {
		return isDying;
	}

	public void setDying(boolean dying) {
		isDying = dying;
	}

	public void dealDamage(double rawDmg, @Nullable Entity source, EntityDamageEvent.DamageCause cause, boolean useMobLevel, boolean ignoreDefense, boolean flinch) {
		// Players in creative or spectator mode take no combat damage.
		if ((player.getGameMode() == GameMode.CREATIVE) || (player.getGameMode() == GameMode.SPECTATOR)) return;
		// Returns while the no-damage ticks sit at their maximum, which is the value the counter
		// holds right after a vanilla hit.
		if (player.getNoDamageTicks() == player.getMaximumNoDamageTicks()) return;

		// Zero damage returns before any event is fired or the bar changes.
		if (rawDmg == 0) return;
		// rawDmg is in hearts; the plain conversion turns it into combat hp before any reduction.
		double damage = StatUtils.convertFromHearts(rawDmg);

		LivingEntity ent = null;
		// For a projectile, the attacker is its shooter when the shooter is a living entity.
		// Mob-level scaling runs for both kinds of source.
		if (source instanceof LivingEntity || source instanceof Projectile) {
			if (source instanceof LivingEntity) {
				ent = (LivingEntity) source;
			} else {
				ProjectileSource shooter = ((Projectile) source).getShooter();
				if (shooter instanceof LivingEntity) ent = (LivingEntity) shooter;
			}
			if (useMobLevel) damage = StatUtils.damageFromMobLevel(this, damage, ent);
		}

		// Defense applies only when the "defense potency" substat exists and ignoreDefense is
		// false. Each armor factor then multiplies the damage: the general protection factor
		// always, plus at most one factor for the cause. For example, factors 0.8 and 0.5 leave
		// 40% of a fall's damage.
		if (!ignoreDefense && hasSubStat("defense potency")) damage = StatUtils.getDamageAfterDefense(this, damage);
		damage *= Util.getProtectionDR(player);
		if (cause == EntityDamageEvent.DamageCause.PROJECTILE) damage *= Util.getProjectileProtectionDR(player);
		if (cause == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) damage *= Util.getExplosionProtectionDR(player);
		if (cause == EntityDamageEvent.DamageCause.FALL) damage *= Util.getFallProtectionDR(player);
		if (cause == EntityDamageEvent.DamageCause.FIRE || cause == EntityDamageEvent.DamageCause.FIRE_TICK
				|| cause == EntityDamageEvent.DamageCause.LAVA || cause == EntityDamageEvent.DamageCause.HOT_FLOOR) damage *= Util.getFireProtectionDR(player);
		double finalDmg = Util.round(damage, 2);

		// The damagemod buff scales by 1 + strength after rounding, so strength 0.25 turns 40 into
		// 50. The stored strength must be a Double for the cast to succeed.
		if (hasBuff("damagemod")) {
			PlayerBuff damageMod = getBuff("damagemod");
			double strength = (double) damageMod.getData("strength");
			finalDmg += finalDmg * strength;
		}
		// Hearts are computed after the buff, using the player-aware conversion.
		double finalHearts = Util.round(StatUtils.convertToHearts(this, finalDmg), 2);

		// Listeners may change damage and hearts independently, so both are read back after the
		// event is fired.
		PlayerAvalonDamageEvent avnEvent = new PlayerAvalonDamageEvent(this, finalDmg, finalHearts, source);
		Bukkit.getPluginManager().callEvent(avnEvent);
		finalDmg = avnEvent.getDamage();
		finalHearts = avnEvent.getHearts();

		EntityDamageEvent damEvent;
		// A damage-by-entity event is built only when an attacker could be resolved.
		if (ent != null) {
			damEvent = new EntityDamageByEntityEvent(ent, player, cause, finalHearts);

			// The counter buff hits the attacker back with rawDmg, the hearts before any
			// reduction, times the buff's strength, credited to this player.
			if (hasBuff("counter")) {
				PlayerBuff counterBuff = getBuff("counter");
				ent.damage(rawDmg * (double) counterBuff.getData("strength"), player);
			}
		} else {
			damEvent = new EntityDamageEvent(player, cause, finalHearts);
		}
		// Computed from the current vanilla health before any change, so the flinch branch can
		// tell whether the hit is lethal.
		double newHealth = player.getHealth() - finalHearts;

		// Combat hp drops by finalDmg here; vanilla health is set separately below from
		// finalHearts.
		removeHp(finalDmg);
		// Sweep hits reset the no-damage ticks, so further sweep hits are not stopped by the
		// invulnerability check at the top of this method.
		if (cause == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK) player.setNoDamageTicks(0);

		// A non-lethal flinching hit goes through player.damage, which plays the vanilla hurt
		// effect and runs vanilla damage handling. A lethal or non-flinching hit sets health
		// directly, floored at 0.
		if (flinch && newHealth > 0D) {
			player.damage(finalHearts);
		} else {
			player.setHealth(Math.max(newHealth, 0D));
		}
		// The built event is only recorded as the last damage cause; it is never passed to
		// callEvent.
		player.setLastDamageCause(damEvent);
	}

	/**
	 * The scale flag only picks how hearts are converted to combat hp. Both branches then set
	 * vanilla health from the resulting hp with the player-aware conversion.
	 */
	public void healPlayer(double health, boolean scale) {
		if (scale) {
			double avnHealth = StatUtils.convertFromHearts(this, health);
			addHp(avnHealth);
			player.setHealth(StatUtils.convertToHearts(this, hp));
		} else {
			double avnHealth = StatUtils.convertFromHearts(health);
			addHp(avnHealth);
			player.setHealth(StatUtils.convertToHearts(this, hp));
		}
	}

	/**
	 * Only combat hp and the bar change; vanilla health and isHealthFull stay as they were.
	 */
	public void healFully() {
		hp = maxHp;
		updateHpBar();
	}

	public double getHp() {
		return hp;
	}

	public double getMaxHp() {
		return maxHp;
	}

	/**
	 * Rounds the new max but does not clamp the current hp to it.
	 */
	public void setMaxHp(double maxHp) {
		this.maxHp = Util.round(maxHp, 0);
	}

	/**
	 * With restore set, hp is rebuilt from the current vanilla health through the player-aware
	 * conversion; it is then clamped to the new max.
	 */
	public void updateMaxHp(boolean restore) {
		this.maxHp = hasSubStat("true health")
				? Util.round(getSubStatValue("true health"), 0)
				: 500;
		if (restore) this.hp = Util.round(StatUtils.convertFromHearts(this, player.getHealth()), 0);
		if (this.hp > this.maxHp) this.hp = this.maxHp;
		updateHpBar();
	}

	public double getHpChange() {
		return hpChange;
	}

	/*============ Core combat methods ============*/

	public void dash(double speed) {
		// Multiplies x and z of the normalized velocity by speed and keeps the old y. For example,
		// velocity (0.3, 0, 0.4) normalizes to (0.6, 0, 0.8), and speed 2 gives (1.2, y, 1.6).
		Vector velocityAdd = new Vector(speed, 1D, speed);
		Vector oldVelocity = player.getVelocity();
		Vector newVelocity = player.getVelocity().normalize().multiply(velocityAdd).setY(oldVelocity.getY());
		player.setVelocity(newVelocity);
	}

	public BukkitRunnable getParryTracker() {
		return parryTracker;
	}

	public void setParryTracker(BukkitRunnable parryTracker) {
		this.parryTracker = parryTracker;
	}

	public boolean isStunned() {
		return stunned;
	}

	public void stun(int duration) {
		this.stunned = true;
		// The title alternates between yellow and white at 0, 2, 4 and 6 ticks; the later frames
		// are sent from async tasks.
		player.sendTitle(" ", StringUtils.colorize("&eSTUNNED!!"), 0, 10, 0);
		Bukkit.getScheduler().runTaskLaterAsynchronously(AvalonCombat.plugin, () -> {
			player.sendTitle(" ", StringUtils.colorize("&fSTUNNED!!"), 0, 10, 0);
		}, 2L);
		Bukkit.getScheduler().runTaskLaterAsynchronously(AvalonCombat.plugin, () -> {
			player.sendTitle(" ", StringUtils.colorize("&eSTUNNED!!"), 0, 6, 10);
		}, 4L);
		Bukkit.getScheduler().runTaskLaterAsynchronously(AvalonCombat.plugin, () -> {
			player.sendTitle(" ", StringUtils.colorize("&fSTUNNED!!"), 0, 4, 10);
		}, 6L);
		// MULTIPLY_SCALAR_1 with -1 multiplies movement speed by 1 + (-1) = 0, so walking stops.
		AttributeModifier mod = new AttributeModifier("StunSpeed", -1D, AttributeModifier.Operation.MULTIPLY_SCALAR_1);
		AttributeInstance attrib = player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
		if (attrib != null && !attrib.getModifiers().contains(mod)) {
			attrib.addModifier(mod);
		}
		// Jump is reapplied every tick for 5 ticks at a time, so the effect never lapses during
		// the stun.
		BukkitRunnable stunTimer = new BukkitRunnable() {
			@Override
			public void run() {
				PotionEffect antiJump = new PotionEffect(PotionEffectType.JUMP, 5, 128, false, false, false);
				player.addPotionEffect(antiJump);
			}
		};
		stunTimer.runTaskTimer(AvalonCombat.plugin, 0L, 1L);
		// After duration ticks the timer is cancelled, the stun flag and jump effect are cleared,
		// and the speed modifier is removed.
		Bukkit.getScheduler().runTaskLater(AvalonCombat.plugin, () -> {
			if (!stunTimer.isCancelled()) {
				stunTimer.cancel();
			}
			unstun();
			AttributeInstance moveAttrib = player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
			if (moveAttrib != null) moveAttrib.removeModifier(mod);
		}, duration);
	}

	public void unstun() {
		this.stunned = false;
		player.removePotionEffect(PotionEffectType.JUMP);
	}

	/*============ Mana methods ============*/

	public int getMaxMana() {
		return maxMana;
	}

	@SuppressWarnings("deprecation")
	public void setMaxMana(int maxMana) {
		this.maxMana = maxMana;
	}

	public int getMana() {
		return mana;
	}

	public void setMana(int mana) {
		setMana(mana, false);
	}

	/**
	 * Example: 650 with maxMana 500 is stored as 500, and -10 as 0. The flag skips the mana
	 * display refresh.
	 */
	public void setMana(int mana, boolean noProgressBarUpdate) {
		if (mana > maxMana) mana = maxMana;
		if (mana < 0) mana = 0;
		this.mana = mana;

		if (!noProgressBarUpdate) {
			updateManaBar();
		}
	}

	public void disableMana() {
	}

	public void disableHealthBar() {
		healthBar.removeAll();
	}

	@SuppressWarnings("deprecation")
	public void updateManaBar() {
		// The sounds play only on the step where mana reaches max while canUseSkills is false.
		// canUseSkills then stays true until mana drops below max.
		String manaStatus = "";
		if (mana == maxMana && !canUseSkills) {
			canUseSkills = true;
			manaStatus = StringUtils.fullColor("{#3b83d1}" + getMana() + "/" + getMaxMana());
			player.playSound(player.getLocation(), "entity.experience_orb.pickup", 0.1F, 1.7F);
			player.playSound(player.getLocation(), "entity.illusioner.prepare_blindness", 0.2F, 1.2F);
			new BukkitRunnable() {
				@Override
				public void run() {
					player.playSound(player.getLocation(), "entity.experience_orb.pickup", 0.1F, 1.4F);
				}
			}.runTaskLater(AvalonCombat.plugin, 2L);
		} else {
			if (mana != maxMana) {
				canUseSkills = false;
			}
			manaStatus = StringUtils.fullColor("{#3b83d1}" + getMana() + "/" + getMaxMana());
		}

		// Each refresh replaces the pending tracker, so the 50-tick countdown restarts from the
		// latest call.
		if (mpTracker != null) mpTracker.cancel();
		mpTracker = new ManaUpdateTracker();
	}

	@SuppressWarnings("deprecation")
	public void updateMaxMana() {
		// Mana is clamped directly, without a refresh, because updateManaBar runs right after.
		maxMana = (int) Util.round(hasSubStat("max mana") ? getSubStatValue("max mana") : 500D, 0);
		if (mana > maxMana) mana = maxMana;
		updateManaBar();
	}

	@Deprecated
	public void updateMaxMana(boolean restore) {
		// Same as updateMaxMana(); the restore argument is ignored.
		maxMana = (int) Util.round(hasSubStat("max mana") ? getSubStatValue("max mana") : 500D, 0);
		if (mana > maxMana) mana = maxMana;
		updateManaBar();
	}

	public void updateAttackSpeed() {
		if (hasSubStat("attack speed modifier")) {
			// The base value is 4.0 plus the bonus StatUtils derives from this player.
			player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(4.0 + StatUtils.getAttackSpeed(this));
		} else {
			player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(4.0);
		}
	}

	public void updateMovementSpeed() {
		if (hasSubStat("movement speed modifier")) {
			// The base value is 0.1 plus the bonus StatUtils derives from this player.
			player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1 + StatUtils.getMovementSpeed(this));
		} else {
			player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.1);
		}
	}

	/*============ Hotbar/CD methods ============*/

	public Hotbar getSkillBar() {
		return skillBar;
	}

	public void setSkillBar(Hotbar skillBar) {
		this.skillBar = skillBar;
	}

	public void reloadSkillBar() {
		// The saved hotbar is put back before the skill bar is reloaded on an async task.
		fixHotbar();
		loadSkillBar();
	}

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
		// Rebinding reloads the skill bar asynchronously and zeroes mana.
		loadSkillBar();
		setMana(0);
	}

	public boolean isPrimed() {
		return primed;
	}

	public void setPrimed(boolean primed) {
		this.primed = primed;
	}

	public Hotbar getSavedBar() {
		return savedBar;
	}

	public void setSavedBar(Hotbar savedBar) {
		this.savedBar = savedBar;
	}

	public void setCanUseSkills(boolean canUseSkills) {
		this.canUseSkills = canUseSkills;
	}

	public boolean isSkillInvOpen() {
		return skillInvOpen;
	}

	public void setSkillInvOpen(boolean skillInvOpen) {
		this.skillInvOpen = skillInvOpen;
	}

	/*============ Buff methods ============*/

	private void initBuffBoard() {
		// A new scoreboard per player, with a sidebar objective "statuseffects" and a team
		// "statuslist"; the buff and status-effect methods look both up by these names.
		buffBoard = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective obj = buffBoard.registerNewObjective("statuseffects", "dummy", StringUtils.colorize("&b == Status Effects == "));
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);

		Team team = buffBoard.registerNewTeam("statuslist");
		team.setColor(ChatColor.AQUA);
		team.addEntry(ChatColor.AQUA + "" + ChatColor.DARK_AQUA);

		player.setScoreboard(buffBoard);
	}

	public void addBuff(PlayerBuff buff) {
		// The old buff is ended before it is replaced; the map stores a copy bound to this player.
		if (buffs.containsKey(buff.getKey())) getBuff(buff.getKey()).end();
		buffs.put(buff.getKey(), new PlayerBuff(player, buff));
	}

	public void addBuffs(Collection<PlayerBuff> buffs) {
		for (PlayerBuff buff : buffs) {
			// Each buff is copied here and copied again inside addBuff.
			addBuff(new PlayerBuff(player, buff));
		}
	}

	/**
	 * This drops the buff from the map and clears its sidebar entry. It does not end the buff.
	 */
	public void removeBuff(String key) {
		// The sidebar line is cleared only when a buff was stored under the key.
		PlayerBuff buff = buffs.get(key);
		buffs.remove(key);
		Team team = buffBoard.getTeam("statuslist");
		if (buff == null || team == null) return;
		removeStatusEffectDisplay(team, buff.getLabel());
	}

	public PlayerBuff getBuff(String key) {
		return buffs.get(key);
	}

	public Collection<PlayerBuff> getBuffs() {
		return buffs.values();
	}

	public boolean hasBuff(String key) {
		return buffs.containsKey(key);
	}

	public void updateBuffs() {
		if (buffs.isEmpty()) return;
		for (PlayerBuff buff : buffs.values()) {
			// Each colorized label is a sidebar entry scored with its time remaining, so the line
			// shows a countdown. Buffs with the same label share one line.
			Score score = buffBoard.getObjective("statuseffects").getScore(StringUtils.colorize(buff.getLabel()));
			Team team = buffBoard.getTeam("statuslist");
			if (team == null) break;
			if (!team.hasEntry(StringUtils.colorize(buff.getLabel()))) team.addEntry(StringUtils.colorize(buff.getLabel()));
			score.setScore(buff.getTimeRemaining());
		}
		player.setScoreboard(buffBoard);
	}

	public void updateStatusEffects() {
		// Works like updateBuffs but reads effects from the status manager, keyed by each effect's
		// full display name.
		List<StatusEffectInstance> statusEffects = AvalonCombat.plugin.statusManager.getEntityEffects(player);

		if (statusEffects.isEmpty()) return;
		for (StatusEffectInstance effectInstance : statusEffects) {
			String display = effectInstance.getFullDisplayName();
			Score score = buffBoard.getObjective("statuseffects").getScore(StringUtils.colorize(display));
			Team team = buffBoard.getTeam("statuslist");
			if (team == null) break;
			if (!team.hasEntry(StringUtils.colorize(display))) {
				team.addEntry(StringUtils.colorize(display));
			}
			score.setScore(effectInstance.getTimeRemaining());
		}
		player.setScoreboard(buffBoard);
	}

	public void removeStatusEffectDisplay(StatusEffectInstance inst) {
		String display = inst.getFullDisplayName();
		Team team = buffBoard.getTeam("statuslist");
		if (team == null) return;
		removeStatusEffectDisplay(team, display);
	}

	/**
	 * The text is colorized here in the same way as when it was added, so it matches the stored
	 * entry.
	 */
	public void removeStatusEffectDisplay(Team team, String display) {
		buffBoard.resetScores(StringUtils.colorize(display));
		team.removeEntry(StringUtils.colorize(display));
		player.setScoreboard(buffBoard);
	}

	/*============ Core player methods ============*/

	public AVNC_Player getCorePlayer() {
		return corePlayer;
	}

	public PlayerStatManager getPlayerStatsManager() {
		return corePlayer.GET_StatsManager();
	}

	public PlayerSubStatManager getPlayerSubStatsManager() {
		return corePlayer.GET_SubStatsManager();
	}

	public PlayerClassManager getPlayerClassManager() {
		return corePlayer.GET_ClassManager();
	}

	/**
	 * Returns null when the player has no stat under the key.
	 */
	public Stat getStat(String key) {
		Stat stat = getPlayerStatsManager().GET_Stat(key);
		if (stat == null) return null;
		return stat;
	}

	/**
	 * Returns 0 when the stat is missing.
	 */
	public double getStatValue(String key) {
		Stat stat = getPlayerStatsManager().GET_Stat(key);
		if (stat == null) return 0D;
		return stat.GET_TotalValue();
	}

	public SubStat getSubStat(String key) {
		SubStat subStat = getPlayerSubStatsManager().GET_SubStat(key);
		if (subStat == null) return null;
		return subStat;
	}

	/**
	 * Returns 0 when the substat is missing.
	 */
	public double getSubStatValue(String key) {
		SubStat subStat = getPlayerSubStatsManager().GET_SubStat(key);
		if (subStat == null) return 0D;
		return subStat.GET_Value();
	}

	/**
	 * Returns null when the active class key is not among the player's classes.
	 */
	public PlayerClass getPlayerClass() {
		return getPlayerClass(getPlayerClassManager().GET_ActivePlayerClassKey());
	}

	public PlayerClass getPlayerClass(String key) {
		if (!getPlayerClassManager().HAS_Key(key)) return null;
		return getPlayerClassManager().GET_PlayerClass(key);
	}

	// NOT RELATED to getPlayerClass() or any of its variants
	// Returns player's level of the specified class, not current class
	public int getClassLevel(String classKey) {
		// classKey must name a class the player has; otherwise getPlayerClass returns null and
		// this call throws a NullPointerException.
		return getPlayerClass(classKey).GET_Level();
	}

	public StatMod getStatMod(String statKey, String modKey) {
		Stat stat = getStat(statKey);
		// statKey must name an existing stat, since getStat returns null otherwise.
		return stat.GET_StatMod(modKey);
	}

	public ArrayList<Object> getStatMods(String categoryKey) {
		return null;
	}

	public Collection<PlayerClass> getPlayerClasses() {
		return getPlayerClassManager().GET_Collection();
	}

	public void setClass(String key, boolean reset) {
		// The old class is captured before the switch, so the event can carry both the old and new
		// class.
		PlayerClass oldClass = getPlayerClass();
		getPlayerClassManager().SET_ActivePlayerClass(key);
		PlayerClass newClass = getPlayerClass();

		// These substat lookups run after the switch. Hp is refilled to the new max.
		setMaxHp(hasSubStat("true health") ? getSubStatValue("true health") : 500D);
		setMaxMana(hasSubStat("max mana") ? (int) Util.round(getSubStatValue("max mana"), 0) : 500);
		setHp(maxHp, true);
		updateAttackSpeed();
		updateMovementSpeed();
		// The event is posted through runTask, which fires it on the main thread one tick later.
		Bukkit.getScheduler().runTask(AvalonCombat.plugin, () -> Bukkit.getPluginManager().callEvent(new PlayerChangeClassEvent(this, oldClass, newClass)));

		// Reset zeroes mana instead of saving. Saving is skipped while isInit is still set.
		if (reset) {
			setMana(0);
		} else {
			savePlayerData(false);
		}

		// Skills are enabled only when the "max mana" substat exists; disabling also zeroes mana.
		if (!hasSubStat("max mana")) {
			setSkillsEnabled(false);
		} else {
			setSkillsEnabled(true);
		}
		updateHpBar();
		updateManaBar();
	}

	public void setClassLevel(int level) {
		setClassLevel(level, getPlayerClass());
	}

	public void setClassLevel(int level, PlayerClass pClass) {
		setClassLevel(level, pClass, true);
	}

	public void setClassLevel(int level, PlayerClass pClass, boolean save) {
		// The old level is read before the change, and the new level is read back from pClass
		// afterwards, for the event.
		int oldLevel = getClassLevel(pClass.GET_ClassKey());
		getPlayerClassManager().SET_ClassLevel(pClass.GET_ClassKey(), level);
		int newLevel = pClass.GET_Level();

		setMaxHp(hasSubStat("true health") ? getSubStatValue("true health") : 500D);
		setMaxMana(hasSubStat("max mana") ? (int) Util.round(getSubStatValue("max mana"), 0) : 500);
		// Any level change refills hp to the new max.
		setHp(maxHp, true);
		updateAttackSpeed();
		updateMovementSpeed();
		Bukkit.getScheduler().runTask(AvalonCombat.plugin, () -> Bukkit.getPluginManager().callEvent(new PlayerChangeLevelEvent(this, oldLevel, newLevel)));

		if (save) savePlayerData(false);
	}

	public void setClassLevelCap(int level) {
		setClassLevelCap(level, getPlayerClass());
	}

	public void setClassLevelCap(int level, PlayerClass pClass) {
		setClassLevelCap(level, pClass, false);
	}

	public void setClassLevelCap(int level, PlayerClass pClass, boolean force) {
		// A cap at or above the current soft cap is always applied and saved. A lower cap is
		// applied only with force; for example, cap 20 and level 10 leave the cap at 20 unless
		// forced.
		if (level < pClass.GET_SoftLevelCap()) {
			if (force) {
				pClass.SET_SoftLevelCap(level);
				savePlayerData(false);
			}
			return;
		}
		pClass.SET_SoftLevelCap(level);
		savePlayerData(false);
	}

	public boolean tryLevelUp(PlayerClass pClass) {
		int nextLevel = pClass.GET_Level() + 1;
		// Example: level 10 with soft cap 10 gives next level 11, which is above the cap. The
		// switch on the current level, 10, then picks the boss hint.
		if (nextLevel > pClass.GET_SoftLevelCap()) {
			player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&cYou are at this class's level cap!"));
			String requirements;
			switch (nextLevel - 1) {
				case 10:
					requirements = "&eYou can raise your level cap by killing the Slime King!";
					break;
				case 20:
					requirements = "&eYou can raise your level cap by killing the Ender Dragon!";
					break;
				default:
					requirements = "&eThere are no further levels to unlock!";
					break;
			}
			player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + requirements));
			return false;
		} else {
			// Util.getLevelCost gives the cost in vanilla experience levels.
			int cost = Util.getLevelCost(nextLevel);
			if (player.getLevel() < cost) {
				player.sendMessage(StringUtils.colorize(AvalonCombat.debugPrefix + "&cYou don't have enough EXP to level up!"));
				return false;
			}
		}
		player.playSound(player.getLocation(), "entity.experience_orb.pickup", 0.5F, 1.2F);
		// setClassLevel saves before the cost is taken from the player's vanilla level.
		setClassLevel(nextLevel, pClass);
		player.setLevel(player.getLevel() - Util.getLevelCost(nextLevel));
		return true;
	}

	public boolean canLevelUp(PlayerClass pClass) {
		// The same checks as tryLevelUp, with no messages and no side effects.
		int nextLevel = pClass.GET_Level() + 1;
		if (nextLevel > pClass.GET_SoftLevelCap()) {
			return false;
		} else {
			int cost = Util.getLevelCost(nextLevel);
			return player.getLevel() >= cost;
		}
	}

	public void addStatMod(StatMod statMod) {
		// A mod for a missing stat is ignored. Only values tied to the stat are refreshed:
		// vitality refreshes max hp, restoring hp from vanilla health; intellect refreshes max
		// mana; agility refreshes both speeds.
		Stat stat = getStat(statMod.GET_StatKey());
		if (stat == null) return;
		stat.ADD_Mod(statMod);

		if (statMod.GET_StatKey().equals("vitality")) {
			updateMaxHp(true);
		}
		if (statMod.GET_StatKey().equals("intellect")) {
			updateMaxMana();
		}
		if (statMod.GET_StatKey().equals("agility")) {
			updateAttackSpeed();
			updateMovementSpeed();
		}
	}

	/**
	 * Every derived value is refreshed. Max hp is refreshed without restore, so hp is only
	 * clamped.
	 */
	public void removeStatMod(String statKey, String modKey) {
		Stat stat = getStat(statKey);
		if (stat == null) return;
		if (!stat.GET_ModKeys().contains(modKey)) return;
		stat.REMOVE_Mod(modKey);

		updateMaxHp(false);
		updateMaxMana();
		updateAttackSpeed();
		updateMovementSpeed();
	}

	// Functionally the same as removeStatMod(String statKey, String modKey)
	public void removeStatMod(StatMod mod) {
		Stat stat = getStat(mod.GET_StatKey());
		if (stat == null) return;
		if (!stat.GET_ModKeys().contains(mod.GET_Key())) return;
		stat.REMOVE_Mod(mod.GET_Key());
		updateMaxHp(false);
		updateMaxMana();
		updateAttackSpeed();
		updateMovementSpeed();
	}

	public boolean hasStat(String key) {
		return getPlayerStatsManager().HAS_Key(key);
	}

	public boolean hasSubStat(String key) {
		return getPlayerSubStatsManager().HAS_Key(key);
	}

	public boolean hasStatMod(StatMod mod) {
		// Returns false when the stat is missing.
		Stat stat = getStat(mod.GET_StatKey());
		if (stat == null) return false;
		return getStat(mod.GET_StatKey()).GET_ModKeys().contains(mod.GET_Key());
	}

	public boolean hasStatMod(String statKey, String modKey) {
		// statKey must name an existing stat, or getStat returns null and this throws.
		return getStat(statKey).GET_ModKeys().contains(modKey);
	}

	public boolean isOffhandButton() {
		return offhandButton;
	}

	public void setOffhandButton(boolean offhandButton) {
		this.offhandButton = offhandButton;
	}

	public boolean isCleaving() {
		return cleaving;
	}

	public void setCleaving(boolean cleaving) {
		this.cleaving = cleaving;
	}

	/**
	 * Calls with an int pick the delay constructor, which schedules the run without setting
	 * hpChange; a double goes to the other constructor.
	 */
	class HealthUpdateTracker extends BukkitRunnable {
		public HealthUpdateTracker(double amount) {
			hpChange = amount;
			// At 20 ticks per second, 70 ticks is 3.5 seconds.
			runTaskLater(AvalonCombat.plugin, 70L);
		}

		public HealthUpdateTracker(int delay) {
			runTaskLater(AvalonCombat.plugin, delay);
		}

		@Override
		public void run() {
			hpChange = 0D;
		}
	}

	/**
	 * Each run calls updateManaBar on the main thread, which cancels this tracker and schedules a
	 * new one, so every online player always has exactly one pending refresh, repeating every 50
	 * ticks. A player who has quit gets no new one; rejoining starts it again.
	 */
	class ManaUpdateTracker extends BukkitRunnable {

		public ManaUpdateTracker() {
			runTaskLater(AvalonCombat.plugin, 50L);
		}

		/**
		 * Schedules a refresh after the given delay instead of the default 50 ticks.
		 */
		public ManaUpdateTracker(int delay) {
			runTaskLater(AvalonCombat.plugin, delay);
		}

		@Override
		public void run() {
			// runTaskLater runs this on the main thread; a player who is offline gets no refresh
			// and no new tracker.
			if (player.isOnline()) updateManaBar();
		}
	}
}
