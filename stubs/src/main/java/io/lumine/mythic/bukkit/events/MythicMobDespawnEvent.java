// Stand-in for MythicMobs 5 (no registry serves it): fired when a Mythic mob's entity is removed without dying.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.core.mobs.ActiveMob;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMobDespawnEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final ActiveMob mob;

    public MythicMobDespawnEvent(ActiveMob mob) { this.mob = mob; }

    public ActiveMob getMob() { return mob; }
    public Entity getEntity() { return mob.getEntity().getBukkitEntity(); }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
