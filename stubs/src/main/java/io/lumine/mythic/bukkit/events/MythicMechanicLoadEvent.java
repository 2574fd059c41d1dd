// Stand-in for MythicMobs 5 (no registry serves it): fired for each mechanic line loaded; a listener registers the mechanic for its name.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ISkillMechanic;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMechanicLoadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final MythicLineConfig config;
    private ISkillMechanic mechanic;

    public MythicMechanicLoadEvent(MythicLineConfig config) { this.config = config; }

    public String getMechanicName() { return config.getKey(); }
    public MythicLineConfig getConfig() { return config; }
    public void register(ISkillMechanic mechanic) { this.mechanic = mechanic; }
    public ISkillMechanic getMechanic() { return mechanic; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
