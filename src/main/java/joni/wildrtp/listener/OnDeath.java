package joni.wildrtp.listener;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sends respawning players on a random teleport when auto-rtp.ondeath is on.
 */
public class OnDeath implements Listener {
    private final ConfigManager configManager;
    private final JavaPlugin plugin;

    public OnDeath(ConfigManager configManager, JavaPlugin plugin) {
        this.configManager = configManager;
        this.plugin = plugin;
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        if (!configManager.getConfig().getBoolean("auto-rtp.ondeath")) {
            return;
        }
        // The respawn event comes before the player is placed at the respawn point, so the
        // teleport starts one tick later, from there.
        Bukkit.getScheduler().runTask(plugin, () -> OnJoin.randomTeleport(event.getPlayer(), configManager, plugin));
    }
}
