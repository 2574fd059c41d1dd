/*
 * One live application of a status effect to an entity, from start to expiry. The constructor
 * resolves the effect's start, end and tick skills through the Mythic skill manager and runs the
 * start skill. When the target is a player, it turns stat and damage modifiers into player buffs.
 * It then starts the tick and expiration timers and registers itself with the status manager last.
 * decrement counts the remaining seconds down and calls end(true) at zero, which cancels the
 * timers, unregisters the instance and may run the end skill.
 */
package net.caldarel.avncombatspigot.statuseffect;

import io.lumine.mythic.api.mobs.GenericCaster;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.skills.SkillMetadataImpl;

import java.util.List;
import java.util.Map;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;
import net.caldarel.avncombatspigot.player.PlayerBuff;
import net.caldarel.avncombatspigot.utility.StringUtils;
import net.caldarel.avncombatspigot.utility.Util;
import net.caldarel.statsystem.general.StatMod;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class StatusEffectInstance {
    private StatusEffect effect;
    private String fullDisplayName;
    private int duration;
    private Entity caster;
    private Entity target;
    private SkillMetadata skillData;
    private BukkitRunnable ticker;
    private BukkitRunnable expirationTimer;
    private int timeRemaining;
    private Skill startSkill;
    private Skill endSkill;
    private Skill tickSkill;
    private PlayerBuff statBuff;
    private PlayerBuff damageBuff;

    public StatusEffectInstance(StatusEffect effect, int duration, Entity caster, Entity target) {
        this.effect = effect;
        StringBuilder sb = new StringBuilder();
        sb.append(effect.getType().getColourCode()).append(effect.getType().getSymbol())
                .append(" &l").append(effect.getDisplayName());
        // Read before this instance registers, so the first stack is numbered 0, the second 1, and
        // so on.
        List<StatusEffectInstance> existingInstances = AvalonCombat.plugin.statusManager.getEntityEffects(target, effect.getNamespace());
        sb.append(effect.getType().getColourCode()).append(Util.numberToSuperChar(existingInstances.size()));
        this.fullDisplayName = StringUtils.fullColor(sb.toString());
        this.duration = duration;
        this.caster = caster;
        this.target = target;
        // Skills run with the caster as both caster and origin, aimed at the target.
        this.skillData = new SkillMetadataImpl(SkillTrigger.get("CUSTOM"), new GenericCaster(BukkitAdapter.adapt(caster)), BukkitAdapter.adapt(caster));
        skillData.setEntityTarget(BukkitAdapter.adapt(target));
        // An empty or unknown skill name gives null, and that skill is then never run.
        this.startSkill = AvalonCombat.plugin.mythicApi.getSkillManager().getSkill(effect.getStartSkill()).orElse(null);
        this.endSkill = AvalonCombat.plugin.mythicApi.getSkillManager().getSkill(effect.getEndSkill()).orElse(null);
        this.tickSkill = AvalonCombat.plugin.mythicApi.getSkillManager().getSkill(effect.getTickSkill()).orElse(null);

        if (startSkill != null) {
            startSkill.execute(skillData);
        }
        if (target instanceof Player) {
            Player player = (Player) target;
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

            // Setup stat mods
            if (!effect.getStatMods().isEmpty()) {
                // The effect's duration is in seconds and PlayerBuff expects ticks, so 10 seconds
                // becomes 200.
                PlayerBuff targetBuff = new PlayerBuff(effect.getDisplayName(), this.duration * 20);
                for (Map.Entry<String, Double> pair : effect.getStatMods().entrySet()) {
                    String stat = pair.getKey();
                    double value = pair.getValue();
                    int statMod = (int) value;
                    // Values up to 10 scale the player's current stat, and larger values are flat
                    // amounts: 0.5 on a stat of 40 gives 20, while 25 gives 25. Both results
                    // truncate toward zero.
                    if (value <= 10) {
                        statMod = (int) (cPlayer.getStatValue(stat) * value);
                    }
                    // Mod keys join the buff key and the stat name, so each stat gets its own mod
                    // under the buff.
                    StatMod mod = new StatMod(targetBuff.getKey() + "." + stat, "BUFF", stat, statMod);
                    targetBuff.addStatMod(mod);
                }
                cPlayer.addBuff(targetBuff);
                // Keeps whatever buff CombatPlayer holds under the key after addBuff, which end
                // compares by identity.
                statBuff = cPlayer.getBuff(targetBuff.getKey());
            }
            if (effect.getDamageMod() != 0) {
                double strength = effect.getDamageMod();
                // Damage modifiers travel as a buff labeled damagemod, whose strength data holds
                // the configured value.
                PlayerBuff buff = new PlayerBuff("damagemod", this.duration * 20);
                buff.addData("strength", strength);
                cPlayer.addBuff(buff);
                damageBuff = cPlayer.getBuff(buff.getKey());
            }
        }
        if (effect.getTickInterval() > 0) {
            ticker = new BukkitRunnable() {
                @Override
                public void run() {
                    tick();
                }
            };
            // First tick comes after one interval, then every interval ticks.
            ticker.runTaskTimer(AvalonCombat.plugin, effect.getTickInterval(), effect.getTickInterval());
        }
        this.timeRemaining = duration;
        this.expirationTimer = new BukkitRunnable() {
            @Override
            public void run() {
                decrement();
            }
        };
        // Counts down once a second, first after 20 ticks, on the main thread. A duration of 3
        // expires on the third run.
        expirationTimer.runTaskTimer(AvalonCombat.plugin, 20, 20);

        AvalonCombat.plugin.statusManager.applyEffect(target, this);
    }

    public void decrement() {
        timeRemaining--;
        // Natural expiry always runs the end skill, whatever AlwaysRunEndSkill says.
        if (timeRemaining <= 0) {
            end(true);
            return;
        }
        if (target instanceof Player) {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer((Player) target);
            if (cPlayer != null) {
                cPlayer.updateStatusEffects();
            }
        }
    }

    public void refresh(int duration) {
        // Only the counter changes; the running timers keep their schedule, and player buffs keep
        // their own countdowns.
        timeRemaining = duration;
        if (target instanceof Player) {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer((Player) target);
            if (cPlayer != null) {
                cPlayer.updateStatusEffects();
            }
        }
    }

    public void end() {
        // Ends not caused by expiry, such as reset or removeAllEffects, run the end skill only
        // when the effect sets AlwaysRunEndSkill.
        end(effect.isAlwaysRunEndSkill());
    }

    /**
     * The end skill runs after the instance is unregistered, so manager lookups no longer find it.
     * Player buffs made in the constructor end with it, unless a later stack has replaced them.
     */
    public void end(boolean execute) {
        if (target instanceof Player) {
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer((Player) target);
            if (cPlayer != null) {
                // The display is refreshed before the instance leaves the manager; removeEffect
                // then drops its entry.
                cPlayer.updateStatusEffects();
                for (PlayerBuff buff : new PlayerBuff[] {statBuff, damageBuff}) {
                    if (buff != null && cPlayer.getBuff(buff.getKey()) == buff) buff.end();
                }
            }
        }
        // The ticker is null when the tick interval is 0 or less.
        if (ticker != null && !ticker.isCancelled()) {
            ticker.cancel();
        }
        expirationTimer.cancel();
        AvalonCombat.plugin.statusManager.removeEffect(target, this);
        if (execute && endSkill != null) {
            endSkill.execute(skillData);
        }
    }

    public void tick() {
        if (tickSkill != null) {
            tickSkill.execute(skillData);
        }
    }

    public StatusEffect getEffect() {
        return effect;
    }

    public String getFullDisplayName() {
        return fullDisplayName;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }
}
