// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit;

import java.io.Serializable;
import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey implements Serializable {
    public static final String MINECRAFT = "minecraft";
    private final String namespace, key;
    public NamespacedKey(String namespace, String key) {
        if (!namespace.matches("[a-z0-9._-]+")) throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        if (!key.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        // Bukkit also rejects a key whose full namespace:key text reaches 256 characters, but this
        // stub has no length limit.
        this.namespace = namespace; this.key = key;
    }
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key.toLowerCase(Locale.ROOT)); }
    public static NamespacedKey minecraft(String key) { return new NamespacedKey(MINECRAFT, key); }
    public String getNamespace() { return namespace; }
    public String getKey() { return key; }
    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return namespace + ":" + key; }
}
