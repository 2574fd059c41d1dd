// Stand-in for MythicMobs 5 (no registry serves it): a skill line "name{k=v;k2=v2}" parsed into a name and options.
package io.lumine.mythic.api.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class MythicLineConfig {
    private final String fileName, line, key;
    private final Map<String, String> options = new LinkedHashMap<>();

    public MythicLineConfig(String fileName, String line) {
        this.fileName = fileName;
        this.line = line.trim();
        int open = this.line.indexOf('{'), close = this.line.lastIndexOf('}');
        key = (open < 0 ? this.line.split("\\s+")[0] : this.line.substring(0, open)).trim();
        if (open >= 0 && close > open) {
            // Options are cut at every semicolon, so a value that holds one, such as an inline
            // skill in brackets or a quoted text, is split apart in this stub, unlike MythicMobs,
            // which splits only at semicolons outside nested brackets and quotes.
            for (String pair : this.line.substring(open + 1, close).split(";")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String v = pair.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                options.put(pair.substring(0, eq).trim().toLowerCase(), v);
            }
        }
    }

    public String getKey() { return key; }
    public String getFileName() { return fileName; }

    private String raw(String... keys) {
        for (String k : keys) {
            String v = options.get(k.toLowerCase());
            if (v != null) return v;
        }
        return null;
    }

    public String getString(String[] keys) { return getString(keys, null); }
    public String getString(String[] keys, String def, String... args) {
        String v = raw(keys);
        return v == null ? def : v;
    }

    public double getDouble(String[] keys, double def) {
        try { String v = raw(keys); return v == null ? def : Double.parseDouble(v); }
        catch (NumberFormatException e) { return def; }
    }

    public int getInteger(String[] keys) { return getInteger(keys, 0); }
    public int getInteger(String[] keys, int def) {
        String v = raw(keys);
        if (v == null) return def;
        try { return Integer.parseInt(v); }
        catch (NumberFormatException e) { return (int) getDouble(keys, def); }
    }

    public boolean getBoolean(String key, boolean def) { return getBoolean(new String[] {key}, def); }
    public boolean getBoolean(String[] keys, boolean def) {
        String v = raw(keys);
        return v == null ? def : Boolean.parseBoolean(v);
    }
}
