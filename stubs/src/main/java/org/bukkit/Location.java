// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private World world; private double x, y, z; private float yaw, pitch;
    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }
    public World getWorld() { return world; }
    public void setWorld(World w) { world = w; }
    public double getX() { return x; } public double getY() { return y; } public double getZ() { return z; }
    public void setY(double v) { y = v; }
    public float getYaw() { return yaw; } public float getPitch() { return pitch; }
    public int getBlockX() { return (int) Math.floor(x); } public int getBlockY() { return (int) Math.floor(y); } public int getBlockZ() { return (int) Math.floor(z); }
    public Block getBlock() { return world.getBlockAt(this); }
    public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
    public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }
    /**
     * Bukkit rejects a location from another world with IllegalArgumentException, while this stub
     * adds the coordinates regardless.
     */
    public Location add(Location l) { return add(l.x, l.y, l.z); }
    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Location subtract(Vector v) { return add(-v.getX(), -v.getY(), -v.getZ()); }
    public Location multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double distanceSquared(Location o) {
        // Two null worlds pass this check, whereas Bukkit throws IllegalArgumentException when
        // either world is null.
        if (o.world != world) throw new IllegalArgumentException("Cannot measure distance between " + (world == null ? null : world.getName()) + " and " + (o.world == null ? null : o.world.getName()));
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }
    public double distance(Location o) { return Math.sqrt(distanceSquared(o)); }
    public Vector getDirection() {
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch), xz = Math.cos(rp);
        return new Vector(-xz * Math.sin(ry), -Math.sin(rp), xz * Math.cos(ry));
    }
    @Override public Location clone() { return new Location(world, x, y, z, yaw, pitch); }
    /**
     * Here == compares the numbers, so NaN never matches and -0.0 matches 0.0, while Bukkit
     * compares their bit patterns.
     */
    @Override public boolean equals(Object o) {
        return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z && l.yaw == yaw && l.pitch == pitch;
    }
    @Override public int hashCode() { return Objects.hash(world == null ? null : world.getName(), x, y, z, yaw, pitch); }
    @Override public String toString() { return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}"; }
}
