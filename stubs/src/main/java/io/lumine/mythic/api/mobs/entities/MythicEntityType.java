// Stand-in for MythicMobs 5 (no registry serves it): the vanilla kind of a server entity.
package io.lumine.mythic.api.mobs.entities;

import org.bukkit.entity.EntityType;

public record MythicEntityType(EntityType type) {
    public String name() { return type.name(); }
}
