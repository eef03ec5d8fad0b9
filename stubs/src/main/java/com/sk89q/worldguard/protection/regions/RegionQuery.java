// Stand-in of WorldGuard's API (not the real plugin): its regions are the rectangles that the stand-in server's `region WorldGuard` verb adds.
package com.sk89q.worldguard.protection.regions;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class RegionQuery {
    public static class ApplicableRegionSet {
        private final Set<String> regions;

        ApplicableRegionSet(Set<String> regions) { this.regions = regions; }

        public Set<String> getRegions() { return regions; }
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        return new ApplicableRegionSet(Bukkit.getServer().regionsAt("WorldGuard", location));
    }
}
