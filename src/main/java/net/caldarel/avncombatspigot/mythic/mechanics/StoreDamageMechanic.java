package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitTask;

public class StoreDamageMechanic implements ITargetedEntitySkill {
    private MythicLineConfig config;
    private final int duration;
    // The pending end of each target's window, so a new cast on the same target restarts it.
    private static final Map<UUID, BukkitTask> windowEnds = new HashMap<>();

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

        // The entry is removed after duration ticks, on the main server thread like every other
        // use of the manager. The end still pending from an earlier cast is cancelled.
        BukkitTask previous = windowEnds.put(bTarget.getUniqueId(), Bukkit.getScheduler().runTaskLater(AvalonCombat.plugin, () -> {
            windowEnds.remove(bTarget.getUniqueId());
            AvalonCombat.plugin.getStoredDamageManager().remove(bTarget);
        }, duration));
        if (previous != null) previous.cancel();


        return SkillResult.SUCCESS;
    }
}
