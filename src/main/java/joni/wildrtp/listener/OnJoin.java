package joni.wildrtp.listener;

import java.util.logging.Logger;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.WildRTP;
import joni.wildrtp.cmd.CMD_Wild;
import joni.wildrtp.utils.UpdateChecker;
import joni.wildrtp.utils.config.ConfigManager;
import joni.wildrtp.utils.config.Lang;
import joni.wildrtp.utils.location.GetSafeRTP;
import joni.wildrtp.utils.location.SafeLocationRequest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sends joining players on a random teleport (auto-rtp.onfirstjoin, auto-rtp.onjoin) and tells them
 * of a newer version (notify-updates-on-join).
 */
public class OnJoin implements Listener {
    private final ConfigManager configManager;
    private final JavaPlugin plugin;

    public OnJoin(ConfigManager configManager, JavaPlugin plugin) {
        this.configManager = configManager;
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Read at each event, so that /wild reload reaches it.
        YamlDocument config = configManager.getConfig();

        if ((config.getBoolean("auto-rtp.onfirstjoin") && !p.hasPlayedBefore()) || config.getBoolean("auto-rtp.onjoin")) {
            randomTeleport(p, configManager, plugin);
        }

        UpdateChecker updateChecker = WildRTP.getUpdateChecker();
        if (config.getBoolean("notify-updates-on-join") && updateChecker != null && p.hasPermission("wildrtp.updates")) {
            updateChecker.checkForUpdate().thenAccept(newer -> {
                if (newer) {
                    p.sendMessage(Lang.of("&cNew version available! Latest is " + updateChecker.getLatestVersion()));
                }
            });
        }
    }

    /**
     * The random teleport of /wild, without cooldown or movetimer: the world list is honoured, and
     * config and language are read from the ConfigManager at each call.
     */
    static void randomTeleport(Player p, ConfigManager configManager, JavaPlugin plugin) {
        Logger logger = plugin.getLogger();
        YamlDocument lang = configManager.getLang();
        SafeLocationRequest request = CMD_Wild.createRequest(p, p, configManager.getConfig(), logger, lang);
        if (request == null || !request.isWorldAllowed()) {
            return;
        }
        CMD_Wild.teleportWhenFound(GetSafeRTP.getSafeRtpLocationFromConfigAsync(request, plugin), p, p, request, logger, lang, plugin);
    }
}
