// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0), RED = fromRGB(0xFF0000), GREEN = fromRGB(0x008000),
            BLUE = fromRGB(0x0000FF), YELLOW = fromRGB(0xFFFF00), AQUA = fromRGB(0x00FFFF), ORANGE = fromRGB(0xFFA500);
    private final int rgb;
    /**
     * Bits above the low 24 are dropped here, whereas Bukkit's fromRGB(int) throws
     * IllegalArgumentException for such a value.
     */
    private Color(int rgb) { this.rgb = rgb & 0xFFFFFF; }
    public static Color fromRGB(int rgb) { return new Color(rgb); }
    public static Color fromRGB(int r, int g, int b) {
        if ((r | g | b) < 0 || r > 255 || g > 255 || b > 255) throw new IllegalArgumentException("Color component out of range");
        return new Color(r << 16 | g << 8 | b);
    }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return "Color:[rgb0x" + Integer.toHexString(rgb).toUpperCase() + "]"; }
}
