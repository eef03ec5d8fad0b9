package joni.wildrtp.utils.config;

import joni.wildrtp.utils.location.SafeLocation;

import org.bukkit.Location;

/**
 * Fills the destination of a teleport into the end message and titles.
 */
public class EndPlaceholder {

    private final SafeLocation safeLocation;

    public EndPlaceholder(SafeLocation safeLocation) {
        this.safeLocation = safeLocation;
    }

    /**
     * Replaces %x%, %y% and %z% (block coordinates), %world% and %tries%.
     */
    public String handle(String text) {
        Location location = safeLocation.location();
        return text.replace("%x%", String.valueOf(location.getBlockX()))
                .replace("%y%", String.valueOf(location.getBlockY()))
                .replace("%z%", String.valueOf(location.getBlockZ()))
                .replace("%world%", location.getWorld().getName())
                .replace("%tries%", String.valueOf(safeLocation.tries()));
    }
}
