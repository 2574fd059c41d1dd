// Stand-in for MythicMobs 5 (no registry serves it): one wrapper per server entity, made by BukkitAdapter.
package io.lumine.mythic.api.adapters;

import io.lumine.mythic.bukkit.BukkitAdapter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class AbstractEntity {
    private final Entity entity;

    public AbstractEntity(Entity entity) { this.entity = entity; }

    public Entity getBukkitEntity() { return entity; }
    public boolean isPlayer() { return entity instanceof Player; }

    /** The entity this mob is targeting, or null. */
    public AbstractEntity getTarget() {
        return entity instanceof Monster m && m.getTarget() != null ? BukkitAdapter.adapt(m.getTarget()) : null;
    }
}
