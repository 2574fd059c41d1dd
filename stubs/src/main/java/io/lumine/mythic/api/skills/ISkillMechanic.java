// Stand-in for MythicMobs 5 (no registry serves it): a mechanic a skill line loads to.
package io.lumine.mythic.api.skills;

public interface ISkillMechanic {
    default ThreadSafetyLevel getThreadSafetyLevel() { return ThreadSafetyLevel.EITHER; }
}
