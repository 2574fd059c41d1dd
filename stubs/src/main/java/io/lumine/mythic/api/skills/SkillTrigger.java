// Stand-in for MythicMobs 5 (no registry serves it): a named cause of a skill cast, one per name.
package io.lumine.mythic.api.skills;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SkillTrigger {
    private static final Map<String, SkillTrigger> TRIGGERS = new ConcurrentHashMap<>();
    private SkillTrigger() { }

    public static SkillTrigger get(String name) { return TRIGGERS.computeIfAbsent(name.toUpperCase(), k -> new SkillTrigger()); }
}
