// Stand-in for MythicMobs 5 (no registry serves it): mob types by name and the live Mythic mobs; fires their spawn and death events.
package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.mobs.entities.MythicEntityType;
import io.lumine.mythic.api.mobs.entities.SpawnReason;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;
import io.lumine.mythic.bukkit.events.MythicMobSpawnEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class MobManager implements Listener {
    private final Map<String, MythicMob> types = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<Entity, ActiveMob> active = new LinkedHashMap<>();

    /** Stand-in extra: adds a mob type, e.g. {Type=ZOMBIE, Display=Ghoul, Health=40, Damage=5, AvnLevel=3to6}. */
    public MythicMob addMobType(String name, Map<String, Object> config) {
        MythicMob mob = new MythicMob(name, new MythicConfig(config));
        types.put(name, mob);
        return mob;
    }

    public Optional<MythicMob> getMythicMob(String name) { return Optional.ofNullable(name == null ? null : types.get(name)); }

    /** The mob type named after a vanilla entity type (such as ZOMBIE), which takes over plain mobs of that type. */
    public Optional<MythicMob> getVanillaType(MythicEntityType type) { return getMythicMob(type.name()); }

    /**
     * Stand-in extra: spawns a mob of the named type at the location with the level and fires
     * MythicMobSpawnEvent; null when there is no such type or a listener cancels a spawn event.
     */
    public ActiveMob spawnMob(String name, Location location, double level) {
        MythicMob type = types.get(name);
        if (type == null) return null;
        Entity ent = location.getWorld().spawnEntity(location, type.getMythicEntity().getEntityType());
        if (ent.isDead()) return null;
        ActiveMob am = registerActiveMob(BukkitAdapter.adapt(ent), type, level);
        type.getMythicEntity().applyOptions(ent);
        type.applyMobOptions(am, level);
        type.applyMobVolatileOptions(am);
        type.applySpawnModifiers(am);
        MythicMobSpawnEvent event = new MythicMobSpawnEvent(am, level, SpawnReason.OTHER);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) return am;
        am.remove();
        return null;
    }

    public ActiveMob registerActiveMob(AbstractEntity entity, MythicMob type, double level) {
        ActiveMob am = new ActiveMob(entity, type, level);
        active.put(entity.getBukkitEntity(), am);
        return am;
    }

    void unregisterActiveMob(ActiveMob am) { active.remove(am.getEntity().getBukkitEntity(), am); }

    public ActiveMob getMythicMobInstance(Entity entity) { return entity == null ? null : active.get(entity); }

    /** Last, so the other death listeners still see the mob: fires MythicMobDeathEvent and forgets it. */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(EntityDeathEvent event) {
        ActiveMob am = active.get(event.getEntity());
        if (am == null) return;
        am.setDead();
        Bukkit.getPluginManager().callEvent(new MythicMobDeathEvent(am));
        unregisterActiveMob(am);
    }
}
