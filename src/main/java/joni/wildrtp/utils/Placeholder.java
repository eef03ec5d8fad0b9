/*
 * Serves two PlaceholderAPI values per player, both read from state that CMD_Wild holds: the
 * seconds left on the /wild cooldown and whether a movetimer countdown is running. The cooldown is
 * recomputed on each request from the stored last-use time and the current config, so a reload
 * applies at once. persist returning true keeps the expansion registered when PlaceholderAPI
 * reloads.
 */
package joni.wildrtp.utils;

import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.WildRTP;
import joni.wildrtp.cmd.CMD_Wild;
import joni.wildrtp.utils.config.ConfigManager;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion: %wildrtp_cooldown% (seconds left of the /wild cooldown) and
 * %wildrtp_countdown% (whether the movetimer runs).
 */
public class Placeholder extends PlaceholderExpansion {
    private final ConfigManager configManager;

    public Placeholder(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "wildrtp";
    }

    @Override
    public @NotNull String getAuthor() {
        return WildRTP.getAuthor();
    }

    @Override
    public @NotNull String getVersion() {
        return WildRTP.getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        switch (params) {
            case "cooldown" -> {
                Long lastUsed = CMD_Wild.getCooldownMap().get(player.getUniqueId());
                // No stored last-use time gives 0 seconds.
                if (lastUsed == null) {
                    return "0";
                }
                // The cooldown time of the player's world section, else the global one.
                YamlDocument config = configManager.getConfig();
                String custom = "custom." + player.getWorld().getName() + ".cooldown.time";
                // The world section used is the player's current world, not the one where /wild
                // was used.
                long cooldownMs = config.getInt(config.contains(custom) ? custom : "global.cooldown.time") * 1000L;
                // Integer division truncates: with time 30 and 1.5 s gone, (30000 - 1500) / 1000 =
                // 28. Math.max shows an expired cooldown as 0 rather than a negative number.
                return String.valueOf(Math.max(0, (lastUsed + cooldownMs - System.currentTimeMillis()) / 1000));
            }
            case "countdown" -> {
                return String.valueOf(CMD_Wild.getInCountdownSet().contains(player.getUniqueId()));
            }
            // Returning null makes PlaceholderAPI leave the placeholder text unchanged, as the
            // test expects for %wildrtp_other%.
            default -> {
                return null;
            }
        }
    }
}
