package net.caldarel.avncombatspigot.mythic.mechanics;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;

import java.util.HashSet;

import net.caldarel.avncombatspigot.AvalonCombat;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

//Makes casters cast skill on provided target
public class ForSkillMechanic implements ITargetedEntitySkill {
    /**
     * The config is kept here but not read after the constructor.
     */
    private MythicLineConfig config;

    protected String skill;

    public ForSkillMechanic(MythicLineConfig config) {
        this.config = config;
        // No default is given, so the "s" or "skill" option must name the skill the caster will
        // run.
        this.skill = config.getString(new String[] {"s", "skill"});
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        // The target is passed to castSkill both as the trigger and as the only entity target. The
        // caster's own location is used as the origin.
        LivingEntity bEntity = (LivingEntity)BukkitAdapter.adapt(target);
        LivingEntity bCaster = (LivingEntity)BukkitAdapter.adapt(data.getCaster().getEntity());

        HashSet<Entity> targets = new HashSet<>();
        targets.add(bEntity);
        // The location-target set is empty and the power is fixed at 1.0, so the called skill gets
        // the single entity target and no location targets.
        AvalonCombat.plugin.mythicApi.getAPIHelper().castSkill(bCaster, skill, bEntity, bCaster.getLocation(),
                targets, new HashSet<>(), 1.0F);
        return SkillResult.SUCCESS;
    }
}
