// Stand-in for MythicMobs 5 (no registry serves it): a condition a skill line loads to.
package io.lumine.mythic.api.skills.conditions;

public interface ISkillCondition { }
