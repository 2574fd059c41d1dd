// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory", Boolean.class, false);
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>("doMobSpawning", Boolean.class, true);
    public static final GameRule<Boolean> NATURAL_REGENERATION = new GameRule<>("naturalRegeneration", Boolean.class, true);
    private final String name; private final Class<T> type; private final T def;
    private GameRule(String name, Class<T> type, T def) { this.name = name; this.type = type; this.def = def; }
    public String getName() { return name; }
    public Class<T> getType() { return type; }
    public T getDefault() { return def; }
}
