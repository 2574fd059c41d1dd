// Stand-in for MythicMobs 5 (no registry serves it): the state of one skill cast.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import java.util.Collection;

public interface SkillMetadata {
    SkillCaster getCaster();
    /** The entity that triggered the cast. */
    AbstractEntity getTrigger();
    /** Null when no targets were given (the skill then targets its caster). */
    Collection<AbstractEntity> getEntityTargets();
    void setEntityTarget(AbstractEntity target);
}
