// Stand-in for MythicMobs 5 (no registry serves it): fired for each condition line loaded; a listener registers the condition for its name.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.ISkillCondition;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicConditionLoadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MythicLineConfig config;
    private ISkillCondition condition;

    public MythicConditionLoadEvent(MythicLineConfig config) { this.config = config; }

    public String getConditionName() { return config.getKey(); }
    public MythicLineConfig getConfig() { return config; }
    public void register(ISkillCondition condition) { this.condition = condition; }
    public ISkillCondition getCondition() { return condition; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
