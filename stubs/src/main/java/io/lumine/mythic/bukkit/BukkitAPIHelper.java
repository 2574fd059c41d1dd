// Stand-in for MythicMobs 5 (no registry serves it): the API helper (cast skills, look up mob types and mobs).
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.mobs.GenericCaster;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.core.mobs.ActiveMob;
import io.lumine.mythic.core.skills.SkillMetadataImpl;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class BukkitAPIHelper {
    private final MythicBukkit mythic;

    BukkitAPIHelper(MythicBukkit mythic) { this.mythic = mythic; }

    /** Runs the named skill from the caster at the given entity targets; ERROR when no such skill. */
    public SkillResult castSkill(Entity caster, String skillName, Entity trigger, Location origin,
                                 Collection<? extends Entity> entityTargets, Collection<?> locationTargets, float power) {
        // The origin, location targets and power are ignored in this stub, while MythicMobs casts
        // from the origin, also at the location targets, and scales the skill by power.
        Optional<Skill> skill = mythic.getSkillManager().getSkill(skillName);
        if (skill.isEmpty()) return SkillResult.ERROR;
        ActiveMob am = getMythicMobInstance(caster);
        SkillCaster sc = am != null ? am : new GenericCaster(BukkitAdapter.adapt(caster));
        List<AbstractEntity> targets = null;
        if (entityTargets != null) {
            targets = new ArrayList<>();
            for (Entity e : entityTargets) if (e != null) targets.add(BukkitAdapter.adapt(e));
        }
        return skill.get().execute(new SkillMetadataImpl(SkillTrigger.get("API"), sc, BukkitAdapter.adapt(trigger), targets));
    }

    public MythicMob getMythicMob(String name) { return mythic.getMobManager().getMythicMob(name).orElse(null); }

    public ActiveMob getMythicMobInstance(Entity entity) { return mythic.getMobManager().getMythicMobInstance(entity); }
}
