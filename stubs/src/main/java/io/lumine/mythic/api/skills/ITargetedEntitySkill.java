// Stand-in for MythicMobs 5 (no registry serves it): a mechanic run once per entity target.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;

public interface ITargetedEntitySkill extends ISkillMechanic {
    SkillResult castAtEntity(SkillMetadata data, AbstractEntity target);
}
