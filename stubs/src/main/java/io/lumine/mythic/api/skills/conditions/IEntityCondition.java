// Stand-in for MythicMobs 5 (no registry serves it): a condition checked against an entity.
package io.lumine.mythic.api.skills.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;

public interface IEntityCondition extends ISkillCondition {
    boolean check(AbstractEntity entity);
}
