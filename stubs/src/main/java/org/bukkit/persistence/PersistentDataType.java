// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.persistence;

/**
 * Unlike Bukkit's interface, this final class allows no custom types and keeps no separate
 * primitive form.
 */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);
    public static final PersistentDataType<Short, Short> SHORT = new PersistentDataType<>(Short.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);
    public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>(Long.class);
    public static final PersistentDataType<Float, Float> FLOAT = new PersistentDataType<>(Float.class);
    public static final PersistentDataType<Double, Double> DOUBLE = new PersistentDataType<>(Double.class);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
    private final Class<C> type;
    @SuppressWarnings("unchecked")
    private PersistentDataType(Class<?> type) { this.type = (Class<C>) type; }
    public Class<C> getComplexType() { return type; }
}
