// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Set<String> enabled = new HashSet<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    /** Names of plugins that count as enabled without being loaded (the --with stand-ins). */
    public PluginManager(Set<String> with) { enabled.addAll(with); }

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }
    public List<Plugin> getPlugins() { return plugins; }

    public void enablePlugin(Plugin plugin) {
        plugins.add(plugin);
        enabled.add(plugin.getDescription().getName());
        ((org.bukkit.plugin.java.JavaPlugin) plugin).onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin.getDescription().getName())) ((org.bukkit.plugin.java.JavaPlugin) plugin).onDisable();
    }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    /** Hands the event to every @EventHandler method that takes its type. */
    public void callEvent(Object event) {
        for (Listener listener : List.copyOf(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }
}
