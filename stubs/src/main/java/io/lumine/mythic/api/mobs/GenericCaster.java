// Stand-in for MythicMobs 5 (no registry serves it): any entity as a skill caster.
package io.lumine.mythic.api.mobs;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;

public class GenericCaster implements SkillCaster {
    private final AbstractEntity entity;

    public GenericCaster(AbstractEntity entity) { this.entity = entity; }

    @Override public AbstractEntity getEntity() { return entity; }
}
