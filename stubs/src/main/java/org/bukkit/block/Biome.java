// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.block;

public enum Biome { PLAINS, FOREST, DESERT, OCEAN, NETHER_WASTES, SOUL_SAND_VALLEY }
