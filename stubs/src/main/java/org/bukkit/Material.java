// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/** Each material is its own block data. */
public enum Material implements BlockData {
    AIR(false), WATER(false), LAVA(false), STONE(true), DIRT(true), GRASS_BLOCK(true), SAND(true), BEDROCK(true), NETHERRACK(true);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
    public boolean isAir() { return this == AIR; }
    @Override
    public Material getMaterial() { return this; }
}
