/*
 * Mythic mechanic that stuns a player target for a configured duration by calling
 * CombatPlayer.stun. Targets that are not players return INVALID_TARGET, and nothing is stunned.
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
import org.bukkit.entity.Player;

public class AvnStunMechanic implements ITargetedEntitySkill {

    private final MythicLineConfig config;
    private final int duration;

    public AvnStunMechanic(MythicLineConfig config) {
        this.config = config;
        // Default 60, passed to stun unchanged.
        duration = config.getInteger(new String[]{"duration", "d"}, 60);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata skillMetadata, AbstractEntity target) {
        Entity bEntity = BukkitAdapter.adapt(target);
        if (!(bEntity instanceof Player)) {
            return SkillResult.INVALID_TARGET;
        }

        Player targetPlayer = (Player) bEntity;

        CombatPlayer cPlayer = AvalonCombat.plugin.getCombatPlayer(targetPlayer);

        // Duration handling, including any repeated stun, is left to CombatPlayer.
        cPlayer.stun(duration);

        return SkillResult.SUCCESS;
    }
}
