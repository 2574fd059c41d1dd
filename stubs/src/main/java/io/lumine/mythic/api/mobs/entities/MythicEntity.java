// Stand-in for MythicMobs 5 (no registry serves it): the entity part of a mob type (server type, display name, health).
package io.lumine.mythic.api.mobs.entities;

import io.lumine.mythic.api.config.MythicConfig;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class MythicEntity {
    private final MythicConfig config;

    public MythicEntity(MythicConfig config) { this.config = config; }

    public EntityType getEntityType() { return EntityType.valueOf(config.getString("Type", "ZOMBIE").toUpperCase()); }

    /**
     * Only Display and Health are applied in this stub, while MythicMobs also applies the type's
     * other entity options.
     */
    public void applyOptions(Entity entity) {
        String display = config.getString("Display");
        if (display != null) entity.setCustomName(display);
        double health = config.getDouble("Health", 0);
        if (health > 0 && entity instanceof LivingEntity le && le.getAttribute(Attribute.GENERIC_MAX_HEALTH) != null) {
            le.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
            le.setHealth(health);
        }
    }
}
