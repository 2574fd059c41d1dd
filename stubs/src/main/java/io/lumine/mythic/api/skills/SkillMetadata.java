// Stand-in for MythicMobs 5 (no registry serves it): the state of one skill cast.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import java.util.Collection;
import org.bukkit.Location;

public interface SkillMetadata {
    SkillCaster getCaster();
    SkillTrigger getCause();
    /** The entity that triggered the cast. */
    AbstractEntity getTrigger();
    float getPower();
    Location getOrigin();
    /** Null when no targets were given (the skill then targets its caster). */
    Collection<AbstractEntity> getEntityTargets();
    void setEntityTargets(Collection<AbstractEntity> targets);
    void setEntityTarget(AbstractEntity target);
}
