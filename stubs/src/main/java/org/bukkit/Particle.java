// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

public enum Particle {
    REDSTONE, CRIT, FLAME, HEART, SMOKE_NORMAL, SPELL, VILLAGER_HAPPY, EXPLOSION_NORMAL;

    public static class DustOptions {
        private final Color color; private final float size;
        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
