// Stand-in of WorldGuard's API (not the real plugin): its regions are the rectangles that the stand-in server's `region WorldGuard` verb adds.
package com.sk89q.worldguard.protection.regions;

public class RegionContainer {
    public RegionQuery createQuery() { return new RegionQuery(); }
}
