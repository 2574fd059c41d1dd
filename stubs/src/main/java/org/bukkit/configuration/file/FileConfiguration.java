// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults;

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }
    @Override protected ConfigurationSection rootDefaults() { return defaults; }

    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
    /**
     * A missing file throws NoSuchFileException in this stub, whereas Bukkit's load opens a
     * FileInputStream and throws FileNotFoundException.
     */
    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(reader)) { String l; while ((l = r.readLine()) != null) sb.append(l).append('\n'); }
        loadFromString(sb.toString());
    }
}
