/*
 * Connects the combat plugin to MythicMobs: it registers the plugin's custom skill mechanics and
 * conditions by name as MythicMobs loads them, scales a mob's maximum health by how many players
 * are involved, and shuts down boss cast bars when their mob dies or despawns. Health scaling runs
 * at two points that share state in AvalonCombat.plugin: a delayed spawn task records each mob's
 * unscaled base in baseHealths, and the damage handler reuses that base whenever the mob's threat
 * table changes size. The damage handler also keeps the last seen threat table size per mob in
 * threatTableSize. Cast bars are read per mob from the plugin-wide castBars map, which this
 * listener only reads.
 */
package net.caldarel.avncombatspigot.listeners;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.skills.ISkillMechanic;
import io.lumine.mythic.api.skills.conditions.ISkillCondition;
import io.lumine.mythic.bukkit.events.MythicConditionLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;
import io.lumine.mythic.bukkit.events.MythicMobDespawnEvent;
import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.mobs.ActiveMob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.mythic.conditions.AbilitychargeCondition;
import net.caldarel.avncombatspigot.mythic.conditions.ClasslevelCondition;
import net.caldarel.avncombatspigot.mythic.conditions.HasRiderCondition;
import net.caldarel.avncombatspigot.mythic.conditions.HasStatusEffectCondition;
import net.caldarel.avncombatspigot.mythic.conditions.HasTargetCondition;
import net.caldarel.avncombatspigot.mythic.conditions.PlayerclassCondition;
import net.caldarel.avncombatspigot.mythic.mechanics.AvnClassMenuMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.AvnDamageMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.AvnDefenseMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.AvnHealMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.AvnLevelCapMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.AvnStunMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.BossCastBarMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.CastBarMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.CopyBuffsMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.CounterMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.DamageMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.DealStoredDamageMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.ForSkillMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.ManaMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.PremonitionBuffMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.SetClassMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.SetMobAvnLevelMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.SetRandomAvnLevelMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.StatModMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.StoreDamageMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.StoreHeldItemMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.SummonMountMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.WeaponDamageMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.WeaponHealMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.statuseffects.StatusEffectMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.statuseffects.StatusEffectRemoveMechanic;
import net.caldarel.avncombatspigot.mythic.mechanics.statuseffects.StatusEffectTickMechanic;
import net.caldarel.avncombatspigot.utility.Util;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds no per-mob state itself; the spawn, damage, death and despawn handlers coordinate only
 * through the maps on AvalonCombat.plugin.
 */
public class MythicListener implements Listener {

    /**
     * One item per player, since a later put for the same Player replaces the earlier entry; the
     * field is public so other classes can reach it through this listener instance.
     */
    public HashMap<Player, ItemStack> storedSpellItems = new HashMap<>();

    /**
     * Compares the loaded mechanic name case-insensitively against each alias and registers a new
     * instance built from that skill line's config. All aliases in this chain are distinct, so at
     * most one branch matches per event, and a name matching none registers nothing here. A new
     * alias must not reuse an existing one, or two mechanics would be registered for one name.
     */
    @EventHandler
    public void onMythicMechanicEvent(MythicMechanicLoadEvent e) {
        // The mechanic name ABILITYCHARGE builds ManaMechanic, while the condition of the same
        // name below builds AbilitychargeCondition; the two names live in separate load events.
        if (e.getMechanicName().equalsIgnoreCase("ABILITYCHARGE")) {
            ISkillMechanic mechanic = new ManaMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("AVNHEAL")) {
            ISkillMechanic mechanic = new AvnHealMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("AVNDAMAGE") || e.getMechanicName().equalsIgnoreCase("AVNDMG")) {
            ISkillMechanic mechanic = new AvnDamageMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("DAMAGE") || e.getMechanicName().equalsIgnoreCase("DMG")) {
            ISkillMechanic mechanic = new DamageMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("CLASSMENU") || e.getMechanicName().equalsIgnoreCase("CLASSES")) {
            ISkillMechanic mechanic = new AvnClassMenuMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("PREMONITION") || e.getMechanicName().equalsIgnoreCase("PREM")) {
            ISkillMechanic mechanic = new PremonitionBuffMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("COPYBUFFS")) {
            ISkillMechanic mechanic = new CopyBuffsMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("LEVELCAP") || e.getMechanicName().equalsIgnoreCase("AVNLEVELCAP")) {
            ISkillMechanic mechanic = new AvnLevelCapMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("COUNTER") || e.getMechanicName().equalsIgnoreCase("AVNCOUNTER")) {
            ISkillMechanic mechanic = new CounterMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("STATMOD") || e.getMechanicName().equalsIgnoreCase("STATBUFF")) {
            ISkillMechanic mechanic = new StatModMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("DEFENSEMOD") || e.getMechanicName().equalsIgnoreCase("DEFMOD")) {
            ISkillMechanic mechanic = new AvnDefenseMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("SETCLASS")) {
            ISkillMechanic mechanic = new SetClassMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("CASTBAR")) {
            ISkillMechanic mechanic = new CastBarMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("SETAVNLEVEL")) {
            ISkillMechanic mechanic = new SetMobAvnLevelMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("SETRANDOMAVNLEVEL") || e.getMechanicName().equalsIgnoreCase("RANDOMAVNLEVEL")) {
            ISkillMechanic mechanic = new SetRandomAvnLevelMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("STOREHELDITEM") || e.getMechanicName().equalsIgnoreCase("STOREHELD")) {
            ISkillMechanic mechanic = new StoreHeldItemMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("WEAPONDAMAGE") || e.getMechanicName().equalsIgnoreCase("WEAPONDMG")) {
            ISkillMechanic mechanic = new WeaponDamageMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("FORSKILL") || e.getMechanicName().equalsIgnoreCase("FOREACHSKILL")) {
            ISkillMechanic mechanic = new ForSkillMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("WEAPONHEAL")) {
            ISkillMechanic mechanic = new WeaponHealMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("BOSSCASTBAR")) {
            ISkillMechanic mechanic = new BossCastBarMechanic(e.getConfig());
            e.register(mechanic);
        }

        // equalsIgnoreCase needs a whole-name match, so STATUS does not catch STATUSTICK or
        // STATUSREMOVE; STATUSEFFECT as a condition name is handled separately below.
        if (e.getMechanicName().equalsIgnoreCase("STATUSEFFECT") || e.getMechanicName().equalsIgnoreCase("STATUS")) {
            ISkillMechanic mechanic = new StatusEffectMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("STATUSTICK")) {
            ISkillMechanic mechanic = new StatusEffectTickMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("STATUSREMOVE")) {
            ISkillMechanic mechanic = new StatusEffectRemoveMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("AVNSTUN")) {
            ISkillMechanic mechanic = new AvnStunMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("STOREDMG") || e.getMechanicName().equalsIgnoreCase("STOREDAMAGE")) {
            ISkillMechanic mechanic = new StoreDamageMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("DEALSTORED") || e.getMechanicName().equalsIgnoreCase("DEALSTOREDDAMAGE")) {
            ISkillMechanic mechanic = new DealStoredDamageMechanic(e.getConfig());
            e.register(mechanic);
        }

        if (e.getMechanicName().equalsIgnoreCase("SUMMONMOUNT") || e.getMechanicName().equalsIgnoreCase("CALLMOUNT")) {
            ISkillMechanic mechanic = new SummonMountMechanic(e.getConfig());
            e.register(mechanic);
        }
    }

    /**
     * Same matching scheme as the mechanic handler: whole-name, case-insensitive, with distinct
     * names, so each condition load registers at most one condition.
     */
    @EventHandler
    public void onMythicConditionEvent(MythicConditionLoadEvent e) {
        if (e.getConditionName().equalsIgnoreCase("ABILITYCHARGE")) {
            ISkillCondition condition = new AbilitychargeCondition(e.getConfig());
            e.register(condition);
        }

        if (e.getConditionName().equalsIgnoreCase("PLAYERCLASS")) {
            ISkillCondition condition = new PlayerclassCondition(e.getConfig());
            e.register(condition);
        }

        if (e.getConditionName().equalsIgnoreCase("CLASSLEVEL")) {
            ISkillCondition condition = new ClasslevelCondition(e.getConfig());
            e.register(condition);
        }

        if (e.getConditionName().equalsIgnoreCase("HASTARGET")) {
            ISkillCondition condition = new HasTargetCondition(e.getConfig());
            e.register(condition);
        }

        if (e.getConditionName().equalsIgnoreCase("HASRIDER")) {
            ISkillCondition condition = new HasRiderCondition(e.getConfig());
            e.register(condition);
        }

        if (e.getConditionName().equalsIgnoreCase("HASSTATUSEFFECT") || e.getConditionName().equalsIgnoreCase("STATUSEFFECT")) {
            ISkillCondition condition = new HasStatusEffectCondition(e.getConfig());
            e.register(condition);
        }
    }

    @EventHandler
    public void onMythicTargeterEvent(MythicTargeterLoadEvent e) {

    }

    /**
     * Runs only for living mobs whose type config sets PlayerScaling.Health to true, which
     * defaults to false. The scaling itself is deferred into a task so that the base value read
     * and raised is the one the entity has 20 ticks after spawning.
     */
    @EventHandler
    public void onMythicMobHealthScale(MythicMobSpawnEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) return;
        if (!e.getMobType().getConfig().getBoolean("PlayerScaling.Health", false)) return;

        LivingEntity ent = (LivingEntity) e.getEntity();

        new BukkitRunnable() {
            @Override
            public void run() {
                AttributeInstance healthStat = ent.getAttribute(Attribute.GENERIC_MAX_HEALTH);
                // Without a max health attribute nothing is recorded, so onThreatChange later
                // stores its own base for this mob.
                if (healthStat == null) return;

                // Records the unscaled base before it is raised below. onThreatChange reads this
                // entry as its starting base, and records one itself for mobs without it.
                AvalonCombat.plugin.baseHealths.put(e.getMob(), healthStat.getBaseValue());

                // By default each additional nearby player adds 30% of the base health
                int healthScaleRadius = e.getMobType().getConfig().getInteger("PlayerScaling.Radius", 100);
                // The default amount is taken from the base before it is raised, so it is always
                // 30% of the unscaled value.
                double healthScaleAmount = e.getMobType().getConfig().getDouble("PlayerScaling.HealthAmount", healthStat.getBaseValue() * 0.3);

                ArrayList<Player> players = Util.getNearbyPlayers(ent, healthScaleRadius);

                // Starts at the base and adds the amount once per player beyond the first; for
                // example, base 100 with 4 nearby players and the default amount 30 gives 100 + 3
                // × 30 = 190, while 0 or 1 players leave it at 100.
                double newMaxHealth = healthStat.getBaseValue();
                for (int i = 1; i < players.size(); i++) {
                    newMaxHealth += healthScaleAmount;
                }

                healthStat.setBaseValue(newMaxHealth);
                // The mob starts at full health of the new maximum, not at its earlier fraction.
                ent.setHealth(newMaxHealth);
            }
        }.runTaskLater(AvalonCombat.plugin, 20);
    }

    /**
     * Kills every cast bar stored for this mob when it dies; mobs without an entry in castBars are
     * skipped before the lookup.
     */
    @EventHandler
    public void onMythicMobDeath(MythicMobDeathEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) return;

        ActiveMob active = e.getMob();
        if (!AvalonCombat.plugin.castBars.containsKey(active)) return;

        ArrayList<BossCastBarMechanic.CastBar> castBars = AvalonCombat.plugin.castBars.get(active);

        for (BossCastBarMechanic.CastBar castBar : castBars) {
            castBar.kill();
        }
    }

    /**
     * Despawning does the same cleanup as death, so bars are shut down however the mob leaves.
     */
    @EventHandler
    public void onMythicMobDespawn(MythicMobDespawnEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) return;

        ActiveMob active = e.getMob();
        if (!AvalonCombat.plugin.castBars.containsKey(active)) return;

        ArrayList<BossCastBarMechanic.CastBar> castBars = AvalonCombat.plugin.castBars.get(active);

        for (BossCastBarMechanic.CastBar castBar : castBars) {
            castBar.kill();
        }
    }

    /**
     * Rescales a damaged MythicMobs mob's maximum health from the number of players on its threat
     * table. Players themselves and entities that are not MythicMobs instances are ignored.
     * Scaling only happens when the table's size differs from the last recorded size, so repeated
     * hits from the same attackers do no work.
     */
    @EventHandler
    public void onThreatChange(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) return;
        if (e.getEntity() instanceof Player) return;

        LivingEntity ent = (LivingEntity) e.getEntity();

        ActiveMob activeMob = AvalonCombat.plugin.mythicApi.getMobManager().getMythicMobInstance(ent);
        if (activeMob == null) return;

        MythicMob mob = activeMob.getType();
        if (mob == null) return;

        // This uses the ScaleHealth key, separate from the PlayerScaling.Health key read at spawn,
        // so either form of scaling can be enabled without the other.
        if (!mob.getConfig().getBoolean("ScaleHealth", false)) return;

        AttributeInstance healthStat = ent.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (healthStat == null) return;
        // A mob without spawn-time scaling, or hit before it ran, starts from its current base.
        AvalonCombat.plugin.baseHealths.putIfAbsent(activeMob, healthStat.getBaseValue());

        // Both the default amount and the starting maximum come from the stored unscaled base, not
        // the current base value, so repeated rescaling does not compound: each result is always
        // base plus a multiple of the amount.
        double healthScaleAmount = mob.getConfig().getDouble("ScaleHealthAmount", AvalonCombat.plugin.baseHealths.get(activeMob) * 0.3);
        double newMaxHealth = AvalonCombat.plugin.baseHealths.get(activeMob);

        ActiveMob.ThreatTable threatTable = activeMob.getThreatTable();
        if (threatTable == null) return;

        Set<AbstractEntity> threatTargets = threatTable.getAllThreatTargets();

        int threatCount = threatTargets.size();
        int prevThreatCount = AvalonCombat.plugin.threatTableSize.getOrDefault(activeMob, 0);
        // Returns before any change when the size matches; a mob seen for the first time has a
        // previous count of 0, so its first hit rescales as soon as the table holds any target.
        if (threatCount == prevThreatCount) return;
        // Recorded before players are counted, so the next hit compares against this size even
        // though the count below includes only players.
        AvalonCombat.plugin.threatTableSize.put(activeMob, threatTable.size());

        int playerCount = 0;
        for (AbstractEntity target : threatTargets) {
            // Non-player threat targets still count toward the size check above but add no health.
            if (!target.isPlayer()) continue;

            playerCount++;
        }

        // For example, base 200 with amount 60 and 3 players on the table gives 200 + 60 × 2 =
        // 320.
        newMaxHealth += (healthScaleAmount * (playerCount - 1));

        // Keep the current health at the same fraction of the new maximum
        double oldMaxHealth = healthStat.getBaseValue();
        // The old maximum is the current base value, which may already be scaled; going from 200
        // to 320 gives a ratio of 1.6, so health 150 becomes 240, still 75% of the maximum. Since
        // the current health is at most the old maximum, the new health stays within the new one.
        double percentDiff = newMaxHealth / oldMaxHealth;
        double oldHealth = ent.getHealth();
        double newHealth = oldHealth * percentDiff;

        // The base is set first so the raised health value fits under the new maximum when it is
        // applied.
        healthStat.setBaseValue(newMaxHealth);
        ent.setHealth(newHealth);
    }
}
