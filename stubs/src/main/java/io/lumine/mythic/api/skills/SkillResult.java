// Stand-in for MythicMobs 5 (no registry serves it): the outcome of a mechanic or skill.
package io.lumine.mythic.api.skills;

public enum SkillResult { SUCCESS, CONDITION_FAILED, INVALID_CONFIG, INVALID_TARGET, ERROR }
