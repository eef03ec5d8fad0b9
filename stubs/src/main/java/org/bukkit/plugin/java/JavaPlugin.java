// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private ClassLoader loader;

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public PluginDescriptionFile getDescription() { return description; }
    @Override
    public File getDataFolder() { return dataFolder; }
    @Override
    public Logger getLogger() { return logger; }
    @Override
    public boolean isEnabled() { return Bukkit.getPluginManager().isPluginEnabled(description.getName()); }
    public Server getServer() { return Bukkit.getServer(); }
    public InputStream getResource(String name) { return loader.getResourceAsStream(name); }
    /**
     * Bukkit returns null for a command that another plugin owns, but this stub returns any
     * registered name or alias from one map that all plugins share.
     */
    public PluginCommand getCommand(String name) { return Bukkit.getServer().commands.get(name.toLowerCase()); }

    /**
     * Loads a plugin jar (or classes folder) as the server does: its plugin.yml, its main class in a
     * class loader of its own that looks in the jar first and hides Paper's classes on Spigot, its data
     * folder plugins/NAME/, its commands with their aliases, and its permission defaults.
     */
    public static JavaPlugin load(File jar, File pluginsFolder, boolean spigot) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, JavaPlugin.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (spigot && name.startsWith("com.destroystokyo.paper.")) throw new ClassNotFoundException(name);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException notInJar) {
                        return super.loadClass(name, resolve);
                    }
                }
            }

            @Override
            public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.description = description;
        plugin.loader = loader;
        plugin.dataFolder = new File(pluginsFolder, description.getName());
        plugin.logger = Logger.getAnonymousLogger();
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) { Bukkit.getServer().print(description.getName(), record.getLevel() + ": " + record.getMessage()); }
            @Override
            public void flush() {
            }
            @Override
            public void close() {
            }
        });
        Server server = Bukkit.getServer();
        // Bukkit also registers each command as pluginname:command, and when two plugins claim the
        // same label the earlier one keeps it; this stub puts only the bare name and its aliases,
        // so a later plugin overwrites an earlier plugin's entry.
        description.section("commands").forEach((name, command) -> {
            PluginCommand pluginCommand = new PluginCommand(name);
            server.commands.put(name.toLowerCase(), pluginCommand);
            if (command != null && command.get("aliases") instanceof Iterable<?> aliases) {
                aliases.forEach(alias -> server.commands.put(alias.toString().toLowerCase(), pluginCommand));
            }
        });
        description.section("permissions").forEach((node, permission) -> {
            if (permission != null && permission.containsKey("default")) server.permissionDefaults.put(node, String.valueOf(permission.get("default")));
        });
        return plugin;
    }
}
