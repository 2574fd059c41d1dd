// Stand-in for MythicMobs 5 (no registry serves it): a mob type's config, read from a map (nested maps or dotted keys).
package io.lumine.mythic.api.config;

import java.util.Map;

public class MythicConfig {
    private final Map<String, Object> map;

    public MythicConfig(Map<String, Object> map) { this.map = map; }

    private Object get(String key) {
        if (map.containsKey(key)) return map.get(key);
        Object cur = map;
        for (String part : key.split("\\.")) {
            if (!(cur instanceof Map<?, ?> m)) return null;
            cur = m.get(part);
        }
        return cur;
    }

    public String getString(String key) { return getString(key, null); }
    public String getString(String key, String def) {
        Object v = get(key);
        return v == null ? def : String.valueOf(v);
    }

    public boolean getBoolean(String key) { return getBoolean(key, false); }
    public boolean getBoolean(String key, boolean def) {
        Object v = get(key);
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    public double getDouble(String key) { return getDouble(key, 0); }
    public double getDouble(String key, double def) {
        Object v = get(key);
        try { return v == null ? def : Double.parseDouble(String.valueOf(v)); }
        catch (NumberFormatException e) { return def; }
    }

    public int getInteger(String key, int def) { return (int) getDouble(key, def); }
}
