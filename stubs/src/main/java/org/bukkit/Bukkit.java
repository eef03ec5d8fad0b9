// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static String getName() { return "StandIn"; }
    public static String getVersion() { return "stand-in"; }
    public static boolean getOnlineMode() { return false; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    /** The online player of that name, or null. */
    public static Player getPlayer(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
