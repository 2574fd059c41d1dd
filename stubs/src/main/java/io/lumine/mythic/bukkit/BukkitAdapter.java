// Stand-in for MythicMobs 5 (no registry serves it): converts between server entities and Mythic's entity wrappers.
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.adapters.AbstractEntity;
import java.util.Map;
import java.util.WeakHashMap;
import org.bukkit.entity.Entity;

public final class BukkitAdapter {
    private static final Map<Entity, AbstractEntity> ENTITIES = new WeakHashMap<>();

    private BukkitAdapter() { }

    /** One wrapper per server entity; null for null. */
    public static synchronized AbstractEntity adapt(Entity entity) {
        return entity == null ? null : ENTITIES.computeIfAbsent(entity, AbstractEntity::new);
    }

    public static Entity adapt(AbstractEntity entity) { return entity == null ? null : entity.getBukkitEntity(); }
}
