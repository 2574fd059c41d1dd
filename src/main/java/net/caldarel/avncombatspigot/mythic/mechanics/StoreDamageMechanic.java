package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;

public class StoreDamageMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    private final int duration;

    public StoreDamageMechanic(MythicLineConfig config) {
        this.config = config;
        this.duration = config.getInteger(new String[] {"duration", "d"});
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        LivingEntity bCaster = (LivingEntity) BukkitAdapter.adapt(data.getCaster().getEntity());
        LivingEntity bTarget = (LivingEntity) BukkitAdapter.adapt(target);

        // Casting resets the target's stored damage to zero, which starts a fresh window.
        AvalonCombat.plugin.getStoredDamageManager().set(bTarget, 0d);

        // The entry is removed after duration ticks. This task runs off the main server thread.
        Bukkit.getScheduler().runTaskLaterAsynchronously(AvalonCombat.plugin, () -> {
            AvalonCombat.plugin.getStoredDamageManager().remove(bTarget);
        }, duration);


        return SkillResult.SUCCESS;
    }
}
