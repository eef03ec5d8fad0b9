// Stand-in of WorldGuard's API (not the real plugin): its regions are the rectangles that the stand-in server's `region WorldGuard` verb adds.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();

    public static WorldGuard getInstance() { return INSTANCE; }

    /** The platform; in this stand-in, WorldGuard itself. */
    public WorldGuard getPlatform() { return this; }

    public RegionContainer getRegionContainer() { return new RegionContainer(); }
}
