// Stand-in for MythicMobs 5 (no registry serves it): a live Mythic mob (entity, type, level, damage, threat table).
package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.mobs.MythicMob;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicMobDespawnEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;

public class ActiveMob implements SkillCaster {
    private final AbstractEntity entity;
    private final MythicMob type;
    private final ThreatTable threatTable = new ThreatTable();
    private double level, damage = -1;
    private boolean dead;

    public ActiveMob(AbstractEntity entity, MythicMob type, double level) {
        this.entity = entity;
        this.type = type;
        this.level = level;
    }

    @Override public AbstractEntity getEntity() { return entity; }
    public MythicMob getType() { return type; }
    public double getLevel() { return level; }
    public void setLevel(double level) { this.level = level; }
    /** The configured damage, -1 when none is set. */
    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    public ThreatTable getThreatTable() { return threatTable; }
    void setDead() { dead = true; }

    /** Despawns the mob: fires MythicMobDespawnEvent, unregisters it and removes its entity. */
    public void remove() {
        if (dead) return;
        dead = true;
        Bukkit.getPluginManager().callEvent(new MythicMobDespawnEvent(this));
        MythicBukkit.inst().getMobManager().unregisterActiveMob(this);
        entity.getBukkitEntity().remove();
    }

    /** Threat each entity has built up against this mob. */
    public class ThreatTable {
        private final Map<AbstractEntity, Double> threat = new LinkedHashMap<>();

        public void threatGain(AbstractEntity target, double amount) { threat.merge(target, amount, Double::sum); }
        public void threatSet(AbstractEntity target, double amount) { threat.put(target, amount); }
        public double getTopTargetThreat() { return threat.values().stream().mapToDouble(Double::doubleValue).max().orElse(0); }
        public Set<AbstractEntity> getAllThreatTargets() { return threat.keySet(); }
        public int size() { return threat.size(); }
    }
}
