// Stand-in of WorldEdit's BukkitAdapter (not the real plugin): the stand-in of WorldGuard takes Bukkit's locations as they are.
package com.sk89q.worldedit.bukkit;

import org.bukkit.Location;

public class BukkitAdapter {
    public static Location adapt(Location location) { return location; }
}
