/*
 * Filters candidate locations through WorldGuard regions. The constructor decides once whether the
 * hook is active, which needs the WorldGuard plugin enabled and hooks.worldguard.enabled true, and
 * only then creates a region query that isLocationAllowed reuses for every check. A location is
 * allowed when the hook is inactive or when no region applies to it.
 */
package joni.wildrtp.utils.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.logging.Logger;

import joni.wildrtp.utils.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class WorldGuardHook {

    private final boolean enabled;
    /**
     * Null exactly when the hook is inactive.
     */
    private final RegionQuery query;

    public WorldGuardHook(Logger logger, ConfigManager configManager) {
        if(Bukkit.getPluginManager().isPluginEnabled("WorldGuard") && configManager.getConfig().getBoolean("hooks.worldguard.enabled")) {
            logger.info("WorldGuard hook enabled.");
            this.enabled = true;

            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            this.query = container.createQuery();
        } else {
            this.enabled = false;
            this.query = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocationAllowed(Location location) {
        if(!enabled) {
            return true;
        }

        if(query == null) {
            return true;
        }

        // BukkitAdapter converts the Bukkit location into the WorldEdit form the query takes; any
        // applicable region makes the location disallowed.
        return query.getApplicableRegions(BukkitAdapter.adapt(location)).getRegions().isEmpty();
    }
}
