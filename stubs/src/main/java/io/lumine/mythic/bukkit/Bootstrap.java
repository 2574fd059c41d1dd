// Stand-in for MythicMobs 5 (no registry serves it): maps a server entity to its vanilla Mythic entity type.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.mobs.entities.MythicEntityType;
import org.bukkit.entity.Entity;

public class Bootstrap {
    public MythicEntityType getMythicEntityType(Entity entity) { return new MythicEntityType(entity.getType()); }
}
