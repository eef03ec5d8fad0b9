// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;
    boolean copyDefaults;

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
