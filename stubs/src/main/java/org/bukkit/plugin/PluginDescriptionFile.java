// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.plugin;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name, main, version, description;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name; this.version = version; this.main = main; this.description = null;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) throws InvalidDescriptionException {
        Map<String, Object> m;
        try { m = new Yaml().load(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)); }
        catch (RuntimeException e) { throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML"); }
        if (m == null || m.get("name") == null || m.get("main") == null || m.get("version") == null)
            throw new InvalidDescriptionException(null, "plugin.yml needs name, main and version");
        // The name is taken as given. Bukkit instead rejects names with characters other than
        // letters, digits, spaces, underscores, dots and hyphens.
        name = m.get("name").toString(); main = m.get("main").toString(); version = m.get("version").toString();
        description = m.get("description") == null ? null : m.get("description").toString();
        if (m.get("author") != null) authors.add(m.get("author").toString());
        if (m.get("authors") instanceof List<?> l) for (Object o : l) authors.add(String.valueOf(o));
        if (m.get("commands") instanceof Map<?, ?> cmds)
            for (Map.Entry<?, ?> e : cmds.entrySet())
                commands.put(e.getKey().toString(), e.getValue() instanceof Map ? new LinkedHashMap<>((Map<String, Object>) e.getValue()) : new LinkedHashMap<>());
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getDescription() { return description; }
    public String getFullName() { return name + " v" + version; }
    public List<String> getAuthors() { return Collections.unmodifiableList(authors); }
    public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }
}
