// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.util;

import java.util.Objects;

public class Vector implements Cloneable {
    private double x, y, z;
    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; } public double getY() { return y; } public double getZ() { return z; }
    public Vector setY(double v) { y = v; return this; }
    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public double length() { return Math.sqrt(x * x + y * y + z * z); }
    public Vector normalize() { double l = length(); return multiply(1 / l); }
    public double distance(Vector v) { return clone().subtract(v).length(); }
    @Override public Vector clone() { return new Vector(x, y, z); }
    @Override public boolean equals(Object o) { return o instanceof Vector v && Math.abs(v.x - x) < 1e-6 && Math.abs(v.y - y) < 1e-6 && Math.abs(v.z - z) < 1e-6; }
    @Override public int hashCode() { return Objects.hash(Math.round(x * 1e6), Math.round(y * 1e6), Math.round(z * 1e6)); }
    @Override public String toString() { return x + "," + y + "," + z; }
}
