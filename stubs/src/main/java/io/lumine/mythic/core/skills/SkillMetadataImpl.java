// Stand-in for MythicMobs 5 (no registry serves it): the state of one skill cast.
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.Location;

public class SkillMetadataImpl implements SkillMetadata {
    private final SkillTrigger cause;
    private final SkillCaster caster;
    private final AbstractEntity trigger;
    private final Location origin;
    private final float power;
    private Collection<AbstractEntity> entityTargets;

    public SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger) {
        this(cause, caster, trigger, null, null, 1f);
    }

    public SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger, Location origin,
                             Collection<AbstractEntity> entityTargets, float power) {
        this.cause = cause;
        this.caster = caster;
        this.trigger = trigger;
        this.origin = origin;
        this.entityTargets = entityTargets;
        this.power = power;
    }

    @Override public SkillCaster getCaster() { return caster; }
    @Override public SkillTrigger getCause() { return cause; }
    @Override public AbstractEntity getTrigger() { return trigger; }
    @Override public float getPower() { return power; }
    @Override public Location getOrigin() { return origin; }
    @Override public Collection<AbstractEntity> getEntityTargets() { return entityTargets; }
    @Override public void setEntityTargets(Collection<AbstractEntity> targets) { entityTargets = targets; }
    @Override public void setEntityTarget(AbstractEntity target) { entityTargets = new ArrayList<>(List.of(target)); }
}
