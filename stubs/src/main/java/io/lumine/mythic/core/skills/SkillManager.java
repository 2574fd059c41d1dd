// Stand-in for MythicMobs 5 (no registry serves it): named skills, loaded line by line through the load events.
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.events.MythicConditionLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.logging.Logger;
import org.bukkit.Bukkit;

public class SkillManager {
    private static final Logger LOG = Logger.getLogger("MythicMobs");
    private final Map<String, Skill> skills = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Optional<Skill> getSkill(String name) { return name == null ? Optional.empty() : Optional.ofNullable(skills.get(name)); }

    /**
     * Stand-in extra: adds a skill from lines such as "avndamage{a=10}" (optionally "- " before and
     * "@self"/"@trigger" after) and condition lines such as "playerclass{c=warrior}". A line whose name
     * no listener registers is logged and left out.
     */
    public Skill addSkill(String name, List<String> mechanicLines, List<String> conditionLines) {
        List<Skill.Line> mechanics = new ArrayList<>();
        for (String text : mechanicLines) {
            String line = strip(text);
            MythicMechanicLoadEvent e = new MythicMechanicLoadEvent(new MythicLineConfig(name, line));
            Bukkit.getPluginManager().callEvent(e);
            if (e.getMechanic() == null) { LOG.warning("Could not load mechanic '" + e.getMechanicName() + "' in skill " + name); continue; }
            int cut = line.indexOf('{') < 0 ? line.indexOf(' ') : line.lastIndexOf('}');
            String rest = cut < 0 ? "" : line.substring(cut + 1).trim().toLowerCase();
            mechanics.add(new Skill.Line(e.getMechanic(), rest.startsWith("@") ? rest.split("\\s+")[0] : null));
        }
        List<IEntityCondition> conditions = new ArrayList<>();
        for (String text : conditionLines == null ? List.<String>of() : conditionLines) {
            MythicConditionLoadEvent e = new MythicConditionLoadEvent(new MythicLineConfig(name, strip(text)));
            Bukkit.getPluginManager().callEvent(e);
            if (e.getCondition() instanceof IEntityCondition c) conditions.add(c);
            else LOG.warning("Could not load condition '" + e.getConditionName() + "' in skill " + name);
        }
        Skill skill = new Skill(name, mechanics, conditions);
        skills.put(name, skill);
        return skill;
    }

    private static String strip(String line) {
        line = line.trim();
        return line.startsWith("- ") ? line.substring(2).trim() : line;
    }
}
