// Stand-in for MythicMobs 5 (no registry serves it): fired when a Mythic mob spawns; cancelling it removes the mob.
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.mobs.entities.SpawnReason;
import io.lumine.mythic.core.mobs.ActiveMob;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMobSpawnEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final ActiveMob mob;
    private boolean cancelled;

    /**
     * This stub drops the level and spawn reason, while the MythicMobs event keeps both for its
     * listeners to read.
     */
    public MythicMobSpawnEvent(ActiveMob mob, double level, SpawnReason reason) {
        this.mob = mob;
    }

    public ActiveMob getMob() { return mob; }
    public MythicMob getMobType() { return mob.getType(); }
    public Entity getEntity() { return mob.getEntity().getBukkitEntity(); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
