/*
 * Deals a fixed amount of damage, 6.0 by default, to a living target. The damage path depends on
 * who is involved. A player caster uses Bukkit's damage with the player as the source. A
 * non-player caster hitting a player goes through CombatPlayer.dealDamage. A non-player caster
 * hitting a non-player deals nothing.
 */
package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;
import net.caldarel.avncombatspigot.player.CombatPlayer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class DamageMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    private double amount;

    public DamageMechanic(MythicLineConfig config) {
        this.config = config;
        this.amount = this.config.getDouble(new String[] {"amount", "a"}, 6.0);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        Entity bEntity = BukkitAdapter.adapt(target);
        // A target that is not a living entity, such as an item or a projectile, cannot be damaged
        // and is rejected before the caster is looked at.
        if (!(bEntity instanceof LivingEntity)) return SkillResult.CONDITION_FAILED;
        LivingEntity targetEnt = (LivingEntity) bEntity;
        Entity bCaster = BukkitAdapter.adapt(data.getCaster().getEntity());

        // The caster is checked first. If the caster is a player, the damage API is used even when
        // the target is also a player, and the CombatPlayer path is skipped.
        if (bCaster instanceof Player) {
            Player casterPlayer = (Player) bCaster;

            targetEnt.damage(amount, casterPlayer);
        } else if (targetEnt instanceof Player) {
            Player targetPlayer = (Player) targetEnt;
            CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

            // The non-player caster is passed along as the source, with the cause ENTITY_ATTACK.
            cPlayer.dealDamage(amount, bCaster, EntityDamageEvent.DamageCause.ENTITY_ATTACK, false, false, true);
        } else {
            // Mob-on-mob casts fail the condition and apply no damage.
            return SkillResult.CONDITION_FAILED;
        }
        return SkillResult.SUCCESS;
    }
}
