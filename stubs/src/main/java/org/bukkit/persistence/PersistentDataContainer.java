// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.*;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer implements Serializable {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        if (!type.getComplexType().isInstance(value)) throw new IllegalArgumentException("The value " + value + " is not a " + type.getComplexType().getSimpleName());
        values.put(key, value);
    }
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return type.getComplexType().isInstance(values.get(key)); }
    public boolean has(NamespacedKey key) { return values.containsKey(key); }
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key);
        if (v == null) return null;
        if (!type.getComplexType().isInstance(v)) throw new IllegalArgumentException("The found tag for " + key + " is not a " + type.getComplexType().getSimpleName());
        return type.getComplexType().cast(v);
    }
    /**
     * A stored value of another type gives the default here, while Bukkit's getOrDefault goes
     * through get and so throws for it.
     */
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C def) { C v = has(key, type) ? get(key, type) : null; return v == null ? def : v; }
    public void remove(NamespacedKey key) { values.remove(key); }
    public Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }
    public boolean isEmpty() { return values.isEmpty(); }
    /** Stand-in: a deep copy (values are immutable). */
    public PersistentDataContainer copy() { PersistentDataContainer c = new PersistentDataContainer(); c.values.putAll(values); return c; }
    @Override public boolean equals(Object o) { return o instanceof PersistentDataContainer c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
}
