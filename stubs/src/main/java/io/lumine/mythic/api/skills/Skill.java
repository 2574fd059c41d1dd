// Stand-in for MythicMobs 5 (no registry serves it): a named skill, its loaded mechanics and target conditions.
package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Skill {
    /** A loaded mechanic with its targeter: null (the cast's targets), "@self" or "@trigger". */
    public record Line(ISkillMechanic mechanic, String targeter) { }

    private final String name;
    private final List<Line> mechanics;
    private final List<IEntityCondition> conditions;

    public Skill(String name, List<Line> mechanics, List<IEntityCondition> conditions) {
        this.name = name;
        this.mechanics = mechanics;
        this.conditions = conditions;
    }

    /** Runs each mechanic at each target whose conditions all pass. */
    public SkillResult execute(SkillMetadata meta) {
        SkillResult result = SkillResult.INVALID_TARGET;
        for (Line line : mechanics) {
            if (!(line.mechanic() instanceof ITargetedEntitySkill mech)) continue;
            Collection<AbstractEntity> targets = new ArrayList<>();
            if ("@trigger".equals(line.targeter())) targets.add(meta.getTrigger());
            else if ("@self".equals(line.targeter()) || meta.getEntityTargets() == null) targets.add(meta.getCaster().getEntity());
            else targets.addAll(meta.getEntityTargets());
            for (AbstractEntity target : targets) {
                if (target == null) continue;
                if (!conditions.stream().allMatch(c -> c.check(target))) {
                    if (result != SkillResult.SUCCESS) result = SkillResult.CONDITION_FAILED;
                    continue;
                }
                SkillResult r = mech.castAtEntity(meta, target);
                if (result != SkillResult.SUCCESS || r == SkillResult.SUCCESS) result = r;
            }
        }
        return result;
    }
}
