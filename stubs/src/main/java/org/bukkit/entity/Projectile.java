// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;
    public Projectile(EntityType type, Location location) { super(type, location); }
    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource s) { shooter = s; }
}
