// Stand-in of ProtectionStones' API (not the real plugin): its regions are the rectangles that the stand-in server's `region ProtectionStones` verb adds.
package dev.espi.protectionstones;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class PSRegion {
    /** The region at the location, or null. */
    public static PSRegion fromLocation(Location location) {
        return Bukkit.getServer().regionsAt("ProtectionStones", location).isEmpty() ? null : new PSRegion();
    }
}
