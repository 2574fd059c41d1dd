// Stand-in for MythicMobs 5 (no registry serves it): a mob type, a name with its config.
package io.lumine.mythic.api.mobs;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.mobs.entities.MythicEntity;
import io.lumine.mythic.core.mobs.ActiveMob;

public class MythicMob {
    private final MythicConfig config;
    private final MythicEntity mythicEntity;

    public MythicMob(String internalName, MythicConfig config) {
        this.config = config;
        this.mythicEntity = new MythicEntity(config);
    }

    public MythicConfig getConfig() { return config; }
    public MythicEntity getMythicEntity() { return mythicEntity; }

    /** Level and the configured damage. */
    public void applyMobOptions(ActiveMob am, double level) {
        am.setLevel(level);
        am.setDamage(config.getDouble("Damage", -1));
    }

    public void applyMobVolatileOptions(ActiveMob am) { }
    public void applySpawnModifiers(ActiveMob am) { }
}
