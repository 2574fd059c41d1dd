// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.potion;

public class PotionEffect {
    /**
     * Ambient, particles and icon are stored but this stub has no getters for them, unlike Bukkit,
     * whose PotionEffect offers isAmbient, hasParticles and hasIcon.
     */
    private final PotionEffectType type; private final int duration, amplifier; private final boolean ambient, particles, icon;
    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, false); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) { this(type, duration, amplifier, ambient, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) { this(type, duration, amplifier, ambient, particles, particles); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.particles = particles; this.icon = icon;
    }
    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    /** Stand-in: the same effect with the given remaining duration. */
    public PotionEffect withDuration(int d) { return new PotionEffect(type, d, amplifier, ambient, particles, icon); }
    @Override public boolean equals(Object o) {
        return o instanceof PotionEffect p && p.type == type && p.duration == duration && p.amplifier == amplifier && p.ambient == ambient && p.particles == particles && p.icon == icon;
    }
    @Override public int hashCode() { return java.util.Objects.hash(type, duration, amplifier, ambient, particles, icon); }
    @Override public String toString() { return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : ""); }
}
