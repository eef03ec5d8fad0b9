// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file read into nested maps; paths separate the keys with dots. */
public class YamlConfiguration {
    private Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** An absent or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // Bukkit logs an error when a file cannot be read or parsed, but this stub silently drops
        // every failure, including YAML whose top level is not a map, and returns an empty
        // configuration.
        try (Reader reader = new FileReader(file)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.values = new LinkedHashMap<>((Map<String, Object>) map);
        } catch (Exception ignored) {
        }
        return config;
    }

    /**
     * Unlike Bukkit, whose getters and contains fall back to values given by addDefault, this stub
     * reads only the loaded values, so a key known only as a default reads as absent (null, 0 or
     * false).
     */
    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) return null;
            value = map.get(key);
        }
        return value;
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isSet(String path) { return contains(path); }
    public String getString(String path) { return get(path) == null ? null : get(path).toString(); }
    public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }
    /** Top-level keys only. */
    public void addDefault(String path, Object value) { defaults.put(path, value); }
    public YamlConfigurationOptions options() { return options; }

    public void save(File file) throws IOException {
        if (options.copyDefaults) defaults.forEach(values::putIfAbsent);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            if (options.header != null) writer.write("# " + options.header.replace("\n", "\n# ") + "\n");
            new Yaml(dumper).dump(values, writer);
        }
    }
}
