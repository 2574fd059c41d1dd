// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.inventory.ItemStack;

// A section of a configuration: values by key, nested sections, lookups by dotted path, falling back to the root's defaults.
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name, path;

    protected ConfigurationSection() { parent = null; name = ""; path = ""; }
    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent; this.name = name;
        path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public String getName() { return name; }
    public ConfigurationSection getRoot() { return parent == null ? this : parent.getRoot(); }
    protected ConfigurationSection rootDefaults() { return getRoot() == this ? null : getRoot().rootDefaults(); }
    public Object getDefault(String p) {
        ConfigurationSection d = rootDefaults();
        return d == null ? null : d.get(path.isEmpty() ? p : path + "." + p);
    }

    /**
     * Lists only the keys stored in this section; Bukkit's MemorySection also adds the defaults'
     * keys when the root's copyDefaults option is on.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(getValues(deep).keySet()); }
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection s)
                for (Map.Entry<String, Object> c : s.getValues(true).entrySet()) out.put(e.getKey() + "." + c.getKey(), c.getValue());
        }
        return out;
    }

    public Object get(String p) { return get(p, getDefault(p)); }
    public Object get(String p, Object def) {
        if (p.isEmpty()) return this;
        int i = p.indexOf('.');
        if (i < 0) { Object v = map.get(p); return v == null ? def : v; }
        Object s = map.get(p.substring(0, i));
        return s instanceof ConfigurationSection cs ? cs.get(p.substring(i + 1), def) : def;
    }

    public void set(String p, Object value) {
        int i = p.indexOf('.');
        if (i >= 0) {
            String head = p.substring(0, i);
            Object s = map.get(head);
            if (!(s instanceof ConfigurationSection)) {
                if (value == null) return;
                s = createSection(head);
            }
            ((ConfigurationSection) s).set(p.substring(i + 1), value);
        } else if (value == null) map.remove(p);
        else if (value instanceof Map<?, ?> m) createSection(p, m);
        else map.put(p, value);
    }

    public ConfigurationSection createSection(String p) {
        int i = p.indexOf('.');
        if (i >= 0) {
            Object s = map.get(p.substring(0, i));
            if (!(s instanceof ConfigurationSection)) s = createSection(p.substring(0, i));
            return ((ConfigurationSection) s).createSection(p.substring(i + 1));
        }
        ConfigurationSection s = new ConfigurationSection(this, p);
        map.put(p, s);
        return s;
    }
    public ConfigurationSection createSection(String p, Map<?, ?> values) {
        ConfigurationSection s = createSection(p);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map<?, ?> m) s.createSection(e.getKey().toString(), m);
            else s.set(e.getKey().toString(), e.getValue());
        }
        return s;
    }

    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v != null) return v instanceof ConfigurationSection s ? s : null;
        return get(p, getDefault(p)) instanceof ConfigurationSection ? createSection(p) : null;
    }

    public String getString(String p) { return getString(p, getDefault(p) == null ? null : getDefault(p).toString()); }
    public String getString(String p, String def) { Object v = get(p, def); return v != null ? v.toString() : def; }
    public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }
    public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String p) { return getDouble(p, getDefault(p) instanceof Number n ? n.doubleValue() : 0); }
    public double getDouble(String p, double def) { return get(p, def) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }
    public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }
    public List<?> getList(String p) { return getList(p, getDefault(p) instanceof List<?> l ? l : null); }
    public List<?> getList(String p, List<?> def) { return get(p, def) instanceof List<?> l ? l : def; }
    public List<String> getStringList(String p) {
        List<String> out = new ArrayList<>();
        List<?> l = getList(p);
        if (l != null) for (Object o : l)
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        return out;
    }
    public ItemStack getItemStack(String p) { return getItemStack(p, getDefault(p) instanceof ItemStack i ? i : null); }
    public ItemStack getItemStack(String p, ItemStack def) { return get(p, def) instanceof ItemStack i ? i : def; }

    @Override public String toString() { return getClass().getSimpleName() + "[path='" + path + "']"; }
}
