// Stand-in of Towny's API (not the real plugin): its towns are the rectangles that the stand-in server's `region Towny` verb adds.
package com.palmergames.bukkit.towny;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class TownyAPI {
    private static final TownyAPI INSTANCE = new TownyAPI();

    public static TownyAPI getInstance() { return INSTANCE; }

    /** True outside every town. */
    public boolean isWilderness(Location location) { return Bukkit.getServer().regionsAt("Towny", location).isEmpty(); }
}
