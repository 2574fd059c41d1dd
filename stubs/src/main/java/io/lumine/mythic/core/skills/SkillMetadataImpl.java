// Stand-in for MythicMobs 5 (no registry serves it): the state of one skill cast.
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkillMetadataImpl implements SkillMetadata {
    private final SkillCaster caster;
    private final AbstractEntity trigger;
    private Collection<AbstractEntity> entityTargets;

    /**
     * The cause argument is not kept by this stub, whereas MythicMobs' skill metadata stores it
     * and returns it from getCause().
     */
    public SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger) {
        this(cause, caster, trigger, null);
    }

    public SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger, Collection<AbstractEntity> entityTargets) {
        this.caster = caster;
        this.trigger = trigger;
        this.entityTargets = entityTargets;
    }

    @Override public SkillCaster getCaster() { return caster; }
    @Override public AbstractEntity getTrigger() { return trigger; }
    @Override public Collection<AbstractEntity> getEntityTargets() { return entityTargets; }
    @Override public void setEntityTarget(AbstractEntity target) { entityTargets = new ArrayList<>(List.of(target)); }
}
