// Stand-in for MythicMobs 5 (no registry serves it): finds the living entity a player is looking at.
package io.lumine.mythic.core.utils;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class MythicUtil {
    private MythicUtil() { }

    /** The first living entity (a 0.8 x 1.8 x 0.8 box) on the player's line of sight within 32 blocks; null if none. */
    public static LivingEntity getTargetedEntity(Player player) {
        Location eye = player.getEyeLocation();
        double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        List<Entity> near = player.getNearbyEntities(32, 32, 32);
        for (double t = 0; t <= 32; t += 0.2) {
            double x = eye.getX() + dx * t, y = eye.getY() + dy * t, z = eye.getZ() + dz * t;
            for (Entity e : near) {
                if (!(e instanceof LivingEntity le) || le.isDead() || e == player) continue;
                Location l = le.getLocation();
                if (Math.abs(l.getX() - x) <= 0.4 && Math.abs(l.getZ() - z) <= 0.4 && y >= l.getY() && y <= l.getY() + 1.8) return le;
            }
        }
        return null;
    }
}
