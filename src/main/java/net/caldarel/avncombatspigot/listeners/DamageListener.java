/*
 * Routes Bukkit damage, heal, bow, death and targeting events through the plugin's combat stats in
 * place of vanilla handling. Most damage to players is taken off the event and applied through
 * CombatPlayer.dealDamage, with shield blocks passed to a per-player ShieldData. Player melee and
 * arrow hits on mobs are rescaled, may crit, add Mythic threat and can cleave nearby entities.
 * Each such hit records the player in entTargets, which later decides who gets the dead mob's XP
 * and which players the mob may still target. Hits and mob heals also feed updateEntBar, which
 * keeps one boss bar per entity and hides it per player through playerTargets and playerTimers.
 */
package net.caldarel.avncombatspigot.listeners;

import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.api.PlayerAvalonDamageEvent;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.utility.ItemUtils;
import net.caldarel.avncombatspigot.utility.ShieldData;
import net.caldarel.avncombatspigot.utility.SignalledTask;
import net.caldarel.avncombatspigot.utility.StatUtils;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageEvent.DamageModifier;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DamageListener implements Listener
{
	/**
	 * Maps each player to the entity whose bar they last saw, so that hitting another entity takes
	 * them off the old bar.
	 */
	HashMap<Player, Entity> playerTargets = new HashMap<>();
	/**
	 * Holds the pending hide task for each player; each bar update cancels and replaces it, so the
	 * bar stays up while the player keeps hitting.
	 */
	HashMap<Player, BukkitTask> playerTimers = new HashMap<>();
	/**
	 * Holds one boss bar per living entity, created on its first update and dropped 60 ticks after
	 * the entity dies.
	 */
	HashMap<Entity, BossBar> entityBars = new HashMap<>();
	
	/**
	 * Maps each mob to the players who hit it by arrow or melee, in first-hit order; these players
	 * stay valid targets, and they share the XP at death, which removes the entry.
	 */
	HashMap<LivingEntity, Set<CombatPlayer>> entTargets = new HashMap<>();
	
	/**
	 * Holds blocking state per player; the task handed to ShieldData removes the player's entry.
	 */
	HashMap<Player, ShieldData> shieldData = new HashMap<>();
	
	// All cancelled damage events leading up into this one.
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeathDamage(PlayerAvalonDamageEvent event)
	{
		Player player = event.getPlayer();
		CombatPlayer cPlayer = event.getcPlayer();
		
		// Goes on only when the hit would bring HP to zero or below; for example, HP 5 with damage
		// 5 continues, while damage 4.9 returns.
		if (cPlayer.getHp() - event.getDamage() > 0)
		{
			return;
		}
		
		// Check for death buffs.
		if (cPlayer.hasBuff("premonition"))
		{
			// restore is used as the regeneration duration in ticks, at amplifier 5.
			int restore = (int)cPlayer.getBuff("premonition").getData("restore power");
			String skill = (String)cPlayer.getBuff("premonition").getData("activate skill");
			
			cPlayer.getBuff("premonition").end();
			
			// Zeroing the damage and setting HP to 1 lets the player survive the killing hit.
			event.setDamage(0);
			cPlayer.setHp(1.0, true);
			player.playSound(player.getLocation(), "item.totem.use", 0.3F, 1.5F);
			player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, restore, 5, true, false));
			
			// A premonition with no skill returns here, so in that case the primed hotbar below is
			// not restored.
			if (skill == null)
			{
				return;
			}
			
			Entity damager = event.getSource();
			HashSet<Entity> targets = new HashSet<>();
			targets.add(player);
			// Casts with the player as caster, the damage source as trigger and the player as the
			// only entity target, at power 1.
			AvalonCombat.plugin.mythicApi.getAPIHelper().castSkill(player, skill,
				damager, player.getLocation(), targets, new HashSet<>(), 1f);
		}
		
		// Reached on a lethal hit without premonition, or after a premonition skill has been cast.
		if (cPlayer.isPrimed())
		{
			cPlayer.getSavedBar().setHotbar();
		}
	}
	
	// Player can be damaged by non player entities, environments, etc. Redirect it here.
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDamage(EntityDamageEvent event)
	{
		if (!(event.getEntity() instanceof Player) )
		{
			return;
		}
		
		if (event.getCause() == DamageCause.CUSTOM)
		{
			return;
		}
		
		if (event.isCancelled())
		{
			return;
		}
		
		Player player = (Player) event.getEntity();
		
		// Equal counters mean the invulnerability window was just set to full, for example by the
		// shield block below, and a hit at that moment is cancelled.
		if (player.getNoDamageTicks() == player.getMaximumNoDamageTicks())
		{
			event.setCancelled(true);
			return;
		}
		
		if (event instanceof EntityDamageByEntityEvent)
		{
			EntityDamageByEntityEvent entEvent = (EntityDamageByEntityEvent)event;
			if (entEvent.getDamager() instanceof Player)
			{
				// Player damage is not handled here.
				return;
			}
		}
		
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		
		if (cPlayer == null)
		{
			return;  // We haven't finished loading yet!
		}
		
		// We should always deal with the damage. Cancel the event to avoid the vanilla damage.
		if (event.getDamage() == 0)
		{
			event.setCancelled(true);
			return;
		}
		
		// Environmental causes such as fall, fire or drowning go through StatUtils.scaleHealth and
		// are dealt with no source; zeroing the event damage leaves vanilla health untouched, and
		// a dead player's event is cancelled.
		if (event.getCause() != DamageCause.ENTITY_ATTACK && event.getCause() != DamageCause.MAGIC &&
			event.getCause() != DamageCause.PROJECTILE && event.getCause() != DamageCause.ENTITY_SWEEP_ATTACK &&
			event.getCause() != DamageCause.ENTITY_EXPLOSION)
		{
			double scaledDamage = StatUtils.scaleHealth(cPlayer, event.getDamage());
			cPlayer.dealDamage(scaledDamage, null, event.getCause(), false, true, false);
			event.setDamage(0);
			
			if (player.isDead())
			{
				event.setCancelled(true);
			}
			
			return;
		}
		
		// Magic damage takes the same scaled, sourceless path as environmental damage.
		if (event.getCause() == DamageCause.MAGIC)
		{
			double scaledDamage = StatUtils.scaleHealth(cPlayer, event.getDamage());
			cPlayer.dealDamage(scaledDamage, null, event.getCause(), false, true, false);
			event.setDamage(0);
			
			if (player.isDead())
			{
				event.setCancelled(true);
			}
			
			return;
		}
		
		// Handle mob/trap damage. Melee, Sweep, and Arrow.
		Entity ent = null;
		// Stays false for entity damage, so defense applies; only damage with no entity behind it
		// skips defense.
		boolean ignoreDefense = false;
		
		if (event instanceof EntityDamageByEntityEvent)
		{
			EntityDamageByEntityEvent entDamEvent = (EntityDamageByEntityEvent) event;
			ent = entDamEvent.getDamager();
			
			// Handle Mythic Mobs support.
			if (AvalonCombat.plugin.mythicApi != null)
			{
				ActiveMob aMob = AvalonCombat.plugin.mythicApi.getAPIHelper().getMythicMobInstance(ent);
				if (aMob != null)
				{
					if (aMob.getDamage() == 0)
					{
						// Cancel any damage. Trust Mythic to handle it.
						event.setCancelled(true);
						return;
					}
				}
			}
			
			// Handle shield blocking.
			if (event.getDamage(DamageModifier.BLOCKING) != 0)
			{
				LivingEntity liveEnt = null;
				if (ent instanceof LivingEntity)
				{
					liveEnt = (LivingEntity)ent;
				}
				else if (ent instanceof Projectile && ((Projectile)ent).getShooter() instanceof LivingEntity)
				{
					// A projectile's living shooter's level is used. Other damagers, such as a
					// dispenser's arrow, have no level.
					liveEnt = (LivingEntity) ((Projectile)ent).getShooter();
				}
				double rawHearts = StatUtils.convertToHearts(StatUtils.damageFromMobLevel(cPlayer, StatUtils.convertFromHearts(event.getDamage()), liveEnt));
				
				// Setting the counter to its maximum makes the equality check above cancel a
				// further hit at the same moment.
				player.setNoDamageTicks(player.getMaximumNoDamageTicks());
				if (player.getInventory().getItemInOffHand().getType() == Material.SHIELD
					|| player.getInventory().getItemInMainHand().getType() == Material.SHIELD)
				{
					// The main hand is used when both hands hold a shield.
					ItemStack shield = player.getInventory().getItemInMainHand().getType() == Material.SHIELD
						? player.getInventory().getItemInMainHand() : player.getInventory().getItemInOffHand();
					// One ShieldData per player collects blocked hits until its task clears the
					// entry.
					if (shieldData.containsKey(player))
					{
						shieldData.get(player).damage(entDamEvent.getDamager(), rawHearts);
					}
					else
					{
						SignalledTask task = () -> shieldData.remove(player);
						ShieldData data = new ShieldData(player, shield, task);
						data.damage(entDamEvent.getDamager(), rawHearts);
						shieldData.put(player, data);
					}
				}
				// Blocked hits return here whether or not a shield is held, and dealDamage is not
				// called.
				return;
			}
		}
		else
		{
			// No entity is involved. Ignore defense, and deal damage.
			ignoreDefense = true;
		}
		
		// Reached by attack, sweep, projectile and explosion damage from non-player entities, or
		// by those causes with no entity; the event damage is zeroed after dealDamage so that
		// vanilla health is left alone.
		cPlayer.dealDamage(event.getDamage(), ent, event.getCause(), true, ignoreDefense, false);
		event.setDamage(0);
		
		if (player.isDead())
		{
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDamage(EntityDamageByEntityEvent event)
	{
		// Only non-player living entities other than armor stands are handled here.
		if (event.getEntity() instanceof Player)
		{
			return;
		}
		
		if (!(event.getEntity() instanceof LivingEntity))
		{
			return;
		}
		
		if (event.getEntity().getType() == EntityType.ARMOR_STAND)
		{
			return;
		}
		
		// Handle arrows.
		if (event.getCause() == DamageCause.PROJECTILE)
		{
			if (!(event.getDamager() instanceof Projectile))
			{
				return;
			}
			
			Projectile projectile = (Projectile) event.getDamager();
			if (!(projectile.getShooter() instanceof Player))
			{
				return;
			}
			
			Player player = (Player) projectile.getShooter();
			CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
			
			Entity hitEntity = event.getEntity();
			if (!(hitEntity instanceof LivingEntity))
			{
				return;
			}
			LivingEntity hitEnt = (LivingEntity) hitEntity;
			
			// Damage comes from Util.getStoredBowDamage rather than from the event;
			// onPlayerShootBow stores each shot's damage on the player.
			double damage = Util.getStoredBowDamage(player, true);
			// Attack scaling is applied here only for players without a dexterity stat.
			if (!cPlayer.hasStat("dexterity"))
			{
				damage = StatUtils.getAttackDamage(cPlayer, damage, "ranged damage modifier");
			}
			
			ItemStack weapon = player.getInventory().getItemInMainHand();
			// A crit needs a luck stat and positive damage.
			if (cPlayer.hasStat("luck") && damage > 0)
			{
				damage = StatUtils.tryCriticalHit(cPlayer, weapon, damage, hitEnt);
			}
			
			event.setDamage(damage);
			// Records the shooter for XP sharing and targeting, then shows the new damage on the
			// mob's bar.
			addMobTargets((LivingEntity)event.getEntity(), player);
			updateEntBar(hitEnt, damage, player);
			
			// Handle threat gain from bow attack.
			ActiveMob aMob = MythicBukkit.inst().getAPIHelper().getMythicMobInstance(hitEnt);
			if (aMob == null) return;
			ActiveMob.ThreatTable table = aMob.getThreatTable();
			// A hit with no stored bow damage (a snowball, or the same arrow again) gains no
			// threat, rather than defense divided by zero.
			if (table == null || damage <= 0) return;
			
			double defense = cPlayer.getStatValue("defense");
			// Threat gained is defense divided by damage; for example, defense 20 and damage 10
			// give 2, so harder hits add less threat.
			table.threatGain(BukkitAdapter.adapt(player), defense / damage);
			
			return;
		}
		
		if (!(event.getDamager() instanceof Player))
		{
			return;
		}
		
		Player player = (Player) event.getDamager();
		
		if (event.getCause() == DamageCause.ENTITY_SWEEP_ATTACK)
		{
			// Vanilla sweep hits on mobs are cancelled, so area damage comes only from cleaving
			// below.
			event.setCancelled(true);
			return;
		}
		else if (event.getCause() == DamageCause.MELTING)
		{
			((LivingEntity)event.getEntity()).damage(event.getDamage());
			updateEntBar(event.getEntity(), event.getDamage(), player);
			event.setCancelled(true);
			return;
		}
		else if (!(event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK ||
			event.getCause() == EntityDamageEvent.DamageCause.MAGIC))
		{
			return;
		}
		
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		
		if (event.isCancelled())
		{
			return;
		}
		
		if (cPlayer == null)
		{
			return;
		}
		
		// Damage dealt by cleaving is not processed again.
		if (cPlayer.isCleaving())
		{
			return;
		}
		
		// Handle melee damage.
		ItemStack weapon = player.getInventory().getItemInMainHand();
		String weaponStat = ItemUtils.getWeaponStat(weapon);
		// Without the weapon's stat, the vanilla damage stands and no bar, threat or XP record is
		// made.
		if (!cPlayer.hasStat(weaponStat))
		{
			return;
		}
		
		double originalDmg = event.getDamage();
		double damage = StatUtils.getAttackDamage(cPlayer, originalDmg, StatUtils.getPrimarySubStat(weaponStat));
		
		// An incomplete swing halves the scaled damage; for example, 12 becomes 6.
		if (player.getAttackCooldown() < 1.0f)
		{
			damage /= 2;
		}
		
		// A crit needs a full swing, a luck stat and positive damage.
		if (player.getAttackCooldown() == 1.0f && cPlayer.hasStat("luck") && damage > 0)
		{
			damage = StatUtils.tryCriticalHit(cPlayer, weapon, damage, event.getEntity());
		}
		
		event.setDamage(damage);
		addMobTargets((LivingEntity)event.getEntity(), player);
		// The bar shows getFinalDamage after modifiers, rounded to two places, rather than the
		// value just set.
		updateEntBar(event.getEntity(), Util.round(event.getFinalDamage(), 2), player);
		
		// Handle threat gain from melee attack.
		ActiveMob aMob = MythicBukkit.inst().getAPIHelper().getMythicMobInstance(event.getEntity());
		if (aMob != null)
		{
			ActiveMob.ThreatTable table = aMob.getThreatTable();
			if (table != null)
			{
				double defense = cPlayer.getStatValue("defense");
				// Melee threat is half the player's defense; for example, defense 20 gives 10.
				table.threatGain(BukkitAdapter.adapt(player), defense / 2);
			}
		}
		
		// Add cleaving/penetration damage.
		double cleaveMod = ItemUtils.getWeaponCleaveDamage(weapon);
		// Only full swings with a positive cleave modifier cleave.
		if (cleaveMod <= 0 || player.getAttackCooldown() < 1.0f)
		{
			return;
		}
		
		// The flag stays set across the loop, so each damage() call below, which raises its own
		// damage event, returns at the cleaving check.
		cPlayer.setCleaving(true);
		// For example, damage 10 and modifier 0.5 deal 5 to each living entity within 1.5 of the
		// victim, except the victim itself.
		double cleaveDmg = damage * cleaveMod;
		List<LivingEntity> cleaved = Util.getNearbyEntities(event.getEntity().getLocation(), 1.5);
		for (LivingEntity ent : cleaved)
		{
			if (ent == event.getEntity())
			{
				continue;
			}
			ent.damage(cleaveDmg, player);
		}
		
		cPlayer.setCleaving(false);
	}
	
	// Store bow data at time of fire.
	@EventHandler
	public void onPlayerShootBow(EntityShootBowEvent event)
	{
		if (!(event.getEntity() instanceof Player))
		{
			return;
		}
		
		Player player = (Player) event.getEntity();
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		
		ItemStack bow = event.getBow();
		if (bow == null)
		{
			return;
		}
		
		double rawDamage = ItemUtils.getBowItemDamage(bow);
		double powerModifier = Util.getBowPowerModifier(bow);
		double bowCharge = event.getForce();
		
		// For example, raw damage 8, charge 1.0 and power modifier 1.25 give 10.0 before stat
		// scaling.
		double bowDamage = Util.round(rawDamage * bowCharge * powerModifier, 2);
		double fullDamage = StatUtils.getAttackDamage(cPlayer, bowDamage, "ranged damage modifier");
		
		// Holds one value per player, which each shot overwrites.
		NamespacedKey damageKey = new NamespacedKey(AvalonCombat.plugin, "outgoingbowdamage");
		PersistentDataContainer data = player.getPersistentDataContainer();
		data.set(damageKey, PersistentDataType.DOUBLE, fullDamage);
	}
	
	@EventHandler
	public void onPlayerReceiveHeal(EntityRegainHealthEvent event)
	{
		if (!(event.getEntity() instanceof Player))
		{
			return;
		}
		
		// CUSTOM heals are left alone; every other heal is cancelled and reapplied through
		// healPlayer.
		if (event.getRegainReason() == EntityRegainHealthEvent.RegainReason.CUSTOM)
		{
			return;
		}
		
		Player player = (Player) event.getEntity();
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		
		// Handle healing from spellcasting.
		if (event.getRegainReason() != EntityRegainHealthEvent.RegainReason.MAGIC)
		{
			// Includes potions and satiation healing.
			cPlayer.healPlayer(event.getAmount(), true);
			event.setCancelled(true);
			return;
		}
		
		// Magic heals are scaled only for players with spell power; other players get the plain
		// amount.
		if (!cPlayer.hasSubStat("spell power"))
		{
			cPlayer.healPlayer(event.getAmount(), true);
			event.setCancelled(true);
			return;
		}
		
		// The result of getHealPower is converted to hearts, and healPlayer is called with false
		// here instead of true.
		double health = StatUtils.getHealPower(cPlayer, event.getAmount());
		cPlayer.healPlayer(StatUtils.convertToHearts(health), false);
		event.setCancelled(true);
	}
	
	@EventHandler
	public void onEntityReceiveHeal(EntityRegainHealthEvent event)
	{
		if (event.getEntity() instanceof Player)
		{
			return;
		}
		
		// Just handle the boss bar update, for entities that already have a bar.
		if (!entityBars.containsKey(event.getEntity()))
		{
			return;
		}
		// A heal passes a negative amount, so the bar shows a green plus; for example, healing 4
		// shows +4.0. No player is passed, so no viewer or timer changes.
		updateEntBar(event.getEntity(), -event.getAmount(), null);
	}
	
	// Remove boss bars shortly after the entity dies.
	@EventHandler
	public void onEntityDeathUpdateBar(EntityDeathEvent event)
	{
		if (event.getEntity() instanceof Player)
		{
			return;
		}
		
		LivingEntity ent = event.getEntity();
		if (entityBars.containsKey(ent))
		{
			// Viewers are removed 60 ticks later, and the entry leaves entityBars.
			new BukkitRunnable()
			{
				public void run()
				{
					entityBars.remove(ent).removeAll();
				}
			}.runTaskLater(AvalonCombat.plugin, 60);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDeathXP(EntityDeathEvent event)
	{
		LivingEntity ent = event.getEntity();
		
		EntityDamageEvent damEvent = ent.getLastDamageCause();
		int exp = event.getDroppedExp();
		event.setDroppedExp(0);
		
		// A death not caused by an entity, such as a fall or fire, gives no one XP and only drops
		// the record.
		if (!(damEvent instanceof EntityDamageByEntityEvent))
		{
			entTargets.remove(ent);
			return;
		}
		// Each player who damaged the entity gets the full amount, not a split. For example, 30 XP
		// and 3 players give 30 each. The dead entity's entry is dropped.
		Set<CombatPlayer> players = entTargets.remove(ent);
		if (players == null) return;
		for (CombatPlayer cPlayer : players)
		{
			Player player = cPlayer.getPlayer();
			player.giveExp(exp);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onMythicMobDeath(EntityDeathEvent event)
	{
		LivingEntity ent = event.getEntity();
		// This runs at HIGH, after the level-based exp (NORMAL) and before the HIGHEST XP
		// handler. A PreventExpDrops mob therefore shares zero XP.
		ActiveMob aMob = AvalonCombat.plugin.mythicApi.getMobManager().getMythicMobInstance(ent);
		if (aMob == null) return;
		MythicMob mob = aMob.getType();
		if (mob == null) return;
		
		// PreventItemDrops clears the vanilla drop list, and PreventExpDrops zeroes the XP.
		if (mob.getConfig().getBoolean("Options.PreventItemDrops"))
		{
			event.getDrops().clear();
		}
		
		if (mob.getConfig().getBoolean("Options.PreventExpDrops"))
		{
			event.setDroppedExp(0);
		}
	}
	
	// Mobs ignore players whose level exceeds theirs by more than the configured difference (10 by default).
	@EventHandler(priority = EventPriority.LOWEST)
	public void onMobTargetLeveledPlayer(EntityTargetLivingEntityEvent event)
	{
		// Make it optional.
		if (!AvalonCombat.plugin.config.getBoolean("General.MobsIgnoreHighLevelPlayers", true))
		{
			return;
		}
		
		if (!(event.getTarget() instanceof Player))
		{
			return;
		}
		
		if (!(event.getEntity() instanceof LivingEntity))
		{
			return;
		}
		
		Player player = (Player) event.getTarget();
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		LivingEntity ent = (LivingEntity) event.getEntity();
		
		// Players who have already hit this mob stay valid targets at any level.
		if (entTargets.get(ent) != null)
		{
			if (entTargets.get(ent).contains(cPlayer))
			{
				return;
			}
		}
		
		if (cPlayer == null)
		{
			return;  // We haven't finished loading yet!
		}
		
		int mobLevel = Util.getMobAvnLevel(ent);
		int playerLevel = cPlayer.getPlayerClass().GET_Level();
		int ignoreDiff = AvalonCombat.plugin.config.getInt("General.MobIgnoreLevelDiff", 10);
		
		// For example, with player level 30 and difference 10, a level 19 mob drops the target,
		// while a level 20 mob keeps it.
		if (mobLevel < playerLevel - ignoreDiff)
		{
			event.setTarget(null);
			event.setCancelled(true);
			return;
		}
	}
	
	private void addMobTargets(LivingEntity ent, Player player)
	{
		// A new set is made when the mob has none, which is why put is needed; adding the same
		// player twice has no effect.
		Set<CombatPlayer> players = entTargets.getOrDefault(ent, new LinkedHashSet<>());
		CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);
		players.add(cPlayer);
		entTargets.put(ent, players);
	}
	
	private void updateEntBar(Entity entity, double dmg, Player player)
	{
		if (!(entity instanceof LivingEntity))
		{
			return;
		}
		
		LivingEntity ent = (LivingEntity)entity;
		int defaultHpBarTime = AvalonCombat.plugin.config.getInt("General.MobHPBarTime", 100);
		int hpBarTime = defaultHpBarTime;
		boolean hasKeepAlive = false;
		
		// A BossbarKeepAliveTime in a Mythic mob's config replaces the default bar time.
		ActiveMob aMob = AvalonCombat.plugin.mythicApi.getAPIHelper().getMythicMobInstance(ent);
		if (aMob != null)
		{
			MythicMob mMob = aMob.getType();
			if (mMob != null)
			{
				int hpBarCheck = mMob.getConfig().getInteger("BossbarKeepAliveTime", -1);
				// -1 means no BossbarKeepAliveTime. Such mobs, like all other mobs, get bars only
				// while EnableMobHPBars is on; a keep-alive time shows the bar regardless.
				if (hpBarCheck == -1)
				{
					hasKeepAlive = false;
				}
				else
				{
					hasKeepAlive = true;
					hpBarTime = hpBarCheck;
				}
			}
		}
		
		if (!AvalonCombat.plugin.config.getBoolean("General.EnableMobHPBars", true) && !hasKeepAlive)
		{
			return;
		}
		
		int finalHpBarTime = hpBarTime;
		// The work runs one tick later, after the event's damage or heal has been applied, so the
		// bar reads the new health.
		new BukkitRunnable()
		{
			public void run()
			{
				String entName;
				if (ent.getCustomName() != null)
				{
					entName = ent.getCustomName();
				}
				else
				{
					entName = ent.getName();
				}
				double entHealth = Util.round(ent.getHealth(), 2);
				double entMaxHealth = Util.round(ent.getMaxHealth(), 2);
				String rootTitle = StringUtils.colorize(entName + " &f:: &e" + entHealth + "&f/&e" + entMaxHealth);
				BossBar entBar;
				if (!entityBars.containsKey(ent))
				{
					// The title starts empty and is set just below on every run.
					entBar = Bukkit.getServer().createBossBar(StringUtils.colorize(""), BarColor.GREEN, BarStyle.SEGMENTED_10);
					entityBars.put(ent, entBar);
				}
				else
				{
					entBar = entityBars.get(ent);
				}
				// Positive amounts show a red minus; zero or negative amounts show a green plus.
				String color = dmg > 0 ? "&c-" : "&a+";
				// The sign is already given by the color prefix.
				String healthMod = StringUtils.colorize("&f(" + color + Math.abs(dmg) + "&f)");
				entBar.setTitle(rootTitle + " " + healthMod);
				// Progress is health over max health; for example, 15 of 20 gives 0.75.
				entBar.setProgress(entHealth / entMaxHealth);
				if (player != null)
				{
					entBar.addPlayer(player);
					// Takes the player off the previous entity's bar, so they see only one bar at
					// a time.
					if (playerTargets.containsKey(player))
					{
						BossBar oldBar = entityBars.get(playerTargets.get(player));
						if (oldBar != null && oldBar != entBar)
						{
							oldBar.removePlayer(player);
						}
					}
					playerTargets.put(player, ent);
					// Cancelling the old hide task restarts the countdown on every hit.
					if (playerTimers.get(player) != null)
					{
						playerTimers.get(player).cancel();
					}
					
					int hpBarTime = finalHpBarTime;
					// A dead entity's bar hides for this player after 100 ticks, whatever the
					// configured time.
					if (ent.isDead()) hpBarTime = 100;
					BukkitTask timer = new BukkitRunnable()
					{
						public void run()
						{
							entBar.removePlayer(player);
						}
					}.runTaskLater(AvalonCombat.plugin, hpBarTime);
					playerTimers.put(player, timer);
				}
			}
		}.runTaskLater(AvalonCombat.plugin, 1);
	}
}
