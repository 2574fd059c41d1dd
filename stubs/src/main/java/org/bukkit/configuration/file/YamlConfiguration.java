// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        Map<String, Object> plain = toPlain(this);
        return plain.isEmpty() ? "" : new Yaml(o).dump(plain);
    }
    private static Map<String, Object> toPlain(ConfigurationSection s) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : s.getValues(false).entrySet()) out.put(e.getKey(), plain(e.getValue()));
        return out;
    }
    private static Object plain(Object v) {
        if (v instanceof ConfigurationSection s) return toPlain(s);
        // Only ItemStack gets its own serialized form in this stub, whereas Bukkit serializes any
        // ConfigurationSerializable value.
        if (v instanceof ItemStack i) return i.serialize();
        if (v instanceof List<?> l) { List<Object> r = new ArrayList<>(); for (Object o : l) r.add(plain(o)); return r; }
        return v;
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try { data = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents); }
        catch (RuntimeException e) { throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e); }
        map.clear();
        if (data == null) return;
        if (!(data instanceof Map<?, ?> m)) throw new InvalidConfigurationException("Top level is not a Map.");
        fill(this, m);
    }
    private static void fill(ConfigurationSection s, Map<?, ?> m) {
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof Map<?, ?> mm && !mm.containsKey("==")) fill(s.createSection(k), mm);
            else s.set(k, value(v));
        }
    }
    @SuppressWarnings("unchecked")
    private static Object value(Object v) {
        // Maps tagged under "==" with any class other than ItemStack stay plain maps in this stub,
        // whereas Bukkit deserializes every registered ConfigurationSerializable.
        if (v instanceof Map<?, ?> m && "org.bukkit.inventory.ItemStack".equals(m.get("=="))) return ItemStack.deserialize((Map<String, Object>) m);
        if (v instanceof List<?> l) { List<Object> r = new ArrayList<>(); for (Object o : l) r.add(value(o)); return r; }
        return v;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try { c.load(file); }
        catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {}
        catch (IOException | InvalidConfigurationException e) { Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e); }
        return c;
    }
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try { c.load(reader); }
        catch (IOException | InvalidConfigurationException e) { Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e); }
        return c;
    }
}
