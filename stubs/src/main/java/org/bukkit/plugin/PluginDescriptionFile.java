// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.plugin;

import java.util.Map;

/** plugin.yml, as read by the server. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) { this.yaml = yaml; }

    public String getName() { return (String) yaml.get("name"); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public String getMain() { return (String) yaml.get("main"); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> section(String key) {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault(key, Map.of());
    }
}
