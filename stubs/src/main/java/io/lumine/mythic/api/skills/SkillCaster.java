// Stand-in for MythicMobs 5 (no registry serves it): who casts a skill.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

public interface SkillCaster {
    AbstractEntity getEntity();
}
