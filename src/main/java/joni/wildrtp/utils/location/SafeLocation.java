package joni.wildrtp.utils.location;

import org.bukkit.Location;

/**
 * A location that passed every check, and the attempt that found it.
 */
public record SafeLocation(Location location, int tries) {
}
