/*
 * Turns damage stored against the target into real damage, then optionally clears or zeroes the
 * stored total. castAtEntity reads the target's value from the plugin's stored-damage manager and
 * scales it by a factor. It deals the result through CombatPlayer.dealDamage for players, or
 * through Bukkit's damage for other entities. It then updates the stored entry according to the
 * clear and reset options.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.ThreadSafetyLevel;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class DealStoredDamageMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;

    private final double scalar;
    private final boolean reset;
    private final boolean clear;

    public DealStoredDamageMechanic(MythicLineConfig config) {
        this.config = config;
        // The factor defaults to 0.15. For example, 40 stored damage becomes 40 × 0.15 = 6.0
        // damage dealt.
        this.scalar = this.config.getDouble(new String[] {"factor", "f"}, 0.15);
        this.reset = this.config.getBoolean(new String[] {"reset", "r"}, false);
        this.clear = this.config.getBoolean(new String[] {"clear", "c"}, true);
    }

    @Override
    public ThreadSafetyLevel getThreadSafetyLevel() {
        // SYNC_ONLY makes MythicMobs run this mechanic on the main server thread, where Bukkit
        // entity damage must happen.
        return ThreadSafetyLevel.SYNC_ONLY;
    }

    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());
        LivingEntity bTarget = (LivingEntity) BukkitAdapter.adapt(target);

        double stored = AvalonCombat.plugin.getStoredDamageManager().get(bTarget);
        if (bTarget instanceof Player) {
            Player player = (Player) bTarget;
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(player);

            // Player targets take the damage through dealDamage with the cause
            // ENTITY_SWEEP_ATTACK. Other entities take it through the Bukkit damage call below,
            // with the caster as the source.
            cPlayer.dealDamage(stored * this.scalar, bCaster, EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK, false, false, true);
        }
        else {
            bTarget.damage(stored * this.scalar, bCaster);
        }
        // Clear defaults to true and wins over reset: reset is only checked when clear is false.
        // Clearing removes the target's entry entirely, while resetting keeps the entry at 0.0.
        // With both false, the stored amount stays and can be dealt again by the next cast.
        if (this.clear) {
            AvalonCombat.plugin.getStoredDamageManager().remove(bTarget);
        }
        else if (this.reset) {
            AvalonCombat.plugin.getStoredDamageManager().set(bTarget, 0.0);
        }
        return SkillResult.SUCCESS;
    }
}
