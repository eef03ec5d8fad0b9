/*
 * Filters candidate locations through Towny: when the hook is active, only wilderness, meaning
 * land not claimed by a town, is allowed. Activity is fixed at construction and needs both the
 * Towny plugin enabled and hooks.towny.enabled true; when inactive, every location is allowed.
 */
package joni.wildrtp.utils.hooks;

import com.palmergames.bukkit.towny.TownyAPI;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class TownyHook {

    private final boolean enabled;

    public TownyHook(Logger logger, ConfigManager configManager) {
        if(Bukkit.getPluginManager().isPluginEnabled("Towny") && configManager.getConfig().getBoolean("hooks.towny.enabled")) {
            logger.info("Towny hook enabled.");
            this.enabled = true;
        } else {
            this.enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocationAllowed(Location location) {
        if(!enabled) {
            return true;
        }

        return TownyAPI.getInstance().isWilderness(location);
    }
}
