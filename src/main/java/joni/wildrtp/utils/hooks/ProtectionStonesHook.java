/*
 * Filters candidate locations against ProtectionStones regions. Whether the hook is active is
 * decided once in the constructor: the ProtectionStones plugin must be enabled and
 * hooks.protectionstones.enabled must be true. isLocationAllowed returns true when the hook is
 * inactive or the location or its world is null, and otherwise only when no region covers the
 * location.
 */
package joni.wildrtp.utils.hooks;

import dev.espi.protectionstones.PSRegion;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class ProtectionStonesHook {

    private final boolean enabled;

    public ProtectionStonesHook(Logger logger, ConfigManager configManager) {
        if(Bukkit.getPluginManager().isPluginEnabled("ProtectionStones") && configManager.getConfig().getBoolean("hooks.protectionstones.enabled")) {
            logger.info("ProtectionStones hook enabled.");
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

        if(location == null || location.getWorld() == null) {
            return true;
        }

        PSRegion region = PSRegion.fromLocation(location);
        return region == null; // Locations inside a ProtectionStones region are not allowed
    }
}
